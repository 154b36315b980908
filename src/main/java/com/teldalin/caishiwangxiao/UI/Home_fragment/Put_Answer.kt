/*
 * Lets the user type a question, mark labels from a list loaded from the server, and post them.
 * The post also carries the stored user id and the source type and id passed in at start. onCreate
 * wires the adapter and buttons, then calls GetList. handlerRespSuccess tells the two requests
 * apart by request code and fills the adapter through add_data_Tb. SumbitQuestion reads each
 * TB_Bean's checked_tb only at submit time. A successful submit shows a toast and closes the
 * screen.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.TB_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Tb_answer_Adapter
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import kotlinx.android.synthetic.main.put_answer_activity.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * 提问
 */
class Put_Answer : BaseCompatActivity() {

    private val Tb_Adapter: Tb_answer_Adapter by lazy {

        Tb_answer_Adapter(this, arrayListOf())
    }

    /**
     * Read once, on first use, from the start Intent. It is null if the activity was started
     * without this extra.
     */
    private val SourceType: String? by lazy {
        intent.getStringExtra("SourceType")
    }
    private val SourceId: String? by lazy {
        intent.getStringExtra("SourceId")
    }

    /**
     * Request codes: 10123 for the label list and 10124 for the submit. Both are matched again in
     * handlerRespSuccess.
     */
    val GetListFlag = 1000 * 10 + 123
    /**
     * This property shares its name with the SumbitQuestion function. A call with arguments
     * resolves to the function, and the bare name resolves to this Int.
     */
    val SumbitQuestion = 1000 * 10 + 124
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.put_answer_activity)
        tb_recycle.setAdapter(Tb_Adapter)
        back.setOnClickListener {
            finish()
        }
        put_question.setOnClickListener {
            // The text is passed untrimmed, so only a completely empty field is rejected.
            SumbitQuestion(edit_answer.text.toString())
        }
        Tb_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                if ((Tb_Adapter.getItem(position) as TB_Bean).checked_tb) {
                    (Tb_Adapter.getItem(position) as TB_Bean).checked_tb = false
                    Tb_Adapter.notifyItemChanged(position)
                } else {
                    (Tb_Adapter.getItem(position) as TB_Bean).checked_tb = true
                    Tb_Adapter.notifyItemChanged(position)
                }
            }
        })
        GetList()
    }

    /*发布提问*/
    private fun SumbitQuestion(issueBody: String) {
        if (issueBody.length == 0) {
            ToastTool.show("请输入问题哦！")
        } else {
            var tb_body = ""
            // Walks the adapter data in order and joins the ids of checked labels with commas,
            // with none at the end. For example, checked ids "4" and "9" give "4,9". If nothing is
            // checked, the field is an empty string.
            val size = Tb_Adapter.getData().size
            for (i in 0 until size) {
                if ((Tb_Adapter.getData().get(i) as TB_Bean).checked_tb) {
                    if (tb_body.length == 0) {
                        tb_body = (Tb_Adapter.getData().get(i) as TB_Bean).id
                    } else {
                        tb_body = tb_body + "," + (Tb_Adapter.getData().get(i) as TB_Bean).id
                    }
                }
            }
            // The author id comes from Tool_Data under the key "id", with "" as the default.
            val id: String = Tool_Data.getInstance().get(this@Put_Answer, "id", "") as String
            var json: JSONObject? = JSONObject()
            json?.put("question", issueBody)
            json?.put("labels", tb_body)
            json?.put("questionAuthorId", id)
            json?.put("questionSourceType", SourceType)
            json?.put("questionSourceId", SourceId)
            // The code is passed in both slots, in the same positions GetList uses for
            // GetListFlag. The success response is routed back on it.
            POST(
                    this,
                    SumbitQuestion,
                    "https://api.school.example/v3/api/mentoring/ask",
                    json,
                    SumbitQuestion,
                    true
            )
        }
    }

    /*获取TB列表*/
    private fun GetList() {
        // The stored studentIdeaId is appended to the path. If nothing is stored, the default ""
        // is used.
        val s: String =
            Tool_Data.getInstance().get(this@Put_Answer, "studentIdeaId", "") as String
        GET(
                this,
                GetListFlag,
                "https://api.school.example/v3/api/labels/list/" + s,
                GetListFlag,
                true
        )
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        // Only the two known codes are handled here. Any other reqcode gets only the base handling
        // called above.
        if (reqcode == GetListFlag) {
            var json: JSONObject? = JSONObject(response)
            // The "object" field is read as a string, and add_data_Tb parses that string as a JSON
            // array.
            var list = json?.getString("object")
            add_data_Tb(list)
        } else if (reqcode == SumbitQuestion) {
            ToastTool.show("提交成功,请等待审核通过")
            finish()
        }
    }

    /*添加TB数据*/
    private fun add_data_Tb(s: String?) {
        val list: ArrayList<TB_Bean> = arrayListOf()
        val array = JSONArray(s)
        Log.d("labels", s)
        for (i in 0 until array.length()) {
            val arrayJSONObject: JSONObject = array.getJSONObject(i)
            val tb = TB_Bean()
            // Each name is wrapped in '#', so "tax" is shown as "#tax#". The id is kept for the
            // labels field sent on submit.
            tb.tb_name = "#" + arrayJSONObject.getString("name") + "#"
            tb.id = arrayJSONObject.getString("id")
            list?.add(tb)
        }
        // The list is replaced with freshly built beans, so marks made on the earlier list are not
        // carried over.
        Tb_Adapter.setNewData(list)
    }

    companion object {
        /**
         * The two strings become the SourceType and SourceId extras, which are read lazily above.
         */
        fun start(context: Context, SourceType: String, SourceId: String) {
            val start = Intent(context, Put_Answer::class.java).apply {
                putExtra("SourceType", SourceType)
                putExtra("SourceId", SourceId)
            }
            context.startActivity(start)
        }
    }
}
