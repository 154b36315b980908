/*
 * Shows a full-screen list of message entries and lets the user toggle a like mark on each one.
 * onCreate first sets the window flags and then the layout. It binds the RecyclerView to the
 * lazily built adapter, hooks the close views, and fills the list in add_data_item. Each entry's
 * like state lives in its details_Bean. A toggle rebinds only that row. The InputDialog is created
 * last and only stored in mCustomDialog.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.teldalin.caishiwangxiao.Dialog.InputDialog
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.message_item_Adapter
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import kotlinx.android.synthetic.main.dialog_online.*

/**
 * 留言Activity
 */
class Message_line : BaseCompatActivity() {
    /*弹窗输入*/
    var mCustomDialog: InputDialog? = null
    // The window flags are set before setContentView, so the layout is inflated into a full-screen
    // window with a translucent status bar.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val window = window
        //透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(R.layout.dialog_online)
        /*RV设置*/
        message_item.setLayoutManager(
            LinearLayoutManager(this)
        )
        // Reading message_Adapter here builds it, with an empty list that add_data_item later
        // replaces.
        message_item.setAdapter(message_Adapter)
        //取消RV改变动画
        (message_item.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false

        message_item.setNestedScrollingEnabled(false)

        onclick_close()
        add_data_item()
        anim()

        message_w.setOnClickListener {
            finish()
        }
        mCustomDialog = InputDialog(this, R.style.LJHDialog)

    }

    private fun anim() {
        message_write.closeSuperb()
        message_w.closeSuperb()
        zanComment.closeSuperb()
        shoucangComment.closeSuperb()
        kehu.closeSuperb()
    }


    /*留言item事件*/
    private fun add_data_item() {
        // Only clicks on the zan_im view do anything. They flip that entry's zan_or and rebind
        // just that position, so the mark follows the bean, not the recycled view.
        message_Adapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View, position: Int) {
                if (view.id == R.id.zan_im) {
                    if ((message_Adapter.getItem(position) as details_Bean).zan_or) {
                        (message_Adapter.getItem(position) as details_Bean).zan_or = false
                        message_Adapter.notifyItemChanged(position)
                    } else {
                        (message_Adapter.getItem(position) as details_Bean).zan_or = true
                        message_Adapter.notifyItemChanged(position)
                    }
                }
            }
        })
        // The list starts with one entry that has zan_or true, a huifu_one line and all_item "1".
        // The loop then adds 11 more, since i runs from 0 through 10 inclusive, for 12 rows in
        // all.
        val list: ArrayList<details_Bean> = ArrayList()
        val item = details_Bean()
        item.user_img = "https://img.example/test/tk/view/upload/face/20190827/1566867021870-0445fefa-c34b-41a1-9f0b-71b2fe941f27.jpg"
        item.setMessage_time("8-15")
        item.setMessage_body("从今天开始，好好学习，争取今年考过,你信不信，反正我不信")
        item.setZ_number("15")
        item.user_name = "大美女"
        item.setZan_or(true)
        item.huifu_one = "SB 回复 BS：哈哈哈哈哈哈哈哈哈哈"
        item.all_item = "1"
        list.add(item)
        for (i in 0..10) {
            val l = details_Bean()
            l.user_img = "https://img.example/test/tk/view/upload/face/20190827/1566867021870-0445fefa-c34b-41a1-9f0b-71b2fe941f27.jpg"
            l.setMessage_time("8-15")
            l.setMessage_body("从今天开始，好好学习，争取今年考过,你信不信，反正我不信")
            // i is appended as text, so i = 3 gives Z_number "153" and user_name "大美女3".
            l.setZ_number("15" + i)
            l.user_name = "大美女" + i
            list.add(l)
        }
        // setNewData swaps out the empty list the adapter was built with.
        message_Adapter.setNewData(list)
    }

    /*关闭事件*/
    private fun onclick_close() {
        close_message_line.setOnClickListener {
            finish()
        }
    }

    private val message_Adapter: message_item_Adapter by lazy {
        message_item_Adapter(this, arrayListOf())
    }

    companion object {
        /**
         * Opens this screen with a plain Intent that carries no extras.
         */
        fun start(context: Context) {
            val start = Intent(context, Message_line::class.java)
            context.startActivity(start)
        }
    }
}
