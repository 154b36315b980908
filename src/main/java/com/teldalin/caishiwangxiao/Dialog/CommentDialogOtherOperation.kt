/*
 * Shows a centered action menu for one comment, offering reply, copy and report, and usually
 * closes itself once an action is chosen. onCreate builds the two follow-up dialogs and wires the
 * three buttons. It then fires two GET requests whose answers arrive through handlerRespSuccess
 * and set the collected and liked flags. Those flags are read only when a user who has not bought
 * the lecture taps reply, so they stay false until the answers return. Reply and report both hand
 * this dialog's comment fields to another dialog before showing it.
 */
package com.teldalin.caishiwangxiao.Dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.InputPhoneActivity
import com.teldalin.caishiwangxiao.UI.Mine_fragment.PayforActivity
import com.teldalin.caishiwangxiao.base.BaseDialog

import org.json.JSONObject

//个人评论其他操作
class CommentDialogOtherOperation : BaseDialog {
    /**
     * Stores the data every action uses: bodys becomes the copied and reported text, and
     * classroomId becomes the lecture id sent in both status requests.
     */
    constructor(
        context: Context,
        themeResId: Int,
        name: String,
        bodys: String,
        CommentId: String,
        SourceType: String,
        BuyTag: Boolean,
        classroomId: String
    ) : super(context, themeResId) {
        this.name = name
        this.body = bodys
        this.CommentId = CommentId
        this.SourceType = SourceType
        buyTag = BuyTag
        this.LectureID = classroomId
    }

    private var name: String
    private var body: String
    private var CommentId: String
    private var SourceType: String

    /**
     * Read only in InitView, which runs from onCreate on the first show, so it must be set to
     * false before show() to hide the reply button.
     */
    var WheatherReplay: Boolean = true
    /**
     * Passed unchanged to the reply dialog; -1 is what it holds when the caller never sets it.
     */
    var position: Int = -1
    var mCustomDialog: InputDialog? = null   //回复评论
    var ComplaintDialog: ComplaintDialog? = null  //评论举报
    var whetherCollection: Boolean = false
    var whetherFabulous = false
    var buyTag: Boolean = false
    var LectureID: String = ""
    //是否收藏的请求码
    val WhetherCollection = 100011
    //是否点赞的请求码
    val WhetherFabulous = 100012


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.otheroperationdialog)
        //点击外部可关闭
        setCanceledOnTouchOutside(true)
        val dialogWindow = getWindow()!!
        dialogWindow.setGravity(Gravity.CENTER)
        val lp = dialogWindow.getAttributes()
        // Plain assignment replaces whatever flags the window already had with dim-behind alone.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialogWindow.setAttributes(lp)
        InitView()
        onclick()
        WhetherCollection_Fabulous()
    }
    //初始化控件
    private fun InitView() {
        // Both follow-up dialogs are built once, in this dialog's onCreate, and reused for every
        // later tap.
        mCustomDialog = InputDialog(context!!, R.style.LJHAnimationDialog)
        ComplaintDialog = ComplaintDialog(context!!, R.style.LJHAnimationDialog)
        val name_body = findViewById<TextView>(R.id.namebody)
        name_body.setText("@" + name + ":" + body)
        //不允许回复时隐藏回复按钮
        if (!WheatherReplay) {
            findViewById<Button>(R.id.Reply).setVisibility(View.GONE)
        }
    }

    //监听事件
    private fun onclick() {
        findViewById<Button>(R.id.Reply).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                ReplyComment()
            }
        })
        findViewById<Button>(R.id.Copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                CopyText()
            }
        })
        findViewById<Button>(R.id.Complaint).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                ComplaintFun()
            }
        })
    }

    //举报评论
    private fun ComplaintFun() {
        // setBody must run before show, because the report dialog reads the author and text in its
        // own onCreate, which its first show triggers.
        ComplaintDialog!!.setBody(SourceType, CommentId, name, body)
        ComplaintDialog!!.show()
        cancel()
    }

    //复制评论内容
    private fun CopyText() {
        //系统剪贴板
        val clip = getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。 这样可以粘贴到qq或者微信里了
        clip.setPrimaryClip(ClipData.newPlainText("Label", body.toString()))
        ToastTool.show("复制成功")
        cancel()
    }

    //回复评论
    private fun ReplyComment() {
        // Without a purchase, reply becomes a purchase prompt and this menu stays open; with a
        // purchase, the input dialog opens and this menu closes.
        if (!buyTag) {
            val dialog_NoPurchase: NoPurchaseDialog =
                NoPurchaseDialog(context, whetherCollection, whetherFabulous, LectureID)
            dialog_NoPurchase.setBuyOnclickListener(object : NoPurchaseDialog.onBuyOnclickListener {
                override fun onBuyOnclick() {
                    //游客不允许购买
                    val logintype = SpTool.getlogintype()
                    // Tourists are always sent to bind a phone, WeChat users only when their
                    // stored mobile is empty, and any other login type goes straight to payment.
                    if (logintype == SpTool.getLoginType().tourists) {
                        ToastTool.show("请您绑定手机号后再购买哦！")
                        InputPhoneActivity.start(context)
                        return
                    }
                    //微信登录未绑定手机号
                    if (logintype == SpTool.getLoginType().wexin) {
                        if (SpTool.getMobile()!!.isEmpty()) {
                            ToastTool.show("请您绑定手机号后再购买哦！")
                            InputPhoneActivity.start(context)
                            return
                        }
                    }
                    //绑定手机后跳转到课程购买页面
                    PayforActivity.start(context, PlayParameter.CourseId)
                }
            })
            dialog_NoPurchase.show()
        } else {
            mCustomDialog!!.setYesOnclickListener(
                SourceType,
                CommentId,
                object : InputDialog.onYesOnclickListener {
                    override fun onYesOnclick() {
                        mCustomDialog!!.dismiss()
                    }
                })
            // Set before show so the input dialog has the comment's position when it appears.
            mCustomDialog!!.position = position
            mCustomDialog!!.setNoOnclickListener(object : InputDialog.onNoOnclickListener {
                override fun onNoClick() {
                    mCustomDialog!!.dismiss()
                }
            })
            mCustomDialog!!.show()
            cancel()
        }
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == WhetherCollection) {
            // getBoolean throws a JSONException if object is missing or not a boolean, so a
            // malformed answer never updates the flag.
            whetherCollection = JSONObject(response).getBoolean("object")
        } else if (reqcode == WhetherFabulous) {
            whetherFabulous = JSONObject(response).getBoolean("object")
        }
    }

    //获取收藏与点赞
    private fun WhetherCollection_Fabulous() {
        //获取是否收藏
        var map = HashMap<String, String>()
        map.put("sourceType", "lecture")
        map.put("sourceId", LectureID)
        // Both requests ask about the lecture, not the comment, and pass their request code as the
        // tag so handlerRespSuccess can tell the two answers apart.
        GETParams(
            context,
            WhetherCollection,
            "https://api.course-platform.example/v3/api/acl/collection/have",
            WhetherCollection,
            map,
            false
        )
        //获取是否点赞
        var map2 = HashMap<String, String>()
        map2.put("sourceType", "lecture")
        map2.put("sourceId", LectureID)
        GETParams(
            context,
            WhetherFabulous,
            "https://api.course-platform.example/v3/api/acl/like/have",
            WhetherFabulous,
            map2,
            false
        )
    }
}
