/*
 * Displays a group's members as one list grouped by role, built from a JSON array string that
 * arrives in the launching intent. start puts that string under the "data" key. onCreate then sets
 * the layout, wires the back button and title, and fills the RecyclerView through Add_DATA. The
 * search button passes the same raw string on to SearchListActivity.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter.GroupUserListAdapter
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.GroupListBean
import com.teldalin.caishiwangxiao.base.BaseCompatActivity

import kotlinx.android.synthetic.main.userlist.*

import org.json.JSONArray

class GroupListUserActivity : BaseCompatActivity() {

    /**
     * Raw JSON array text, read from the intent on first access and shared by the list-building
     * code and the search launch.
     */
    private val data by lazy {
        intent.getStringExtra("data")
    }

    /**
     * Starts empty and receives rows only from Add_DATA, which also reads its view-type constants
     * from this same instance.
     */
    private val ListAdapter by lazy {
        GroupUserListAdapter(this, ArrayList())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.userlist)
        InitView()
        onclick()
    }

    private fun onclick() {
        search.setOnClickListener {
            SearchListActivity.start(this, data)
        }
    }

    private fun InitView() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "群成员"
        InitRecycle()
    }

    private fun InitRecycle() {
        UserList.layoutManager = LinearLayoutManager(this)
        UserList.adapter = ListAdapter
        Add_DATA()
    }

    companion object {
        /**
         * Stores the member JSON under "data", the key that the lazy data field reads back.
         */
        fun start(context: Context, data: String) {
            val intent = Intent(context, GroupListUserActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    private fun Add_DATA() {
        // getString throws if an element lacks "role", "loginName" or "avatar", and toInt throws
        // on a non-numeric role.
        val jsonArr = JSONArray(data)
        //解析数据
        var admin = 0
        var teacher = 0
        var stu = 0

        val BeanList1=ArrayList<GroupListBean>()
        val BeanList2=ArrayList<GroupListBean>()
        val BeanList3=ArrayList<GroupListBean>()


        for (i in 0..jsonArr.length()-1){
            val  data=jsonArr.getJSONObject(i)
            // Roles 1 and 2 both count as admins, 4 as teachers and 3 as students. Any other role
            // value is dropped and not counted. BeanList2 holds teachers and BeanList3 holds
            // students.
            when(data.getString("role").toInt()){
                1,2->{
                   val mess=  GroupListBean().apply {
                        viewType=   ListAdapter.ContentView
                       ListName=data.getString("loginName")
                       ListImg= HeaderToP.Header(data.getString("avatar"))
                       role=data.getString("role")
                   }
                    BeanList1.add(mess)
                    admin = admin.plus(1)
                }
                3->{
                    val mess=  GroupListBean().apply {
                        viewType= ListAdapter.ContentView
                        ListName=data.getString("loginName")
                        ListImg= HeaderToP.Header(data.getString("avatar"))
                        role=data.getString("role")
                    }
                    BeanList3.add(mess)
                    stu = stu.plus(1)
                }
                4->{
                    val mess=  GroupListBean().apply {
                        viewType= ListAdapter.ContentView
                        ListName=data.getString("loginName")
                        ListImg= HeaderToP.Header(data.getString("avatar"))
                        role=data.getString("role")
                    }
                    BeanList2.add(mess)
                    teacher = teacher.plus(1)
                }
            }
       }
        // Sections are always appended in the order admin, teacher, student, whatever the JSON
        // order, and an empty group gets neither a header nor rows. For example, roles [3,1,4,3]
        // give an admin header with 1 row, a teacher header with 1 row, then "学员（2 人）" with 2
        // rows.
        if (admin!=0){
            val listtitle=GroupListBean().apply {
                viewType=ListAdapter.titleView
                titleText="管理员（$admin 人）"
            }
            ListAdapter.addItem(listtitle)
            ListAdapter.LoadMore(BeanList1)
        }
        if (teacher!=0){
            val listtitle=GroupListBean().apply {
                viewType=ListAdapter.titleView
                titleText="老师（$teacher 人）"
            }
            ListAdapter.addItem(listtitle)
            ListAdapter.LoadMore(BeanList2)
        }
        if (stu!=0){
            val listtitle=GroupListBean().apply {
                viewType=ListAdapter.titleView
                titleText="学员（$stu 人）"
            }
            ListAdapter.addItem(listtitle)
            ListAdapter.LoadMore(BeanList3)
        }
    }
}
