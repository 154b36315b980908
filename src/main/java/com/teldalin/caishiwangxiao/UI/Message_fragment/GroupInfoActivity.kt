/*
 * Shows a chat group's details: the title from the launching intent, a member count with a grid of
 * up to five members, a list of notices, and tiles that open question, timetable, download and
 * classify screens. Startup sends only the group-info request. Each response is matched by its
 * request code in handlerRespSuccess, which takes the "object" field and passes it, with that
 * code, to Formatdata. The group-info branch of Formatdata stores the server's group id and course
 * id, then requests the member and notice lists. The member panel and the section below it stay
 * hidden until the member list arrives.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.UI.Home_fragment.Answer_activity
import com.teldalin.caishiwangxiao.UI.Home_fragment.Broad_Activity
import com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter.GroupListAdapter
import com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter.NoticeAdapter
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.GroupListBean
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.ListBean
import com.teldalin.caishiwangxiao.base.BaseCompatActivity

import org.json.JSONArray
import org.json.JSONObject

class GroupInfoActivity : BaseCompatActivity() {
    /**
     * Read from the intent on first use; if the extra is missing this is -1, and the info URL then
     * ends in -1.
     */
    private val GroupID by lazy {
        intent.getLongExtra("GROUPID", -1)
    }
    /**
     * Null when the extra is missing.
     */
    private val GroupName by lazy {
        intent.getStringExtra("GROUPNAME")
    }
    /**
     * Both adapters start with empty lists and get their rows from Formatdata once the matching
     * response arrives.
     */
    private val UserListAdapter by lazy {
        GroupListAdapter(this, arrayListOf())
    }
    private val NoticeAdapter by lazy {
        NoticeAdapter(this, arrayListOf())
    }
    /**
     * Raw JSON array text of the whole member list. It is set in the same Formatdata call that
     * makes MoreListUser visible, so it is filled before that panel can be tapped.
     */
    private var ListUser: String? = null
    /**
     * Request codes, each sent with its own GET and also used to pick the branch in
     * handlerRespSuccess and Formatdata, so they must stay distinct.
     */
    private val GroupUserList = 10050
    private val GroupInfo = 10049
    private val GroupInfoMessage = 10048
    private val GroupNotice = 10047
    private var SGroupId: String? = null
    private var courseId: String = ""

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_group_info)
        // Hidden until the member-list branch of Formatdata makes both views visible.
        findViewById<FrameLayout>(R.id.MoreListUser).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ListOther).visibility = View.GONE
        InitView()
        onclick()
        CenterViewOnclick()
    }

    private fun CenterViewOnclick() {
        findViewById<LinearLayout>(R.id.answerquestion).setOnClickListener {
            SGroupId?.let { Answer_activity.start(this, "group", it, true, courseId) }
        }
        findViewById<LinearLayout>(R.id.timetable).setOnClickListener {
            Broad_Activity.startTable(this, "直播课表", courseId, true)
        }
        findViewById<LinearLayout>(R.id.handoutdownload).setOnClickListener {
            Broad_Activity.startTable(this, "视频下载", courseId, true)
        }
        findViewById<LinearLayout>(R.id.datadownload).setOnClickListener {
            SGroupId?.let { ClassifyListActivity.start(this, it, courseId) }
        }
    }

    private fun onclick() {
        findViewById<FrameLayout>(R.id.MoreListUser).setOnClickListener {
            GroupListUserActivity.start(this, ListUser!!)
        }
    }

    private fun InitView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).apply {
            // toString on a null GroupName gives the text "null" rather than throwing.
            text = GroupName.toString()
        }
        Recycle()
    }

    @SuppressLint("WrongConstant")
    private fun Recycle() {
        // Five spans fit the five members Formatdata shows. The orientation is
        // LinearLayoutManager's VERTICAL constant, which is why the WrongConstant lint warning is
        // suppressed.
        findViewById<RecyclerView>(R.id.UserList).layoutManager =
            StaggeredGridLayoutManager(5, LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.UserList).adapter = UserListAdapter
        findViewById<RecyclerView>(R.id.NoticeRecycle).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.NoticeRecycle).adapter = NoticeAdapter
        // The only request sent at startup; the member and notice requests follow from its
        // response.
        GET(this, GroupInfo, "https://api.school.example/v3/api/chat/group/info/" + GroupID, GroupInfo, false)
    }


    override
    /**
     * Each branch parses the body, reads "object" as a string (the text of a nested object or
     * array), and forwards it. An unknown request code is ignored, and a body without "object"
     * makes getString throw.
     */
    fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == GroupInfo) {
            val string = JSONObject(response)
            val data = string.getString("object")
            Formatdata(data, reqcode)
        } else if (reqcode == GroupUserList) {
            val string = JSONObject(response)
            val data = string.getString("object")
            Formatdata(data, reqcode)
        } else if (reqcode == GroupInfoMessage) {
            val string = JSONObject(response)
            val data = string.getString("object")
            Formatdata(data, reqcode)
        } else if (reqcode == GroupNotice) {
            val string = JSONObject(response)
            val data = string.getString("object")
            Formatdata(data, reqcode)
        }
    }

    private fun Formatdata(json: String?, reqcode: Int) {
        if (reqcode == GroupInfo) {
            // SGroupId and courseId come from this response, not from the GROUPID extra. The
            // member and notice requests below are sent only after they are set. The click
            // handlers in CenterViewOnclick that need SGroupId do nothing until it is set, and
            // they pass courseId, which is "" until this runs.
            SGroupId = JSONObject(json).getString("id")
            courseId = JSONObject(json).getString("courseId")
            GET(this, GroupUserList, "https://api.school.example/v3/api/chat/group/member/list/" + SGroupId, GroupUserList, true)
            GET(this, GroupNotice, "https://api.school.example/v3/api/chat/group/notice/list/" + SGroupId, GroupNotice, false)

        } else if (reqcode == GroupUserList) {
            val jsonObject = JSONArray(json)
            // size is the last index, not the count. With 8 members, size is 7, len becomes 4,
            // indices 0..4 give five rows, and the label reads "8 人". With 3 members, len is 2 and
            // all three show. An empty array gives size -1, so the loop range 0..-1 is empty and
            // the label reads "0 人".
            val size = jsonObject.length() - 1
            val data: MutableList<GroupListBean> = mutableListOf()
            // Only the first five members are shown here; the full list opens on tap
            var len = 0
            if (size > 4) {
                len = 4
            } else if (size <= 4) {
                len = size
            }
            findViewById<TextView>(R.id.groupnumber).text = "${size + 1} 人"
            findViewById<FrameLayout>(R.id.MoreListUser).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ListOther).visibility = View.VISIBLE
            // The full JSON is kept so the tapped-open list receives every member, not just the
            // five built here.
            ListUser = json
            for (i in 0..len) {
                val jsonObject1 = jsonObject.getJSONObject(i)
                val GroupListBean = GroupListBean()
                val name = jsonObject1.getString("loginName")
                GroupListBean.ListName = name
                val Img = jsonObject1.getString("avatar")
                // Member avatars go through HeaderToP.Header, while notice avatars below get
                // Url.IMG_HOST prepended.
                GroupListBean.ListImg = HeaderToP.Header(Img)
                val id = jsonObject1.getString("loginId")
                GroupListBean.ListId = id
                val role = jsonObject1.getString("role")
                GroupListBean.role = role
                data.add(GroupListBean)
            }
            UserListAdapter.setNewData(data)
        } else if (reqcode == GroupInfoMessage) {


        } else if (reqcode == GroupNotice) {
            val jsonObject = JSONArray(json)
            // The same last-index pattern: 0..size covers every notice, and an empty array gives
            // an empty range, so an empty list is passed to the adapter.
            val size = jsonObject.length() - 1
            val data = arrayListOf<ListBean>()
            for (i in 0..size) {
                val jsonObject1 = jsonObject.getJSONObject(i)
                val ListBean = ListBean()
                val id = jsonObject1.getString("id")
                ListBean.Noticeid = id
                val content = jsonObject1.getString("content")
                ListBean.NoticeBody = content
                val createTime = jsonObject1.getString("createTime")
                ListBean.NoticeTime = createTime
                // authorInfo is read as a string and parsed again, so it is accepted either as a
                // nested object or as JSON stored in a string.
                val infoobject = JSONObject(jsonObject1.getString("authorInfo"))
                ListBean.IMG = Url.IMG_HOST + infoobject.getString("avatar")
                ListBean.SendNoticeName = infoobject.getString("nickname")
                data.add(ListBean)
            }
            NoticeAdapter.setNewData(data)
        }

    }

    companion object {
        /**
         * Puts the two extras that GroupID and GroupName read on first use.
         */
        fun start(context: Context, GroupId: Long, GroupName: String) {
            val intent = Intent(context, GroupInfoActivity::class.java)
            intent.putExtra("GROUPID", GroupId)
            intent.putExtra("GROUPNAME", GroupName)
            context.startActivity(intent)
        }
    }


}
