/*
 * Shows a course-review screen for one course, whose name and image URL come in as Intent extras
 * set by start and are read lazily when onCreate fills the views. Submitting only checks that the
 * text field is not empty, then shows a success toast and closes the screen.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.bamUI.BamButton
import com.teldalin.caishiwangxiao.base.BaseCompatActivity

/**课程评价**/
class comment_class : BaseCompatActivity() {
    /**
     * May be null, because start accepts a null name; the title TextView then shows no text.
     */
    private val name by lazy {
        intent.getStringExtra("name")
    }
    private val img by lazy {
        // The !! throws if the "courseImg" extra is missing; start always supplies it, because its
        // courseImg parameter is non-null.
        intent.getStringExtra("courseImg")!!
    }

    companion object {
        fun start(context: Context, name: String?, courseImg: String) {
            val intent = Intent(context, comment_class::class.java)
            intent.putExtra("name", name)
            intent.putExtra("courseImg", courseImg)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comment_class)
        init_onclick()
    }

    private fun init_onclick() {
        PicassoUtils.loadfilletUrl(img, findViewById(R.id.img_order), R.mipmap.default_course)
        findViewById<TextView>(R.id.class_name_title).text = name
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "评价"
        findViewById<BamButton>(R.id.put_comment).closeSuperb()
        findViewById<BamButton>(R.id.put_comment).setOnClickListener {
            // TextUtils.isEmpty is true for null or zero-length text, so whitespace-only input
            // still counts as a comment.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_t).text)) {
                ToastTool.show("请输入评论哦")
            } else {
                ToastTool.show("评论成功")
                finish()
            }
        }
    }
}
