/*
 * Confirms a delete with cancel and continue buttons, forwarding each tap to its own listener
 * without closing the dialog itself. setYesOnclickListener must run before the dialog is first
 * created, because InitView copies its label onto the continue button only in onCreate.
 */
package com.teldalin.caishiwangxiao.Dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.base.BaseDialog
import kotlinx.android.synthetic.main.delete_video_dialog.*

class DeleteDialog(context: Context) : BaseDialog(context, R.style.LJHDialog){
    private var noOnclickListener: onNoOnclickListener? = null
    private var yesOnclickListener: onYesOnclickListener? = null
    // Empty means the continue button keeps its layout text.
    private var TextDelete=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delete_video_dialog)
        setCanceledOnTouchOutside(false)
        InitView()
    }

    private fun InitView() {
        if(TextDelete.length>0){
            ContinueDelete.text=TextDelete
        }
        CancleDelete.setOnClickListener(View.OnClickListener {
            view: View ->
            if(noOnclickListener!=null){
                noOnclickListener!!.onNoClick()
            }
        })
        ContinueDelete.setOnClickListener(View.OnClickListener {  view: View ->
            if(yesOnclickListener!=null){
                yesOnclickListener!!.onYesOnclick()
            }
        })
    }

    fun setNoOnclickListener( noOnclickListener: onNoOnclickListener)  {
        this.noOnclickListener = noOnclickListener
    }

    fun setYesOnclickListener(size: Any?, yesOnclickListener: onYesOnclickListener) {
         // A null size leaves both the label and the yes listener unset.
         if(size==null){
             return
         }else{
             // true labels the button for deleting everything; any other value is shown as a
             // count, e.g. 3 gives 删除(3).
             if(size==true){
                 TextDelete="全部删除"
             }else{
                 TextDelete="删除("+size+")"
             }
         }
        this.yesOnclickListener = yesOnclickListener
    }

    interface onNoOnclickListener {
        fun onNoClick()
    }

    interface onYesOnclickListener {
        fun onYesOnclick()
    }
}
