/*
 * Builds the home screen: a tab strip bound to a two-page ViewPager, an auto-playing image banner,
 * a label that opens the chooser, and shortcut buttons that start other activities. initialize
 * wires listeners and views, then sends two requests whose replies arrive in handlerRespSuccess,
 * told apart only by the request codes learn_industry_code and BANNER. The banner reply fills
 * ImgData and a URL list in the same order, which initBanner hands to XBanner. The click listener
 * later reads ImgData by banner position, so the two lists must stay aligned.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.CurrencyView.SearchActivity
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.setIntofTab
import com.teldalin.caishiwangxiao.UI.Chose.Choose_Activity
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Home_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.SectionsPageAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.dds.x5web.X5WebViewActivity
import com.google.android.material.tabs.TabLayout
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.transformers.Transformer

import kotlinx.android.synthetic.main.home_fragment.*

import org.json.JSONArray
import org.json.JSONObject

class Home_fragment : BaseFragment() {
    private var data: ArrayList<*>? = null
    /**
     * Banner entries in server order, refilled on each banner reply and indexed by banner position
     * when a page is clicked.
     */
    var ImgData = ArrayList<Home_Bean>()
    internal lateinit var urlList: MutableList<Fragment>
    /**
     * Request codes. handlerRespSuccess compares reqcode with these values to pick the parser, so
     * the two values must differ.
     */
    private val learn_industry_code = 10000
    private val BANNER = 10001
    /**
     * Read from Tool_Data in init_network_data and appended to the detail request path.
     */
    private var learn_id = ""

    override fun initialize() {
        // Selected tabs get bold text and unselected ones the default face. A custom tab view is
        // inflated on first use so the android.R.id.text1 lookup has a view to find. The listener
        // is added before push_data creates the tabs.
        this.title_name.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.custom_tab_layout_text)
                }
                val textView = tab.customView!!.findViewById(android.R.id.text1) as TextView
                textView.setTextColor(title_name.getTabTextColors())
                textView.typeface = Typeface.DEFAULT_BOLD
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.custom_tab_layout_text)
                }
                val textView = tab.customView!!.findViewById(android.R.id.text1) as TextView
                textView.typeface = Typeface.DEFAULT
                textView.setTextColor(title_name.getTabTextColors())
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // setTabWidthSame runs after push_data, so the tabs created there already exist when it is
        // called.
        init()
        init_network_data()
        push_data()
        scroll_listener()
        //自动适配tab宽度
        setIntofTab.setTabWidthSame(this.title_name)

        //切换意向行业
        onclick_learn_industry()

        search_home.setOnClickListener {
            SearchActivity.start(this.context!!)
        }

        //banner点击跳转
        banner_home.setOnItemClickListener { banner, position ->
            try {
                // Positions match ImgData only when the server sent items. With the Nodata
                // placeholder, ImgData is empty, so ImgData[0] throws and the catch leaves the
                // click with no effect. Types other than url are ignored.
                val mbean_banner: Home_Bean = ImgData[position]
                when (mbean_banner.banner_type) {
                    //网页
                    "url" -> {
                        //跳转h5页面
                        X5WebViewActivity.openActivity(this.context as Activity, mbean_banner.banner_linkpath)
                        Log.e("Urlweb", mbean_banner.banner_linkpath)
                    }
                    else -> {}
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * 初始化网络数据
     */
    private fun init_network_data() {
        learn_id = Tool_Data.getInstance().get(context, "studentIdeaId", "")
        LogUtils.e("learn_id=$learn_id")
        val jsonObject = JSONObject()
        //意向行业名称
        POST(context, learn_industry_code, "https://api.school.example/v3/api/kc/studentIdea/detail/" + learn_id, jsonObject, learn_industry_code, false)
        //滚动图片请求url
        GET(context, BANNER, "https://api.school.example/v3/api/sys/adv/banner", BANNER, false)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        // The payload is a JSON string stored under object. If the inner JSON lacks showName or
        // fails to parse, the fallback label is shown. Only the inner parse is inside the try.
        if (reqcode == learn_industry_code) {
            val object1 = JSONObject(response!!).getString("object")
            learn_industry.text = try {
                JSONObject(object1).getString("showName")
            } catch (e: Exception) {
                "选择意向"
            }
        } else if (reqcode == BANNER) {
            // Clearing first makes a repeated reply replace the old entries instead of appending
            // to them. ImgData and list are filled in the same loop, so index i matches banner
            // page i. For example, three items give three URLs, each made of IMG_HOST followed by
            // that item's content.
            if (ImgData.size > 0) {
                ImgData.clear()
            }
            val object1 = JSONObject(response!!).getString("object")
            val list = ArrayList<String>()

            val jsonArray = JSONArray(object1)
            var homeBean: Home_Bean?

            val length = jsonArray.length()
            data = ArrayList<Home_Bean>()
            if (length > 0) {
                for (i in 0..(length - 1)) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    homeBean = Home_Bean()
                    homeBean.banner_path = jsonObject.getString("content")
                    homeBean.banner_linkpath = jsonObject.getString("doContent")
                    homeBean.banner_type = jsonObject.getString("type")
                    ImgData.add(homeBean)
                    list.add("${Url.IMG_HOST}${homeBean.banner_path}")
                    (data as ArrayList<Home_Bean>).add(homeBean)
                }
            }
            // An empty array still yields one banner page. The single entry Nodata is added to
            // list and data but not to ImgData.
            if (list.size == 0) {
                homeBean = Home_Bean()
                homeBean.banner_path = "Nodata"
                homeBean.banner_linkpath = ""
                homeBean.banner_type = "5"
                list.add("Nodata")
                (data as ArrayList<Home_Bean>).add(homeBean)
            }
            initBanner(list)
        }
    }

    /**
     * 切换意向行业
     */
    private fun onclick_learn_industry() {
        choose_home.setOnClickListener {
            // The label currently shown, either the fetched name or the fallback, is passed to the
            // chooser.
            Choose_Activity.startChoose(this.context!!, learn_industry.text.toString())
        }
    }

    /**
     * 监听页面滑动事件
     */
    private fun scroll_listener() {
        //viewpager自适应高度
        view_pager_home.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Resizes the pager to the measured height of the child view at that index, or to 500
            // when there is no such child. For example, selecting page 1 while getChildAt(1)
            // returns null sets the height to 500.
            override fun onPageSelected(position: Int) {
                view_pager_home.currentItem = position
                val childAt = view_pager_home.getChildAt(position)
                //子页面不存在时使用默认高度
                val childHeight = childAt?.measuredHeight ?: 500

                val layoutParams = view_pager_home.layoutParams
                layoutParams.height = childHeight

                view_pager_home.layoutParams = layoutParams
            }

        })

        //监听NestedScrollView滑动事件
        var ZeroPosition = 0
        // A scrollY of 0 logs that the top was reached. Any other offset is logged as a number.
        nsv_home.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY == ZeroPosition) {
                Log.d("nsv_home","滑动到顶部")
            }else{
                Log.d("nsv_home",scrollY.toString())
            }
        })
        
    }

    /*绑定viewpager与tab*/
    private fun push_data() {
        val viewPager: ViewPager = view_pager_home
        setupViewPager(viewPager)
        // setupWithViewPager builds the tabs from the adapter installed by setupViewPager, so that
        // call must come first.
        title_name.setupWithViewPager(view_pager_home)
        //修改tab文字颜色
        title_name.setTabTextColors(Utils.getApp().resources.getColor(R.color.push_uncheck), Utils.getApp().resources.getColor(R.color.push_check))
    }

    private fun setupViewPager(viewPager: ViewPager) {
        // childFragmentManager makes both pages children of this fragment.
        val adapter = SectionsPageAdapter(childFragmentManager)
        adapter.addFragment(Item_one(), "推荐好课")
        adapter.addFragment(Item_two(), "免费直播")
        viewPager.adapter = adapter
    }

    private fun init() {
        push_fragment()

        kaoshi.closeSuperb()
        kaoshi!!.setOnClickListener {
            // Each shortcut builds its intent with the application context but starts it through
            // this fragment's startActivity.
            val intent = Intent(Utils.getApp(), ExaminationActivity::class.java)
            startActivity(intent)
        }

        all_class.closeSuperb()
        all_class!!.setOnClickListener {
            val intent = Intent(Utils.getApp(), Class_home::class.java)
            startActivity(intent)
        }

        question.closeSuperb()
        question!!.setOnClickListener {
            val intent = Intent(Utils.getApp(), Question_home::class.java)
            startActivity(intent)
        }

    }

    /**
     * 切换项
     */
    private fun push_fragment() {
        urlList = ArrayList()
        urlList.add(Item_one())
        urlList.add(Item_two())
    }

    /**
     * 初始化banner
     */
    private fun initBanner(images: ArrayList<String>) {
        // images holds full URLs, or only Nodata. The adapter loads images[position] into each
        // page's ImageView through PicassoUtils, passing R.mipmap.defaultimg along.
        banner_home.setData(images, null)
        banner_home.setmAdapter(XBanner.XBannerAdapter { banner, model, view, position ->
            val ImageUrl = images[position]
            PicassoUtils.loadfilletUrlBanner(ImageUrl, view as ImageView, R.mipmap.defaultimg)
        })
        banner_home.setPageTransformer(Transformer.Default)
        // initBanner runs on every banner reply, so data, adapter and autoplay are set again each
        // time.
        banner_home.startAutoPlay()
    }


    override fun initLayout(): Int {
        return R.layout.home_fragment
    }
}
