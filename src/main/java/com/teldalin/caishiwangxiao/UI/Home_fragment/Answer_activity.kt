/*
 * Shows a screen with two tabs, "常见问题" and "我的提问", as a header row in a two-column grid above a
 * pager of Child_Answer fragments. Tapping a header moves the pager, and the pager's change
 * callback moves the highlighted header. A floating ChatView opens Put_Answer for buyers and
 * offers purchase otherwise, with dialogBuy routing to phone binding or payment. All inputs come
 * from intent extras written by start.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ChatView
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.erroe_bean_top
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.ErrorQuestion_Adapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.InputPhoneActivity
import com.teldalin.caishiwangxiao.UI.Mine_fragment.PayforActivity
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.teldalin.caishiwangxiao.base.ViewPager.PagerAdapter
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.android.synthetic.main.answer_activity.*

class Answer_activity : BaseCompatActivity() {
    private var fragmentPos = 0
    private val fragmentArr = ArrayList<Fragment>()
    // Created lazily with an empty list; the real fragments are supplied later through setFragment
    // in add_data_top_recycle_answer.
    private val fAdapter by lazy { PagerAdapter(supportFragmentManager, this, vp_viewpgaer, ArrayList<Fragment>()) }
    private val top_Adapter by lazy { ErrorQuestion_Adapter(this, ArrayList()) }
    // These extras are read on first access, and their keys must match those written in start; a
    // missing string extra reads as null.
    val SoureceId by lazy { intent.getStringExtra("SoureceId") }
    val SourceType by lazy { intent.getStringExtra("SourceType") }
    val IsBuy by lazy { intent.getBooleanExtra("IsBuy", false) }
    private val defaultCourseId by lazy { intent.getStringExtra("defaultCourseId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.answer_activity)
        back.setOnClickListener {
            finish()
        }

        rv_top.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv_top.adapter = top_Adapter
        // This must run before checked(0), because checked reads item 0 from top_Adapter, which
        // stays empty until setNewData fills it.
        add_data_top_recycle_answer()
        checked(0)
        top_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // Header positions equal pager positions because headers and fragments are
                // appended in the same order.
                vp_viewpgaer.currentItem = position
            }

        })
        val chatView = ChatView(this)
        chatView.show()
        chatView.setOnClickListener(View.OnClickListener {
            if (!IsBuy) {
                // 用户未购买课程
                QMUIDialog.MessageDialogBuilder(this)
                        .setMessage("亲，您还没有购买课程哦")
                        .addAction("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .addAction("去购买") { dialog, _ ->
                            dialog.dismiss()
                            dialogBuy()
                        }
                        .show()

                return@OnClickListener
            }
            // A question screen opens only when Stata is false.
            val stata = chatView.Stata

            if (!stata) {
                // SourceType maps lecture to "3", group to "1" and course to "2"; any other value
                // keeps the initial value.
                var type = ""
                if (SourceType == "lecture") type = "3"
                if (SourceType == "group") type = "1"
                if (SourceType == "course") type = "2"
                Put_Answer.start(this, type, SoureceId)
            }
        })

        search_answer.setOnClickListener {
            Search_Answer.start(this);
        }

    }

    fun dialogBuy() {
        // Tourists always go to phone binding. WeChat logins go there only when the stored mobile
        // is empty. Everyone else opens payment for defaultCourseId.
        val loginType = SpTool.getlogintype()
        if (loginType == SpTool.loginType.tourists) {
            InputPhoneActivity.start(this)
            ToastTool.show("请您绑定手机号后再购买哦！")
            return
        }


        // The !! throws if getMobile returns null.
        if (loginType == SpTool.loginType.wexin && SpTool.getMobile()!!.isEmpty()) {
            ToastTool.show("请您绑定手机号后再购买哦！")
            InputPhoneActivity.start(this)
            return
        }
        PayforActivity.start(this, defaultCourseId)
    }

    // Always clears the flag, unlike checked, which toggles it.
    private fun default_checked(pos: Int) {
        top_Adapter.getItem(pos).check_error = false
        top_Adapter.notifyItemChanged(pos)
    }

    private fun checked(pos: Int) {
        // Because this toggles, calling it on an already selected item would deselect it; the
        // pager callback avoids that by calling it only for a new position.
        if (top_Adapter.getItem(pos).check_error) {
            top_Adapter.getItem(pos).check_error = false
            top_Adapter.notifyItemChanged(pos)
        } else {
            top_Adapter.getItem(pos).check_error = true
            top_Adapter.notifyItemChanged(pos)
        }
    }

    private fun add_data_top_recycle_answer() {
        val order = ArrayList<erroe_bean_top>()

        val commonItem = erroe_bean_top()
        commonItem.error_top_name = "常见问题"
        order.add(commonItem)
        fragmentArr.add(Child_Answer.newInstance(0, SoureceId, SourceType))
        val myItem = erroe_bean_top()
        myItem.error_top_name = "我的提问"
        order.add(myItem)
        fragmentArr.add(Child_Answer.newInstance(1, SoureceId, SourceType))

        fAdapter.setFragment(fragmentArr)
        fAdapter.setLimitPager(3)
        // Starting at fragmentPos (0) keeps the first page in step with header 0, which onCreate
        // marks as checked.
        fAdapter.index = fragmentPos

        top_Adapter.setNewData(order)

        fAdapter.addPagerIndexListener(object : PagerAdapter.OnPagerChangeListener {
            override fun Callback(position: Int) {
                // For example, moving from page 0 to 1 clears item 0, sets item 1 and stores 1; a
                // repeated callback for 1 then changes nothing.
                if (position != fragmentPos) {
                    default_checked(fragmentPos)
                    checked(position)
                    fragmentPos = position
                }
            }
        })
    }

    inner class DiscoverFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {


        override fun getItem(position: Int): Fragment {
            return fragmentArr[position]
        }

        override fun getCount(): Int {
            return fragmentArr.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        }
    }


    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
        }
    }

    companion object {
        /**
         * Puts each argument under the key that the matching lazy property reads, including the
         * spelling "SoureceId".
         */
        fun start(context: Context, SourceType: String, SoureceId: String, isBuy: Boolean, defaultCourseId: String) {
            val intent = Intent(context, Answer_activity::class.java)
            intent.putExtra("SourceType", SourceType)
            intent.putExtra("SoureceId", SoureceId)
            intent.putExtra("IsBuy", isBuy)
            intent.putExtra("defaultCourseId", defaultCourseId)
            context.startActivity(intent)
        }
    }
}
