/*
 * Fetches a list of study-intention groups, shows them in a list, and lets the user pick one child
 * entry and submit it. Each request carries a code, and handlerRespSuccess branches on it. The
 * list response is parsed into Choose_bean_item rows, and the choose response opens MainActivity.
 * Selections arrive as chose_bean events on the main thread, which move the checked mark and store
 * the chosen id in Learn_Id. The submit button posts that id and saves it under studentIdeaId, and
 * Default uses that saved id to preselect a child.
 */
package com.teldalin.caishiwangxiao.UI.Chose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Bean.Choose_bean_item
import com.teldalin.caishiwangxiao.MainActivity
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Chose.Adapter.Choose_Adapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.LoginOutBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity

import kotlinx.android.synthetic.main.choose_id.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class Choose_Activity : BaseCompatActivity() {
    /**
     * pos and pos_child index the group and child currently marked as checked, and defacheck
     * clears that slot before moving them; both start at 0, so the first clear targets group 0,
     * child 0.
     */
    private var pos = 0
    private var pos_child = 0
    private val father_Adapther by lazy { Choose_Adapter(this, arrayListOf()) }
    private val List_Intentions_code = 10001
    private val Choose_Intentions_code = 10002
    /**
     * start passes an empty Name and startChoose passes a real one, and only a non-empty value
     * triggers the preselection in add_data.
     */
    private val StudeadName: String? by lazy { intent.getStringExtra("Name") }
    /**
     * Stays empty until a child is picked, and the submit button refuses to post while it is
     * empty.
     */
    private var Learn_Id: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choose_id)
        EventBus.getDefault().register(this)
        Utils.init(application)
        // The request code is also what handlerRespSuccess compares to tell this response apart
        // from the choose response.
        GET(this, List_Intentions_code, "https://api.school.example/v3/api/kc/studentIdea/industry-student-idea", List_Intentions_code, true)
        intview()
        Adapter_onclick()
        iv_back.setOnClickListener { finish() }
        tv_title.text = "选择学习意向"
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == List_Intentions_code) {
            val jobject = JSONObject(response)
            val getdata = jobject.getString("object")
            add_data(getdata)
            Log.d("List_Intentions_code", "GET_JSON_SUCCESS!!!")
        } else if (reqcode == Choose_Intentions_code) {
            // If the stored state is not true, it is set to true and MainActivity opens; otherwise
            // a LoginOutBean is posted to subscribers before MainActivity is reopened.
            if (Tool_Data.getInstance().get_State(this) != true) {
                Tool_Data.getInstance().put_State(this, true)
                MainActivity.start(this)
            } else {
                val bean_quit = LoginOutBean()
                EventBus.getDefault().post(bean_quit)
                finish()
                MainActivity.start(this)
            }
            finish()
        }
    }

    private fun add_data(Datastring: String?) {
        val list = arrayListOf<Choose_bean_item>()
        // Each element becomes one row, and an empty array gives no rows because 0..-1 is an empty
        // range.
        val getdata = JSONArray(Datastring)
        for (i in 0..getdata.length() - 1) {
            val item_data = getdata.getJSONObject(i)
            val item = Choose_bean_item()
            item.father_id = item_data.getString("id")
            item.father_name = item_data.getString("showName")
            // child_name, child_id and check_child grow together, so index j names the same child
            // in all three; if "children" is missing or malformed, the children read so far are
            // kept and the row is still added.
            try {
                val child_data = JSONArray(item_data.getString("children"))
                for (j in 0..child_data.length() - 1) {
                    val item_child = child_data.getJSONObject(j)
                    item.child_name.add(item_child.getString("showName"))
                    item.child_id.add(item_child.getString("id"))
                    item.check_child.add(false)
                }
            } catch (e: Exception) {
            }
            list.add(item)
        }
        father_Adapther.setNewData(list)
        // Default runs only when rows exist and a non-empty Name was passed.
        if (!StudeadName.isNullOrEmpty() && father_Adapther.data!!.size > 0)
            Default()

    }

    private fun intview() {
        father_id.layoutManager = LinearLayoutManager(this)
        father_id.adapter = father_Adapther
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, Choose_Activity::class.java)
            intent.putExtra("Name", "")
            context.startActivity(intent)
        }

        fun startChoose(context: Context, studeadName: String) {
            val intent = Intent(context, Choose_Activity::class.java)
            intent.putExtra("Name", studeadName)
            context.startActivity(intent)
        }
    }

    private fun defacheck(postion_last_child: Int, postion: Int) {
        // Unchecks the previously marked child, then records the new indices so the next call
        // clears this one; note that the child index comes first in the arguments.
        father_Adapther.getItem(pos)!!.check_child?.set(pos_child, false)
        pos = postion
        pos_child = postion_last_child
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun check(bus: chose_bean) {
        defacheck(bus.now_item, bus.now)
        save_pas_id(bus.learn_id)
        // The event's group index and child index pick the cell to mark.
        father_Adapther.getItem(bus.now)!!.check_child?.set(bus.now_item, true)
        father_Adapther.notifyDataSetChanged()
    }

    // Preselects the previously saved study intention
    private fun Default() {
        // Holds the id saved by the last submit in Adapter_onclick, or "" if there is none.
        val studentIdeaId = Tool_Data.getInstance().get(Utils.getApp(), "studentIdeaId", "")
        for (i in 0..father_Adapther.data!!.size - 1) {
            val bean = father_Adapther.data!![i] as Choose_bean_item
            for (j in 0..bean.child_id.size - 1) {
                if (bean.child_id[j] == studentIdeaId) {
                    save_pas_id(bean.child_id[j])
                    defacheck(j, i)
                    father_Adapther.getItem(i)!!.check_child[j] = true
                    father_Adapther.notifyDataSetChanged()
                    // break leaves only the inner loop, so the remaining groups are still scanned.
                    break
                }
            }
        }
    }

    private fun save_pas_id(learn_id: String) {
        Learn_Id = learn_id
    }

    fun Adapter_onclick() {
        father_Adapther.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            // Row clicks do nothing here, because selection comes through chose_bean events.
            override fun click(position: Int) {
            }
        })
        check.setOnClickListener {
            if (Learn_Id.isEmpty())
                ToastTool.show("请选择学习意向哦！")
            else {
                val ja = JSONObject()
                // The id goes in the URL and the body is an empty JSONObject; studentIdeaId is
                // saved right after the request is issued rather than in the response handler.
                POST(this, Choose_Intentions_code, "https://api.school.example/v3/api/kc/studentIdea/choose/" + Learn_Id, ja, Choose_Intentions_code, false)
                Tool_Data.getInstance().put(this, "studentIdeaId", Learn_Id)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    private fun unregisterEventBus() {
        // Unregistration happens only when usedEventBus() returns true.
        if (usedEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }
}
