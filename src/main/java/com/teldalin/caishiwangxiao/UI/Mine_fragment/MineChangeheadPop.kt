/*
 * Taps on the photo and album items go to optional listeners that are looked up at click time, so
 * the listeners may be set after the dialog is created. Only cancel or a touch outside closes the
 * dialog.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.teldalin.caishiwangxiao.R

/**
 * 修改头像弹框：拍照 / 相册 / 取消，贴底全宽
 */
class MineChangeheadPop(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private var pzOnclickListener: onpzOnclickListener? = null
    private var xcOnclickListener: onxcOnclickListener? = null

    interface onpzOnclickListener {
        fun onYesOnclick()
    }

    interface onxcOnclickListener {
        fun onNOOnclick()
    }

    //拍照
    fun setpzOnclickListener(listener: onpzOnclickListener) {
        pzOnclickListener = listener
    }

    //相册
    fun setxcOnclickListener(listener: onxcOnclickListener) {
        xcOnclickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_change_head_pop)
        setCanceledOnTouchOutside(true)
        // Width and height are written back through window.attributes so that the window applies
        // them: MATCH_PARENT spans the screen width and WRAP_CONTENT fits the three items.
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        // The photo item calls onYesOnclick and the album item calls onNOOnclick; neither one
        // dismisses the dialog, so the listener must do that.
        findViewById<TextView>(R.id.head_pz).setOnClickListener { pzOnclickListener?.onYesOnclick() }
        findViewById<TextView>(R.id.head_xc).setOnClickListener { xcOnclickListener?.onNOOnclick() }
        findViewById<TextView>(R.id.head_cancel).setOnClickListener { dismiss() }
    }
}
