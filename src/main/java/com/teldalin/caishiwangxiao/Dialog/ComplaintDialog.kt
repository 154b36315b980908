/*
 * Lets a user report a message by ticking one or more of five fixed reasons and posting them. The
 * caller passes the message through setBody before the first show. onCreate then places the window
 * at the bottom at full screen width, fills a three-column grid with the reasons and shows the
 * author and text. Tapping a reason toggles its check. Submit turns the checked names into a JSON
 * feedback string, posts it and closes at once, leaving the outcome to a toast from the response
 * handlers.
 */
package com.teldalin.caishiwangxiao.Dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.teldalin.caishiwangxiao.Dialog.Adapter.ComplaintAdapter
import com.teldalin.caishiwangxiao.Dialog.Bean.ComplaintBean
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseDialog

import org.json.JSONArray
import org.json.JSONObject

//举报dialog
class ComplaintDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {
    private var id: String? = null  //那条消息的id
    private var Content: String? = null //那条消息的内容
    private var author: String? = null //那条消息的作者
    private var SourceType: String? = null //那条消息的类型


    val ComplaintCode = 100050

    /**
     * Starts empty and is filled once by InitView through setNewData, so ticked reasons stay
     * ticked if the same dialog is shown again.
     */
    private val mAdapter: ComplaintAdapter by lazy {
        val list: MutableList<ComplaintBean> =
            mutableListOf()
        ComplaintAdapter(
            context,
            list
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.teldalin.caishiwangxiao.R.layout.complaint_dialog)

        //点击外部可关闭
        setCanceledOnTouchOutside(true)
        val dialogWindow = getWindow()!!
        dialogWindow.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.getAttributes()
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        val m = dialogWindow.getWindowManager()
        val d = m.getDefaultDisplay() // 获取屏幕宽、高用
        // Full display width lets the bottom-anchored sheet span the screen.
        lp.width = d.getWidth()
        dialogWindow.setAttributes(lp)
        findViewById<RecyclerView>(R.id.ComplaintRecycle).layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.ComplaintRecycle).adapter = mAdapter
        InitView()
        onclick()
    }

    private fun onclick() {
        findViewById<ImageView>(R.id.close_message_line).setOnClickListener {
            cancel()
        }
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // Each tap flips one reason, so any number can be selected, and only that cell is
                // redrawn.
                val bean: ComplaintBean = mAdapter.data[position] as ComplaintBean
                bean.IsCheck = !bean.IsCheck
                mAdapter.notifyItemChanged(position)
            }
        })
        //提交
        findViewById<Button>(R.id.sumbit).setOnClickListener { view ->
            SumbitComplaint()
        }
    }

    //提交
    fun SumbitComplaint() {
        val callback = JSONObject()
        val content = JSONArray()
        // Stays true only while no reason is checked; for example, ticking reasons 0 and 3 fills
        // content with their two names and clears the flag.
        var errortag = true
        for (i in 0 until mAdapter.data.size) {
            if ((mAdapter.data[i] as ComplaintBean).IsCheck) {
                errortag = false
                content.put((mAdapter.data[i] as ComplaintBean).optionName)
            }

        }
        callback.put("content", content)
        // Returns without closing, so the user can still pick a reason.
        if (errortag) {
            ToastTool.show("请选择举报类型")
            return
        }
        val params = JSONObject()
        params.put("sourceType", SourceType)
        params.put("sourceId", id)
        // The feedback field carries the content object as a JSON string nested inside the request
        // body, not as an object.
        params.put("feedback", callback.toString())
        POST(
            context, ComplaintCode,
            "https://api.course-platform.example/v3/api/acl/report",
            params,
            ComplaintCode,
            true
        )
        // Closes before the reply arrives; the handlers below still show the outcome as a toast.
        cancel()
    }


    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        // Ignores reqcode, since the report is the only request this dialog sends.
        ToastTool.show("举报成功")
    }

    override fun handlerRespFail(reqcode: Int, response: String?) {
        super.handlerRespFail(reqcode, response)
        ToastTool.show("举报失败")
    }

    /**
     * id and SourceType are read again at submit, but Name and Content are shown only once, in
     * InitView, so they must be set before the first show or the header reads null:null.
     */
    fun setBody(SourceType: String, Id: String, Name: String, Content: String) {
        this.id = Id
        this.Content = Content
        this.author = Name
        this.SourceType = SourceType
    }

    private fun InitView() {
        val list = ArrayList<ComplaintBean>()
        // Builds the five reasons in a fixed order, indexes 0 to 4, which is the grid order.
        for (i in 0..4) {
            val bean = ComplaintBean()
            when (i) {
                0 -> bean.optionName = "垃圾营销"
                1 -> bean.optionName = "涉黄信息"
                2 -> bean.optionName = "有害信息"
                3 -> bean.optionName = "违法信息"
                4 -> bean.optionName = "侵犯人身权益"
            }
            list.add(bean)
        }
        mAdapter.setNewData(list)
        findViewById<TextView>(R.id.NameBody).setText(author + ":" + Content)
    }


}
