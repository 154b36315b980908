/*
 * Shows a full-width bottom dialog for a lecture that has not been bought, with like and
 * collection icons, their counts, and buy, close and customer-service buttons. onCreate lays out
 * the window, wires the clicks and calls BottomView, which draws the icons from the constructor
 * flags and asks the server for the comment and like counts. Every server reply comes back through
 * handlerRespSuccess, and the request code picks the branch. A like or collection click makes it
 * ask again for both states, and those replies redraw through BottomView. dismiss posts a
 * WheatherRefresh event carrying DoRefresh.
 */
package com.teldalin.caishiwangxiao.Dialog

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.teldalin.caishiwangxiao.Dialog.Bean.WheatherRefresh
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.GoBrowser
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.TotalNum
import com.teldalin.caishiwangxiao.base.BaseDialog

import kotlinx.android.synthetic.main.no_purchase_dialog.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The two flags set the icons first drawn, and classroomId becomes SourceId, which is sent with
 * every request.
 */
class NoPurchaseDialog(context: Context, whetherCollection: Boolean, whetherFabulous: Boolean, classroomId: String) : BaseDialog(context, R.style.LJHAnimationDialog) {

    private var BuyOnclickListener: onBuyOnclickListener? = null
    /**
     * Becomes true after any like or collection click succeeds and is never set back to false;
     * dismiss reads it.
     */
    private var DoRefresh = false
    val SourceId = classroomId
    // Request codes that route responses in handlerRespSuccess
    val WhetherCollection = 100011
    val CollectionCode = 101111
    val WhetherFabulous = 100012
    val FabulousCode = 102222
    /**
     * These start from the constructor and are later overwritten by the server's state replies.
     */
    var whetherCollection: Boolean = whetherCollection
    var whetherFabulous: Boolean = whetherFabulous
    /**
     * Codes for the count queries; all six codes must differ, since handlerRespSuccess picks its
     * branch by equality.
     */
    val CommentNUm = 1012
    val FabulousNum = 1011

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.no_purchase_dialog)
        setCanceledOnTouchOutside(true)
        val win = window
        win!!.setGravity(Gravity.BOTTOM)
        val lp = win.attributes
        // Assigning flags replaces any flags already in the attributes, leaving only dim-behind.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND


        val windowManager = win.windowManager
        val display = windowManager.defaultDisplay
        // Using the display width makes the dialog span the whole screen at the bottom.
        lp.width = display.width
        win.attributes = lp
        // These calls must come after setContentView, because the synthetic view references need
        // the inflated layout.
        InitView()
        onclick()
        BottomView()
        BottomOnclick()
        // The customer-service target is read from Tool_Data under "customer", with an empty
        // default.
        kehu.setOnClickListener {
            GoBrowser.GoBrowser(
                    context,
                    Tool_Data.getInstance().get(context, "customer", ""))
        }
    }

    private fun BottomOnclick() {
        // Both clicks send sourceType "lecture" and SourceId, and pass their code in both code
        // positions of POST, so the reply comes back under that code.
        zan.setOnClickListener {
            val yobject = JSONObject()
            yobject.put("sourceType", "lecture")
            yobject.put("sourceId", SourceId)
            POST(context, FabulousCode, "https://api.service.example/v3/api/acl/like/click", yobject, FabulousCode, true)
        }
        shoucang.setOnClickListener {
            val yobject = JSONObject()
            yobject.put("sourceType", "lecture")
            yobject.put("sourceId", SourceId)
            POST(context, CollectionCode, "https://api.service.example/v3/api/acl/collection/click", yobject, CollectionCode, true)
        }
    }

    private fun BottomView() {
        val zpic = findViewById<ImageView>(R.id.BottomPic)
        if (whetherFabulous) {
            zpic.setImageResource(R.mipmap.zan_are)
        } else {
            zpic.setImageResource(R.mipmap.bottom_line)
        }
        val spic = findViewById<ImageView>(R.id.shoucang_pic)
        if (whetherCollection) {
            spic.setImageResource(R.mipmap.collection_true)
        } else {
            spic.setImageResource(R.mipmap.collection_line)
        }
        GetCommentList(CommentNUm)
        GetFabulousNum(FabulousNum)
    }

    /**
     * Makes two independent queries, so the two icons may redraw at different times.
     */
    private fun WhetherCollection_Fabulous() {
        val map = HashMap<String, String>()
        map["sourceType"] = "lecture"
        map["sourceId"] = SourceId
        GETParams(context, WhetherCollection, "https://api.service.example/v3/api/acl/collection/have", WhetherCollection, map, false)

        val map1 = HashMap<String, String>()
        map1["sourceType"] = "lecture"
        map1["sourceId"] = SourceId
        GETParams(context, WhetherFabulous, "https://api.service.example/v3/api/acl/like/have", WhetherFabulous, map1, false)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        // After a click succeeds, the state shown is not flipped locally; it is asked for again
        // from the server.
        if (reqcode == FabulousCode) {
            WhetherCollection_Fabulous()
            DoRefresh = true
        } else if (reqcode == CollectionCode) {
            WhetherCollection_Fabulous()
            DoRefresh = true
        } else if (reqcode == WhetherCollection) {
            // The reply's "object" must be a boolean, or JSONObject throws.
            whetherCollection = JSONObject(response).getBoolean("object")
            // BottomView also sends both count requests again, so each state reply refreshes the
            // counts too.
            BottomView()
        } else if (reqcode == WhetherFabulous) {
            whetherFabulous = JSONObject(response).getBoolean("object")
            BottomView()
        } else if (reqcode == CommentNUm) {
            // Here "object" is a string that holds a JSON object with a "total" field.
            FormatNum(JSONObject(response).getString("object"))
        } else if (reqcode == FabulousNum) {
            FormatFabulousNum(JSONObject(response).getString("object"))
        }
    }

    private fun FormatFabulousNum(json: String) {
        Log.d("Nums", json)
        // parseInt throws if "object" is not an integer string; "0" hides the badge, and "25"
        // shows TotalNum.getNumString(25).
        val nums = Integer.parseInt(json)

        if (nums <= 0) {
            FabulousNumse.visibility = View.GONE
        } else {
            FabulousNumse.visibility = View.VISIBLE
            FabulousNumse.text = TotalNum.getNumString(nums)
        }

    }

    private fun FormatNum(json: String) {
        val jsonObject = JSONObject(json)
        val total = jsonObject.getInt("total")


        // A zero or negative total hides the badge instead of showing 0.
        if (total <= 0) {
            CommentNumse.visibility = View.GONE
        } else {
            CommentNumse.visibility = View.VISIBLE
            CommentNumse.text = TotalNum.getNumString(total)
        }
    }

    private fun onclick() {
        GoShopping.setOnClickListener {
            // Does nothing if setBuyOnclickListener was never called.
            if (BuyOnclickListener != null) {
                BuyOnclickListener!!.onBuyOnclick()
            }
        }

        close_message_line.setOnClickListener { cancel() }
    }

    private fun InitView() {
        GoShopping.closeSuperb()
    }

    fun setBuyOnclickListener(onNoOnclickListener: onBuyOnclickListener) {
        this.BuyOnclickListener = onNoOnclickListener

    }

    interface onBuyOnclickListener {
        fun onBuyOnclick()
    }


    /**
     * Only FormatNum's "total" is read from this reply, and pageSize "1" asks for a single
     * comment.
     */
    private fun GetCommentList(getcommentlist: Int) {
        val forms = HashMap<String, String>()
        forms["commentType"] = "commonComment"
        forms["commentSourceType"] = "lecture"
        forms["commentSourceId"] = SourceId
        forms["detail"] = "true"
        forms["detailCount"] = "2"
        forms["detailLike"] = "true"
        forms["relyDetailLike"] = "false"
        forms["currentPage"] = "1"
        forms["currentUser"] = "false"
        forms["pageSize"] = "1"
        GETParams(context, getcommentlist, "https://api.service.example/v3/api/acl/user/comment/view", getcommentlist, forms, false)
    }

    private fun GetFabulousNum(i: Int) {
        val forms = HashMap<String, String>()
        forms["sourceType"] = "lecture"
        forms["sourceId"] = SourceId
        GETParams(context, i, "https://api.service.example/v3/api/acl/like/count", i, forms, false)
    }

    /**
     * Android's cancel also ends here, so closing the dialog in any way posts the event, with Do
     * false if nothing was clicked.
     */
    override fun dismiss() {
        super.dismiss()
        val refresh = WheatherRefresh()
        refresh.Do = DoRefresh
        EventBus.getDefault().post(refresh)
    }
}
