/*
 * Builds GroupListUserActivity from a JSON array of five members, passed as the data extra, and
 * checks how its list groups them. It then follows the search entry into SearchListActivity and
 * filters there. Rows are read straight from GroupUserListAdapter's data, headers and names alike,
 * so no layout pass is needed. No server is involved: all input comes from the intent.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter.GroupUserListAdapter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Group members by role, and the nickname search over them. */
@RunWith(RobolectricTestRunner::class)
class GroupListUserActivityTest {
    /**
     * Roles are given as text. Judging by the expected rows, 1 and 2 fall under admins, 4 under
     * teachers and 3 under students.
     */
    private val members = JSONArray(listOf("王老师" to "4", "李同学" to "3", "张管理" to "1", "赵同学" to "3", "陈助教" to "2")
        .map { JSONObject().put("loginName", it.first).put("avatar", "/img/a.png").put("role", it.second) }).toString()

    /**
     * Header rows (viewType 1) give their titleText and other rows their ListName, so one list
     * checks both grouping and order.
     */
    private fun rows(activity: android.app.Activity, list: Int) =
        (activity.findViewById<RecyclerView>(list).adapter as GroupUserListAdapter).data
            .map { if (it.viewType == 1) it.titleText else it.ListName }

    @Test
    fun membersAreGroupedAdminsTeachersStudents() {
        val activity = Robolectric.buildActivity(GroupListUserActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GroupListUserActivity::class.java).putExtra("data", members)).setup().get()
        // Each header carries its group's count: the two members with roles 1 and 2 give 管理员（2 人）.
        // Within a group, members keep their input order.
        assertEquals(listOf("管理员（2 人）", "张管理", "陈助教", "老师（1 人）", "王老师", "学员（2 人）", "李同学", "赵同学"),
            rows(activity, R.id.UserList))

        activity.findViewById<View>(R.id.search).performClick()
        // The search screen is built from the intent the search tap started.
        val search = Robolectric.buildActivity(SearchListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Setting the text alone filters, with no button press. 同学 matches the two nicknames that
        // contain it.
        search.findViewById<EditText>(R.id.EditSearch).setText("同学")
        assertEquals(listOf("李同学", "赵同学"), rows(search, R.id.SearchRecycle))

        search.findViewById<EditText>(R.id.EditSearch).setText("钱")
        // A query with no match shows NoSearch, and the message quotes the typed text.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.NoSearch).visibility)
        assertEquals("没有找到昵称是钱的结果", search.findViewById<TextView>(R.id.search_field).text.toString())
    }
}
