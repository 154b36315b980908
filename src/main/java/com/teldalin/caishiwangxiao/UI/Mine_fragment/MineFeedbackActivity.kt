/*
 * Screen for sending user feedback. The user picks one of three categories, types a message and
 * may attach up to three cropped images before submitting. Each picked image is shown in the next
 * free slot and uploaded right away, and the value the server returns is added to a comma-joined
 * string that goes out with the feedback POST. Both kinds of response come back through
 * handlerRespSuccess and are told apart by request code. The submit button only sends once the
 * message is longer than five characters.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig
import kotlinx.android.synthetic.main.mine_feedback_activity.*

import org.json.JSONObject

import java.io.File

class MineFeedbackActivity : BaseCompatActivity() {
    /**
     * Request code given to the image picker and checked again in onActivityResult, so the two
     * must stay equal.
     */
    private var REQUEST_LIST_CODE = 0
    /**
     * Index of the highlighted category icon, kept in step with typeChoose, which is the string
     * actually sent.
     */
    private var defaultChoose = 0//0bug,1建议，2其他
    /**
     * Set by the text watcher and read by the submit click to decide whether to send.
     */
    private var et_recommendations_body = false
    /**
     * UpdataFile and SendFeedback are the request codes that handlerRespSuccess uses to tell the
     * upload response from the submit response.
     */
    private val UpdataFile = 10010
    private val SendFeedback = 10011//提交意见
    /**
     * Grows by a comma plus one returned value per upload, so uploads returning a then b give
     * ",a,b", and it is sent unchanged as "images".
     */
    private var imaeges = ""
    private var typeChoose = "bug"//bug,advice,other

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MineFeedbackActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_feedback_activity)
        init_view()
        onclick()
        onclick_change()

    }

    /**
     * The three icons act as a radio group. Clicking the selected one does nothing. Otherwise the
     * clicked icon gets t, the old one gets f, and both state fields change. For example, with bug
     * (0) selected, clicking other sets iv_bug to f, defaultChoose to 2 and typeChoose to "other".
     */
    private fun onclick_change() {
        iv_bug.setOnClickListener {
            if (defaultChoose != 0) {
                iv_bug.setImageResource(R.mipmap.t)
                when (defaultChoose) {
                    1 -> {
                        iv_recommendations.setImageResource(R.mipmap.f)
                    }
                    2 -> {
                        iv_other.setImageResource(R.mipmap.f)
                    }
                }
                defaultChoose = 0
                typeChoose = "bug"
            }
        }
        iv_recommendations.setOnClickListener {
            if (defaultChoose != 1) {
                iv_recommendations.setImageResource(R.mipmap.t)
                when (defaultChoose) {
                    0 -> {
                        iv_bug.setImageResource(R.mipmap.f)
                    }
                    2 -> {
                        iv_other.setImageResource(R.mipmap.f)
                    }
                }
                defaultChoose = 1
                typeChoose = "advice"
            }
        }
        iv_other.setOnClickListener {
            if (defaultChoose != 2) {
                iv_other.setImageResource(R.mipmap.t)
                when (defaultChoose) {
                    0 -> {
                        iv_bug.setImageResource(R.mipmap.f)
                    }
                    1 -> {
                        iv_recommendations.setImageResource(R.mipmap.f)
                    }
                }
                defaultChoose = 2
                typeChoose = "other"
            }
        }
    }

    private fun onclick() {
        iv_add.setOnClickListener {
            SelectImg()
        }
        et_recommendations.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit and also swaps the button background. Six characters enable
            // sending, while a five-character text such as "hello" keeps the gray button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length > 5) {
                    et_recommendations_body = true
                    tv_submit.setBackgroundResource(R.drawable.login_button_yes)
                } else {
                    et_recommendations_body = false
                    tv_submit.setBackgroundResource(R.drawable.mine_feedback_submit_gray)
                }

            }
        })
        tv_submit.setOnClickListener {
            if (et_recommendations_body) {
                val json = JSONObject()
                json.put("content", et_recommendations.text)
                json.put("type", typeChoose)
                // The contact text is sent as typed, including when it is empty.
                json.put("connectMethod", et_mobile.text.toString())
                json.put("images", imaeges)
                // The reply arrives in handlerRespSuccess under the SendFeedback code.
                POST(
                    this,
                    SendFeedback,
                    "https://api.app-backend.example/v3/api/personal/feedback",
                    json,
                    SendFeedback,
                    true
                )
            } else {
                ToastTool.show("您的建议太简短啦，再输入一些试试吧")
            }
        }
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == UpdataFile) {
            // The upload reply must be JSON with a string "object", or JSONObject throws here.
            imaeges += "," + JSONObject(response).getString("object")
        } else if (reqcode == SendFeedback) {
            // The feedback was accepted, so the screen closes and a thank-you toast is shown.
            finish()
            ToastTool.show("感谢您的建议，我们会及时作出修改")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled picks and other request codes. The picker is single-select, so only
        // the first path is used.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_LIST_CODE) {
            val pathList = data.getStringArrayListExtra("result")
            into_img(File(pathList!![0]))
            showImages(File(pathList!![0]))
        }
    }

    /**
     * Fills the first hidden slot of the three in order. Filling the third hides the add button,
     * so no fourth image can be picked.
     */
    private fun into_img(file: File) {
        if (iv_img1.visibility == View.GONE) {
            iv_img1.visibility = View.VISIBLE
            PicassoUtils.loadNormalFile(file, iv_img1)
        } else if (iv_img2.visibility == View.GONE) {
            iv_img2.visibility = View.VISIBLE
            PicassoUtils.loadNormalFile(file, iv_img2)
        } else if (iv_img3.visibility == View.GONE) {
            iv_img3.visibility = View.VISIBLE
            PicassoUtils.loadNormalFile(file, iv_img3)
            iv_add.visibility = View.GONE
        }
    }

    /**
     * Wraps the single file in a list for the multi-file upload helper. The reply is handled under
     * UpdataFile.
     */
    private fun showImages(file: File) {
        val fileList = ArrayList<File>()
        fileList.add(file)
        fileonemorepost(
            this,
            UpdataFile,
            "https://api.app-backend.example/v3/api/upload/image",
            fileList,
            UpdataFile,
            true
        )
    }

    private fun init_view() {
        iv_back.setOnClickListener { finish() }
        tv_title.text = "意见反馈"
        // Registers a Glide-backed loader with the picker singleton before any pick. Only the
        // String-path overload loads images; the Any overload does nothing.
        ISNav.getInstance().init(object : com.youth.banner.loader.ImageLoader(),
            com.yuyh.library.imgsel.common.ImageLoader {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            }

            override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
                Glide.with(context!!).load(path).into(imageView!!)
            }
        })
    }

    /**
     * Opens the picker for one image, cropped 1:1 to 200×200 with no camera option. The result
     * returns to onActivityResult under REQUEST_LIST_CODE.
     */
    private fun SelectImg() {
        val ListConfig = ISListConfig.Builder()
            .multiSelect(false) // 是否多选
            .rememberSelected(false) // 是否记住上次选中记录
            .btnBgColor(Color.GRAY) // 图片选择界面底部按钮的背景色
            .btnTextColor(Color.BLUE) // 图片选择界面底部按钮的文本颜色
            .statusBarColor(Color.parseColor("#3F51B5")) // 状态栏的颜色
            .backResId(R.mipmap.ic_back_left) // 返回图标ResId
            .title("图片") // 标题
            .titleColor(Color.WHITE)// 标题文字颜色
            .titleBgColor(Color.parseColor("#3F51B5")) // 标题栏背景色
            .cropSize(1, 1, 200, 200) // 裁剪大小
            .needCrop(true) // 是否需要裁剪
            .needCamera(false)     // 第一个图片是否需要显示拍照按钮
            .maxNum(1) // 最大选择图片数量
            .build()
        ISNav.getInstance().toListActivity(this, ListConfig, REQUEST_LIST_CODE)
    }
}
