/*
 * Shows a course's study groups followed by its teachers in one list. initialize sends the group
 * request, and its reply adds group rows to the shared chatListAdapter. Only after that reply does
 * the teacher request go out, so teacher rows always land after the groups. Both replies arrive in
 * handlerRespSuccess, told apart by request code. A tap opens the group info screen for group rows
 * and the user details screen for every other row.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment

import android.os.Bundle
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Message_fragment.GroupInfoActivity
import com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter.ChatListAdapter
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.GroupBean
import com.teldalin.caishiwangxiao.UI.discover_fragment.User_details
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import kotlinx.android.synthetic.main.study_group_fragment.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * 学习群：课程的群（进群 → 群资料）和老师（发消息 → 老师主页）
 */
class StudyGroup_Fragment : BaseFragment() {

    companion object {
        /**
         * The course id travels in the fragment arguments so it survives the system recreating the
         * fragment; courseId reads it back lazily on first use.
         */
        fun newInstance(CourseId: String, page: Int): StudyGroup_Fragment {
            val fragment = StudyGroup_Fragment()
            val bundle = Bundle()
            bundle.putString("CourseId", CourseId)
            bundle.putInt("PAGE", page)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * arguments!! throws unless the fragment was created through newInstance; the value is read
     * once and then cached.
     */
    private val courseId by lazy { arguments!!.getString("CourseId") }
    private val chatListAdapter: ChatListAdapter by lazy { ChatListAdapter(context!!, ArrayList<GroupBean>()) }
    /**
     * Each code is passed as both taskType and request tag, so handlerRespSuccess can tell the two
     * replies apart; the two codes must differ.
     */
    private val GroupListCode = 1010120
    private val SingleListCode = 1010121

    override fun initLayout(): Int {
        return R.layout.study_group_fragment
    }

    override fun initialize() {
        GroupRecycle.adapter = chatListAdapter
        chatListAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                val bean = chatListAdapter.getItem(position)
                // Rows are told apart by viewType only; a group row's messageCode holds jmGroupId
                // and must be numeric, because toLong() throws otherwise.
                if (bean.viewType == chatListAdapter.Group) {
                    GroupInfoActivity.start(context!!, bean.messageCode.toLong(), bean.messageName)
                } else {
                    User_details.start(context!!, bean.messageID)
                }
            }
        })
        // Only this first request shows the loading dialog; the teacher request that follows is
        // sent without one.
        GET(context, GroupListCode, "https://api.school.example/v3/api/chat/group/list/$courseId", GroupListCode, true)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        when (reqcode) {
            GroupListCode -> {
                // getJSONArray throws when the reply has no "object" array; rows are appended,
                // never replaced, so a repeated reply adds duplicate rows.
                val jsonArray = JSONObject(response).getJSONArray("object")
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    val bean = GroupBean()
                    bean.viewType = chatListAdapter.Group
                    bean.messageID = obj.optString("id")
                    // optString gives "" for a missing key, so an absent field leaves an empty
                    // string rather than null.
                    bean.messageCode = obj.optString("jmGroupId")
                    bean.messageName = obj.optString("name")
                    bean.messageavatar = obj.optString("avatar")
                    chatListAdapter.addItem(bean)
                }
                // 群列表之后再取老师，行序：群在前，老师在后
                GET(context, SingleListCode, "https://api.school.example/v3/api/teacher/list/$courseId", SingleListCode, false)
            }
            SingleListCode -> {
                val jsonArray: JSONArray = JSONObject(response).getJSONArray("object")
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    val bean = GroupBean()
                    // Teacher rows leave messageCode unset; their messageID is the id that a tap
                    // hands to User_details.
                    bean.viewType = chatListAdapter.Single
                    bean.messageID = obj.optString("id")
                    bean.messageName = obj.optString("nickname")
                    bean.messageavatar = obj.optString("headerUrl")
                    chatListAdapter.addItem(bean)
                }
            }
        }
    }
}
