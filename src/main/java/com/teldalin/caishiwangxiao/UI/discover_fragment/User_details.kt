/*
 * Shows one user's profile screen. On creation it sends two GET requests built from the user id in
 * the launching intent, one for profile info and one for labels, and handlerRespSuccess routes
 * each reply by its request code. The info reply fills the name, avatar URL and introduction and
 * raises DetailState, after which isInitView builds the label list, a three-column tab bar and a
 * three-page ViewPager, and loads the avatar. Tab bar and pager stay in step through fragmentPos:
 * a column click moves the pager, and each page change unchecks the old column and checks the new
 * one.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter.User_detail_falg
import com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter.top_detail_title_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.User_Falg_Bean
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.User_column_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import kotlinx.android.synthetic.main.user_detail.*

import org.json.JSONArray
import org.json.JSONObject

class User_details : BaseCompatActivity() {
    var _nbs_trace: NBSTraceUnit? = null
    companion object {
        /**
         * The id travels under the "USERID" extra, which UserId reads back lazily on first use.
         */
        fun start(context: Context, userId: String) {
            val intent = Intent(context, User_details::class.java)
            intent.putExtra("USERID", userId)
            context.startActivity(intent)
        }
    }

    /**
     * Set only after the info reply is parsed and cleared again in isInitView, so tab setup runs
     * once per info reply.
     */
    private var DetailState = false
    private val Flag_Adapter by lazy { User_detail_falg(this@User_details, ArrayList()) }
    private val Column_Adapter by lazy { top_detail_title_Adapter(this@User_details, ArrayList()) }
    private val UserId by lazy { intent.getStringExtra("USERID") }
    /**
     * Pages in tab order; getItem and getCount read it, and add_data_column appends to it, so it
     * is filled before the pager adapter is attached.
     */
    private val fragmentArr by lazy { ArrayList<Fragment>() }

    /**
     * Request codes; each value is passed to GET and then matched in handlerRespSuccess to tell
     * the two replies apart.
     */
    private var getUserInfo = 10111
    private var UserListFlag = 10222
    /**
     * Both are filled from the info reply; introduce is handed to the third page when the tabs are
     * built, so it must already be parsed by then.
     */
    private var UserHeadImg = ""
    private var introduce = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after the views and requests are set up,
        // so the span covers layout inflation and request setup.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_detail)

        initView()
        onclick()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun onclick() {
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                finish()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    private fun initView() {
        GET(
            this@User_details, getUserInfo,
            "https://api.school.example/v3/api/teacher/info/" + UserId, getUserInfo, true
        )
        // The two requests are independent, so their replies may arrive in either order.
        GET(
            this@User_details, UserListFlag,
            "https://api.school.example/v3/api/teacher/label/" + UserId, UserListFlag, true
        )

    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        when (reqcode) {
            getUserInfo -> {
                // The payload sits under "object"; getString returns it as text, which
                // UserDetailHtmlText parses again, and a missing key throws JSONException.
                val jsonObj = JSONObject(response).getString("object")
                UserDetailHtmlText(jsonObj)
                DetailState = true
            }
            UserListFlag -> {
                val jsonObj = JSONObject(response).getString("object")
                add_data_flag(jsonObj)
            }
        }
        // Runs after every reply, but only the info branch sets DetailState. The tabs are
        // therefore built right after the info reply, and a label reply arriving later finds the
        // flag false and only fills the label list.
        isInitView()
    }

    private fun isInitView() {
        if (DetailState) {
            // build the tabs only once, whichever response comes last
            DetailState = false
            init_recycle()
            load_user_detail()
        }
    }

    private fun UserDetailHtmlText(json: String) {
        val jsonObj = JSONObject(json)
        // headerUrl is appended to Url.IMG_HOST to form the address that load_user_detail loads.
        UserHeadImg = Url.IMG_HOST + jsonObj.getString("headerUrl")
        introduce = jsonObj.getString("introduce")

        user_name.text=jsonObj.getString("nickname")
    }

    private fun init_recycle() {
        falg_recycle.adapter = Flag_Adapter
        // Three spans for three tabs, so the columns lay out in a single row.
        column_recycle.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        column_recycle.adapter = Column_Adapter
        add_data_column()
        Column_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                vp_viewpager.currentItem = position
            }

        })
    }

    private fun add_data_column() {
        val colList = ArrayList<User_column_Bean>()
        // With three pages, a limit of two keeps the other two pages alive whichever page is
        // shown.
        vp_viewpager.offscreenPageLimit = 2
        colList.add(
            User_column_Bean().apply {
                this.column_name = "动态"
                // The first column starts checked to match fragmentPos = 0 and the pager's first
                // page.
                this.set_check(true)
            })
        fragmentArr.add(User_detail_child_O_T.newInstance(UserId, 0))

        colList.add(
            User_column_Bean().apply {
                this.column_name = "在线课程"
            })
        fragmentArr.add(User_detail_child_O_T.newInstance(UserId, 1))

        colList.add(
            User_column_Bean().apply {
                this.column_name = "个人介绍"
            })
        fragmentArr.add(User_detail_txt.newInstance(introduce))


        val discoverFragmentAdapter = DiscoverFragmentAdapter(supportFragmentManager)
        //绑定adapter
        vp_viewpager.adapter = discoverFragmentAdapter
        vp_viewpager.addOnPageChangeListener(DiscoverPageChangeListener())
        // fragmentPos is still 0 here, so the pager opens on the first page.
        vp_viewpager.currentItem = fragmentPos
        Column_Adapter.setNewData(colList)
    }

    inner class DiscoverFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentArr[position]

        }

        override fun getCount(): Int {
            return fragmentArr.size

        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            //对ViewPager页号填充的页面进行销毁
            super.destroyItem(container, position, obj)
        }
    }

    /**
     * Index of the currently checked column; onPageSelected reads it to uncheck that column before
     * overwriting it.
     */
    private var fragmentPos = 0

    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(p0: Int) {}

        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

        override fun onPageSelected(pos: Int) {
            NBSActionInstrumentation.onPageSelectedEnter(pos, this)
            // Moving from page 0 to page 2 unchecks column 0, checks column 2 and leaves
            // fragmentPos at 2.
            default_(fragmentPos)
            checked(pos)
            fragmentPos = pos
            NBSActionInstrumentation.onPageSelectedExit()
        }
    }

    /**
     * Marks one column and notifies only that row, so the other columns are not rebound.
     */
    private fun checked(index: Int) {
        Column_Adapter.getItem(index).is_check = true
        Column_Adapter.notifyItemChanged(index)
        vp_viewpager.currentItem = index
    }

    private fun default_(index: Int) {
        Column_Adapter.getItem(index).is_check = false
        Column_Adapter.notifyItemChanged(index)
    }


    private fun add_data_flag(json: String) {
        val list = ArrayList<User_Falg_Bean>()
        val jsonArray = JSONArray(json)
        Log.d("labelsTeacher", json)
        for (i in 0 until jsonArray.length()) {
            val jsonObj = jsonArray.getJSONObject(i)
            list.add(
                User_Falg_Bean().apply {
                    // Each label is wrapped in hashes, so a name "math" shows as "#math#".
                    Flag_name = "#" + jsonObj.getString("name") + "#"
                }
            )
        }
        // May run before init_recycle attaches Flag_Adapter to falg_recycle; the lazily created
        // adapter holds the list until then.
        Flag_Adapter.setNewData(list)

    }

    private fun load_user_detail() {
        // Called only from isInitView after UserDetailHtmlText, so UserHeadImg already holds the
        // full address.
        PicassoUtils.loadNormalCropCircleUrl(UserHeadImg, user_img_head, R.mipmap.teacher_head)
    }


    /**
     * This override and the lifecycle overrides below only wrap the framework call with the
     * agent's begin and end hooks; keep super between them so the measured span covers it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.getName());
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.getName());
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.getName());
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.getName());
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.getName());
        super.onStop()
    }


}
