/*
 * Shows one column's chapters or test papers in a RecyclerView, loaded by a chapter-list request
 * built from the column id and the course and classroom ids held in PlayParameter. Responses are
 * told apart by request code: a full load replaces the adapter data, while the refresh sent from
 * onResume only patches progress counts when type is 0 and rebuilds the list otherwise. The type
 * argument picks the row kind: 0 gives chapter rows with progress, and 1 or 2 give test-paper
 * rows. Tapping an allowed row either loads its sub-chapters into the list or opens
 * QuestionBankAnswerActivity. For chapter rows it first posts a sticky chapter list on EventBus.
 */
package com.teldalin.caishiwangxiao.UI.Brush_Question

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Adapter.item_Adapter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Bean.item_bean
import com.teldalin.caishiwangxiao.UI.questionbank.QuestionBankAnswerActivity
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankSelectChapterBean
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation

import kotlinx.android.synthetic.main.brush_child_activity.*

import org.greenrobot.eventbus.EventBus

class Brush_child_Fragment : BaseFragment() {
    /**
     * Read lazily from the arguments set in newInstance; arguments!! throws if the fragment was
     * created without them.
     */
    private val columnId: String? by lazy {
        arguments!!.getString("COLUMN_ID")
    }
    /**
     * Captured from PlayParameter once, at construction; startactivity writes both back into
     * PlayParameter before launching the answer screen.
     */
    private val ClssRoomId: String? = PlayParameter.ClassRoomId
    private val CourseId: String? = PlayParameter.CourseId
    /**
     * Starts empty and is filled by setNewData; context!! needs the fragment attached on first
     * access, which happens in initialize.
     */
    private val mAdapter: item_Adapter by lazy {
        val datas = arrayListOf<item_bean>()
        item_Adapter(context!!, datas)
    }
    /**
     * 0 selects chapter rows and progress refreshes in add_data_brush; 1 and 2 both select
     * test-paper rows.
     */
    private val type: Int by lazy {
        arguments!!.getInt("type")
    }
    /**
     * Request codes that handlerRespSuccess uses to tell a full list load from a progress refresh.
     */
    val ChatperListCode = 1545123
    val ChatperRefreshCode = 1545124

    companion object {
        fun newInstance(columnId: String, type: Int): Brush_child_Fragment {
            val fragment = Brush_child_Fragment()
            val bundle = Bundle()
            bundle.putString("COLUMN_ID", columnId)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The first load and pull-to-refresh both use ChatperListCode, so each replaces the whole
     * list.
     */
    override fun initialize() {
        exam_recycle.layoutManager = LinearLayoutManager(context!!)
        exam_recycle.adapter = mAdapter
        GetList(ChatperListCode, columnId!!)
        onclick()
        SmartRefresh.setOnRefreshListener {
            GetList(ChatperListCode, columnId!!)
        }
    }

    /**
     * CourseId and ClssRoomId must be non-null here, or the !! throws before any request is sent.
     */
    private fun GetList(code: Int, testPageRuleId: String) {
        val params = HashMap<String, String>()
        params["testPageRuleId"] = testPageRuleId
        params["courseId"] = CourseId!!
        params["classroomId"] = ClssRoomId!!
        GETParams(context, code, "https://api.quizhub.example/v3/api/chapter/list", code, params, false)
    }

    /**
     * Sent with ChatperListCode, so the sub-chapter response replaces the current list instead of
     * being inserted under the tapped chapter.
     */
    private fun GetChildrenList(code: Int, chapterId: String) {
        val params = HashMap<String, String>()
        params["testPageRuleId"] = columnId!!
        params["chapterId"] = chapterId
        params["courseId"] = CourseId!!
        params["classroomId"] = ClssRoomId!!
        GETParams(context, code, "https://api.quizhub.example/v3/api/chapter/children/list", code, params, false)
    }

    override fun onResume() {
        super.onResume()
        // Every resume requests the list again with the refresh code. For type 0, rows already
        // shown, including loaded sub-chapters, keep their place and only their done counts
        // change.
        GetList(ChatperRefreshCode, columnId!!)
    }

    private fun onclick() {
        // A row click and a click on the lager_item view both lead to startactivity with the row
        // position.
        mAdapter.setOnItemClickListener { it -> startactivity(it) }
        mAdapter.setOnChildClickListener { view: View, i: Int ->
            when (view.id) {
                R.id.lager_item -> {
                    startactivity(i)
                }
            }
        }
    }

    private fun startactivity(it: Int) {
        val item = mAdapter.data[it]
        // Only rows built from freeFlag 0 pass; any other tap does nothing.
        if (!item.item_lock_or_more)
            return
        // Chapters with sub-chapters are expanded in place instead of opening the answer screen
        if (item.childFlag && item.viewType == mAdapter.Item_zero) {
            GetChildrenList(ChatperListCode, item.ChapterId!!)
            return
        }
        // Both ids are written back into PlayParameter before the answer screen opens.
        PlayParameter.ClassRoomId = ClssRoomId
        PlayParameter.CourseId = CourseId
        val intent = Intent(context, QuestionBankAnswerActivity::class.java)
        intent.putExtra("CHAPTER_ID", item.ChapterId)
        intent.putExtra("COLUMN_ID", columnId)
        intent.putExtra("TEST_NAME", item.item_name!!)
        when (item.viewType!!) {
            mAdapter.Item_zero -> {
                // Each row of the list becomes one entry, and only the tapped chapter gets check
                // 1. For rows with ids A, B and C, tapping B gives checks 0, 1 and 0.
                val lis = arrayListOf<QuestionBankSelectChapterBean>()
                mAdapter.data.forEach {
                    val list = QuestionBankSelectChapterBean()
                    list.chapterId = it.ChapterId
                    list.check =
                        (if (it.ChapterId == item.ChapterId) 1 else 0).toByte()
                    list.childFlag =
                        if (it.childFlag) 1 else 0
                    // Narrowed to Short, so counts above 32767 wrap to negative values.
                    list.count = it.item_progress_now.toShort()
                    list.totalCount = it.item_progress_all.toShort()
                    list.name = it.item_name
                    lis.add(list)
                }
                EventBus.getDefault().postSticky(lis)
                intent.putExtra("DIRECTORY_JSON", true)
                // Carries the tapped position, which matches the entry order of the posted list.
                intent.putExtra("DIRECTORY_JSON_DEFAULT", it)
                intent.putExtra("COURSE_NAME", item.item_name)
            }

        }
        startActivity(intent)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == ChatperListCode) {
            // A full load clears the old rows before the parsed "object" array is added.
            if (mAdapter.data.size > 0) {
                mAdapter.clear()
            }
            val Json = NBSJSONObjectInstrumentation.init(response!!).getString("object")
            add_data_brush(Json, false)
        } else if (reqcode == ChatperRefreshCode) {
            val Json = NBSJSONObjectInstrumentation.init(response!!).getString("object")
            add_data_brush(Json, true)
        }
    }

    /**
     * b is true only for the refresh code. The pull-to-refresh indicator is finished in every
     * case, even when type is outside 0 to 2.
     */
    private fun add_data_brush(json: String, b: Boolean) {
        when (type) {
            0 -> {
                if (!b) {
                    add_itemone_data(json)
                } else {
                    refreshProgress(json)
                }
            }
            2, 1 -> {
                add_test_paper(json)
            }
        }
        SmartRefresh.finishRefresh()
    }

    /**
     * For each returned chapter, the adapter row with the same id gets its done count updated. Ids
     * not on screen are skipped, and the total and names stay unchanged. For example, id A with
     * questionQuantity 7 sets row A's item_progress_now to 7.
     */
    private fun refreshProgress(json: String) {
        val jsonarray = NBSJSONArrayInstrumentation.init(json)
        for (i in 0..jsonarray.length() - 1) {
            val item = item_bean()
            val jsonone = jsonarray.getJSONObject(i)
            item.viewType = mAdapter.Item_zero
            item.item_progress_all = jsonone.getInt("questionCount")
            item.item_progress_now = jsonone.getInt("questionQuantity")
            item.ChapterId = jsonone.getString("id")
            for (j in 0 until mAdapter.data.size) {
                if (item.ChapterId == mAdapter.data[j].ChapterId) {
                    mAdapter.data[j].item_progress_now = jsonone.getInt("questionQuantity")
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * freeFlag 0 makes a row tappable, and childrenFlag 1 makes a tap load sub-chapters. An empty
     * array shows the NoData view.
     */
    private fun add_itemone_data(json: String) {
        val jsonarray = NBSJSONArrayInstrumentation.init(json)
        Log.d("asasasaasas", json)
        val dates = arrayListOf<item_bean>()
        for (i in 0..jsonarray.length() - 1) {
            val item = item_bean()
            val jsonone = jsonarray.getJSONObject(i)
            item.viewType = mAdapter.Item_zero
            item.item_lock_or_more = jsonone.getInt("freeFlag") == 0
            item.item_name = jsonone.getString("chapterName")
            item.item_progress_all = jsonone.getInt("questionCount")
            item.item_progress_now = jsonone.getInt("questionQuantity")
            item.ChapterId = jsonone.getString("id")
            item.childFlag = jsonone.getInt("childrenFlag") == 1
            dates.add(item)
        }
        mAdapter.setNewData(dates)
        if (mAdapter.data.size == 0) {
            NoData.visibility = View.VISIBLE
        } else {
            NoData.visibility = View.GONE
        }
    }

    /**
     * Same as add_itemone_data but with Item_one rows. questionQuantity is not read, so
     * item_progress_now keeps the bean's default.
     */
    private fun add_test_paper(json: String) {
        val jsonarray = NBSJSONArrayInstrumentation.init(json)
        Log.d("asasasaasas", json)
        val item_beans = arrayListOf<item_bean>()
        for (i2 in 0..jsonarray.length() - 1) {
            val item = item_bean()
            val jsonone = jsonarray.getJSONObject(i2)
            item.viewType = mAdapter.Item_one
            item.item_lock_or_more = jsonone.getInt("freeFlag") == 0
            item.item_name = jsonone.getString("chapterName")
            item.item_progress_all = jsonone.getInt("questionCount")
            item.ChapterId = jsonone.getString("id")
            item.childFlag = jsonone.getInt("childrenFlag") == 1
            item_beans.add(item)
        }
        mAdapter.setNewData(item_beans)
        if (mAdapter.data.size == 0) {
            NoData.visibility = View.VISIBLE
        } else {
            NoData.visibility = View.GONE
        }
    }
    /**
     * Supplies the layout that holds exam_recycle, SmartRefresh and NoData.
     */
    override fun initLayout(): Int {
        return R.layout.brush_child_activity
    }
}
