/*
 * Shows a course's chapters as an expandable list, with one header row per chapter and its
 * lectures inserted below it on demand. initialize wires the RecyclerView, requests the chapter
 * tree for the classroom and course given in the arguments, and attaches the click handler. The
 * response is split into header rows, which go to the adapter, and lecture rows, which are kept in
 * allData. Lecture rows are copied into the adapter list when a header is expanded and removed
 * when it is collapsed. Tapping a lecture opens Class_details and posts the whole list state as a
 * sticky EventBus event.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Foo
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.VideoDuration
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.ChangeBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.FirstBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.broad_item_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Class_details
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.B_child_Adapter
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.ChapterObject
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.ClassChapterBean
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.Lecture
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.child_activity.*
import org.greenrobot.eventbus.EventBus

public class class_second_child_fragment : BaseFragment() {

    /**
     * Created on first use with context!!, so it must not be touched before the fragment is
     * attached. It starts empty and gets its header rows from addRecycleDataTopSecond.
     */
    private val mAdapter by lazy {
        B_child_Adapter(context!!, ArrayList<broad_item_Bean>())
    }
    /**
     * Holds every lecture row of every chapter in response order, and never holds header rows.
     * Rows are only appended, so when the list starts empty a lecture's index here equals its pos.
     */
    private val allData by lazy {
        arrayListOf<broad_item_Bean>()
    }

    /**
     * Read lazily from the arguments bundle that newInstance fills; arguments!! throws if the
     * fragment was built without one.
     */
    private val ClassRoomId by lazy {
        arguments!!.getString("ClassRoomId")
    }

    private val courseId by lazy {
        arguments!!.getString("courseId")
    }

    val CHAPTER_LIST = 1000 * 1000 + 10000

    private val TAG = "....."
    /**
     * Running lecture counter, incremented once per lecture row and never reset, so the first load
     * numbers lectures 0, 1, 2 across all chapters.
     */
    var pos = 0
    override fun initLayout(): Int {
        return R.layout.child_activity
    }

    /**
     * The adapter must be set on the RecyclerView before the request's callback fills it.
     */
    override fun initialize() {
        init_recycle()
        getChapterList()

        onclick()
    }

    /**
     * Asks for the classroom's chapters with their lecture children and watch times, sending the
     * stored cookie and token as headers. courseId!! throws here if newInstance was given a null
     * course id.
     */
    private fun getChapterList() {
        Log.d(TAG, "getChapterList: " + courseId + " ----->>>>   " + ClassRoomId)
        var params = HashMap<String, String>()
        params.put("type", "video")
        params.put("children", "true")
        params.put("watchTime", "true")
        params.put("courseId", courseId!!)

        OkGo.get<String>(
            "https://api.edu-platform.example/v3/api/kc/classroom/chapter/" + ClassRoomId
        )
            .params(params)
            .headers(
                "Cookie",
                Tool_Data.getInstance().get(context, "cookie", "")
            )
            .headers("token",  Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                // Gson maps the body to ClassChapterBean, and its object list of chapters is
                // turned into rows.
                override fun onSuccess(response: Response<String>) {
                    Log.d(TAG, "getChapterList-->response: " + response.body())
                    var result = Gson().fromJson(response.body(), ClassChapterBean::class.java)
                    addRecycleDataTopSecond(result.`object`)
                }
            })
    }

    private fun init_recycle() {
        rv_recycle.layoutManager = LinearLayoutManager(context!!)
        rv_recycle.adapter = mAdapter
    }

    private fun onclick() {
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                val date = mAdapter.getItem(position) as broad_item_Bean
                // A tapped header toggles its zhankai flag and then inserts or removes that
                // chapter's lectures.
                if (date.viewType == mAdapter.child_two) {//点击child_item
                    if (!date.zhankai) {//没展开（收缩）
                        date.zhankai = true
                        // Walks allData backwards and inserts each matching lecture at position +
                        // 1, so each insert lands above the previous one. Lectures L0, L1, L2 are
                        // inserted as L2, L1, L0 and appear below the header as L0, L1, L2.
                        for (i in allData.size - 1 downTo 0) {
                            val bean = allData[i]
                            if (bean.viewType === date.viewType) {
                                break
                            }

                            if (bean.item_id.equals(date.item_id)
                            ) {
                                mAdapter.data.add(position + 1, bean)
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {//展开状态 再次点击收缩
                        date.zhankai = false
                        // Collapses by scanning from the end of the adapter list back to the
                        // header and removing rows with the header's item_id, skipping the header
                        // itself. Going backwards keeps the indices of rows not yet visited valid
                        // after each removeAt.
                        for (i in mAdapter.itemCount - 1 downTo position) {
                            val bean = mAdapter.getItem(i) as broad_item_Bean
                            if (!TextUtils.isEmpty(bean.item_id)) {
                                if (bean.item_id.equals(date.item_id) && i !== position) {
                                    mAdapter.data.removeAt(i)
                                }
                            }
                            if (i == position) {
                                break
                            }

                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
                else if (date.viewType == mAdapter.child_broad) {
                    // A tapped lecture snapshots both the visible rows and allData into a
                    // ChangeBean, along with its pos and the classroom id. It then starts
                    // Class_details and posts the bean as sticky, so a subscriber registered after
                    // this call still receives it.
                    var bean = FirstBean()
                    var changeBean = ChangeBean()
                    for (i in mAdapter.data) {
                        changeBean.buyBean.add(i)
                    }
                    for (i in allData) {
                        changeBean.allData.add(i)
                    }
                    changeBean.vediopos = date.pos
                    changeBean.ClassRoomId = ClassRoomId.toString()
                    bean.ChangeBean = changeBean
                    Class_details.start_isbuy(context!!, date.LectureId!!, courseId, date.pos, date.play_time)
                    EventBus.getDefault().postSticky(bean)
                }
            }
        }, false)
    }


    /**
     * Each chapter becomes one header row that carries the chapter id as item_id, and each of its
     * lectures becomes a row sharing that item_id. Only headers go into the adapter; lectures go
     * into allData.
     */
    private fun addRecycleDataTopSecond(json: ArrayList<ChapterObject>) {
        var dataBeanList = ArrayList<broad_item_Bean>()

        for (i in 0..json.size - 1) {
            var bean = json.get(i) as ChapterObject
            var c_data = bean.lectures

            var father_bean = broad_item_Bean()
            father_bean.viewType = mAdapter.child_two
            father_bean.father_title_name = bean.name
            father_bean.item_id = bean.id
            dataBeanList.add(father_bean)
            for (i in 0..c_data.size - 1) {
                var item_son = c_data.get(i)
                var son_bean = broad_item_Bean()
                son_bean.item_id = father_bean.item_id
                son_bean.LectureId = item_son.id
                son_bean.viewType = mAdapter.child_broad

                son_bean.play_time = "28:12"
                son_bean.title_name_broad = item_son.name
                son_bean.entityId = item_son.entityId
                son_bean.stata_broad_play = "未观看"
                son_bean.tag = item_son.isFree
                son_bean.img_path = "NoAddress"
                son_bean.pos = pos++
                son_bean.play_time = Foo.change(item_son.entity.duration.toInt())
                son_bean.VedioId = item_son.entity.videoId
                // If reading the cover URL throws, img_path keeps the "NoAddress" value set above.
                try {
                    son_bean.img_path = item_son.entity.coverUrl
                } catch (e: Exception) {
                }

                son_bean.lookNumber = item_son.entity.lookNumber

                // A null watchTime makes !! throw, and the exception is swallowed, so WatchTime
                // keeps its current value.
                try {
                    son_bean.WatchTime = item_son.entity.watchTime!!.toInt()
                } catch (e: Exception) {
                }

                // A non-zero watch time shows the watched-up-to label with VideoDuration.secToTime
                // of the seconds, and zero shows the not-watched label.
                son_bean.stata_broad_play =
                    if (son_bean.WatchTime != 0) "观看至" + VideoDuration.secToTime(
                        son_bean.WatchTime
                    ) else "未观看"


                allData.add(son_bean)
            }
        }


        mAdapter.setNewData(dataBeanList)


        // Expands the first chapter by default, using the same backward insert as a header click
        // but at index 1. For example, headers H1 and H2, with H1 owning L0 and L1, give H1, L0,
        // L1, H2.
        if (mAdapter.data.size > 0) {//默认展开 第一组
            val data = mAdapter.data[0]
            data.zhankai = true
            for (i in allData.size - 1 downTo 0) {
                val bean = allData[i]
                if (bean.viewType === data.viewType) {
                    break
                }

                if (bean.item_id.equals(data.item_id)) {
                    mAdapter.data.add(1, bean)
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Refreshes the lecture at index flag of allData from a Lecture's entity, using the same
     * duration formatting and watch-time label as the initial load, then redraws the list. flag
     * must be a valid allData index.
     */
    private fun FormatVedioDetail(flag: Int, lec: Lecture) {
        Log.d(
            TAG,
            "FormatVedioDetail: " + lec.entity.lookNumber + " " + lec.entity.watchTime + " " + lec.entity.duration
        )

        allData.get(flag)!!.play_time = Foo.change(lec.entity.duration.toInt())
        allData.get(flag)!!.VedioId = lec.entity.videoId
        allData.get(flag)!!.img_path = lec.entity.coverUrl
        allData.get(flag)!!.lookNumber = lec.entity.lookNumber
        try {
            allData.get(flag)!!.WatchTime = lec.entity.watchTime!!.toInt()
        } catch (e: Exception) {
        }
        allData.get(flag)!!.stata_broad_play =
            if (allData.get(flag)!!.WatchTime != 0) "观看至" + VideoDuration.secToTime(
                allData.get(flag)!!.WatchTime
            ) else "未观看"
        mAdapter.notifyDataSetChanged()
    }

    /**
     * On each resume, rows switched to father_view are turned back into chapter headers and every
     * lecture's isCheck is cleared before the list is redrawn.
     */
    override fun onResume() {
        super.onResume()
        for (i in 0 until mAdapter.getData().size) {
            val description = mAdapter.getData()[i]
            if (description.viewType == mAdapter.father_view) {
                description.viewType = mAdapter.child_two
            }
        }

        for (i in 0 until allData.size) {
            allData[i]!!.isCheck = false
        }
        mAdapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * Puts both ids into the arguments bundle that the lazy ClassRoomId and courseId read.
         * courseId may be null here, but getChapterList requires it.
         */
        fun newInstance(ClassRoomId: String, courseId: String?): class_second_child_fragment {
            val fragment = class_second_child_fragment()
            val bundle = Bundle()
            bundle.putString("ClassRoomId", ClassRoomId)
            bundle.putString("courseId", courseId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
