/*
 * Shows a full-width bottom dialog for choosing one course out of a course package by its tag
 * codes. On creation it requests the package, groups the returned tag codes into parent rows with
 * their child tags, and pre-checks the tags of the course whose id equals defaultCourseId. After
 * that and after every tag toggle, ChoseItem finds the courses that carry all checked tags, limits
 * which tags stay choosable, shows the price range and keeps the first match in CheckCourse.
 * Confirm posts that course on EventBus; buy opens payment for it once a phone number is bound.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.DensityUtil
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.FatherMealBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.TagCodeBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.CoursePackageAdapter
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.CoursePackageChildAdapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.InputPhoneActivity
import com.teldalin.caishiwangxiao.UI.Mine_fragment.PayforActivity
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.Child_Bean
import com.teldalin.caishiwangxiao.base.BaseDialog
import com.google.gson.Gson

import kotlinx.android.synthetic.main.choose_class_item.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**套餐
 */
class Choose_class_item(
    private val childBean: Child_Bean,
    private val defaultCourseId: String,
    context: Context
) :
    BaseDialog(context, R.style.LJHAnimationDialog) {
    /**
     * Holds the course picked by ChoseItem; stays null until a package response yields at least
     * one matching course, and both buttons refuse to act while it is null.
     */
    private var CheckCourse: Any? = null
    /**
     * Passed to GETParams as the request code and matched again in handlerRespSuccess to recognise
     * this response.
     */
    private val GetTagCodes = 15552
    private val mAdapter by lazy { CoursePackageAdapter(context, mutableListOf()) }
    private val skuAdapter by lazy { CoursePackageChildAdapter(context,mutableListOf()) }
    /**
     * Replaced by the parsed response; simulationActivon and ChoseItem read its course and
     * tagCodes lists.
     */
    private var TagCodeBean = com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.TagCodeBean()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choose_class_item)//这行一定要写在前面
        this.setCanceledOnTouchOutside(true)//点击屏幕Dialog消失
        val mWindow = this.window!!
        mWindow.setGravity(Gravity.BOTTOM)//底部显示
        val mParams = mWindow.attributes
        mParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND//dialog周围变暗
        val display = mWindow.windowManager.defaultDisplay
        mParams.width = display.width //显示dialog的宽度为全屏
        // Height is the display height minus 200dp, so the dialog leaves a strip of the screen
        // above it.
        mParams.height = display.height - DensityUtil.dp2px(context, 200f)
        mWindow.attributes = mParams
        onclick()
        getRecycle()
        fatherRecycle.layoutManager = LinearLayoutManager(context)//策略样式
        fatherRecycle.adapter = mAdapter
        CheckList.adapter = skuAdapter
    }

    private fun getRecycle() {
        val map = HashMap<String, String>()
        map["tagList"] = "true"
        // The package id comes from childBean; the tagList=true query parameter goes with it.
        GETParams(
            context,
            GetTagCodes,
            "https://api.school-app.example/v3/api/kc/course-package/${childBean.id}",
            GetTagCodes,
            map,
            true
        )
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        when (reqcode) {
            GetTagCodes -> {
                Log.d(
                    "GetTagCodes", JSONObject(response).getString("object")
                )

                TagCodeBean = Gson().fromJson(response, TagCodeBean::class.java)
                // Also published through PlayParameter, so other code can read the same response.
                PlayParameter.TagCodeBean = TagCodeBean
                val simpleLits = mutableListOf<FatherMealBean>()
                // Tag codes with a null parentId become the parent rows; all others are treated as
                // children.
                for (i in TagCodeBean.`object`!!.tagCodes!!) {
                    val bean = FatherMealBean()
                    if (i.parentId == null) {
                        bean.tagcodebean = i
                        simpleLits.add(bean)
                    }
                }
                val size = simpleLits.size
                for (j in 0 until size) {
                    val bean = simpleLits[j]
                    // Children are attached by matching parentId to a root's id, so only one level
                    // of nesting is built and a child whose parent is not a root is dropped.
                    for (k in TagCodeBean.`object`!!.tagCodes!!) {
                        if (bean.tagcodebean.id == k.parentId) {
                            bean.childBean.add(k)
                        }
                    }
                }
                mAdapter.setNewData(simpleLits)
                simulationActivon()
            }
        }
    }

    /**
     * 模拟激活点击默认
     */
    private fun simulationActivon() {
        val checkList = mutableListOf<String>()
        // tagCode is a comma-separated list of codes; the codes of every course whose id equals
        // defaultCourseId are gathered.
        for (course in TagCodeBean.`object`?.course!!) {
            if (course.id == defaultCourseId) {
                val split = course.tagCode!!.split(Regex(","))
                for (i in ArrayList(split)) {
                    checkList.add(i)
                }
            }
        }
        val size = mAdapter.data.size
        for (mi in 0 until size) {
            val bean = mAdapter.data[mi]
            val mj = bean.childBean.size
            for (n in 0 until mj) {
               val tagcode= bean.childBean[n]
                // A child tag is pre-checked when its code appears in that list, which makes the
                // dialog open showing the default course.
                checkList.forEach {
                      if(tagcode.code==it){
                          tagcode.checkState=1
                      }
                }
            }
        }
        ChoseItem()
    }

    override fun handlerRespFail(reqcode: Int, response: String?) {
        super.handlerRespFail(reqcode, response)
        ToastTool.show("请求失败")
    }

    private fun onclick() {
        choose_ok.setOnClickListener {

            if (CheckCourse == null) {
                ToastTool.show("至少选择一项哦条件哦!")
                return@setOnClickListener
            }
            //确定
            EventBus.getDefault().post(CheckCourse)
            dismiss()

        }
        GoBuy.setOnClickListener {
            //马上购买
            val type = SpTool.getlogintype()
            // Tourists, and WeChat users whose stored mobile is empty, are sent to bind a phone
            // before buying.
            if (type == SpTool.loginType.tourists) {
                InputPhoneActivity.start(context)
                ToastTool.show("请您绑定手机号后再购买哦！")
                return@setOnClickListener
            } else if (type == SpTool.loginType.wexin && SpTool.getMobile()!!.isEmpty()) {
                InputPhoneActivity.start(context)
                ToastTool.show("请您绑定手机号后再购买哦！")
                return@setOnClickListener
            }
            if (CheckCourse == null) {
                ToastTool.show("至少选择一项哦条件哦!")
                return@setOnClickListener
            }
                // CheckCourse is only ever set from the course list, so the cast yields the chosen
                // course's id for payment.
                PayforActivity.start(context, (CheckCourse as TagCodeBean.ObjectBean.CourseBean).id!!)


        }
        mAdapter.setOnCheckListener(object : CoursePackageAdapter.onCheckItem{
            override fun check(
                bean: TagCodeBean.ObjectBean.TagCodesBean,
                position: Int,
                state: Boolean
            ) {
               // Any toggle recomputes everything from the current checkState values of all child
               // tags.
               ChoseItem()
            }

        })


    }

    private fun ChoseItem() {
        //选择细节触发底价
        val TagCodeList = mutableListOf<String>()
        // Collects the codes of every checked child tag across all parent rows.
        mAdapter.data.forEach { bean ->
            bean.childBean.forEach {
                if (it.checkState == 1) {
                    TagCodeList.add(it.code!!)
                }
            }
        }
        val CheckListCourse = mutableListOf<TagCodeBean.ObjectBean.CourseBean>()
        // A course matches when its count of code hits equals the number of checked codes.
        // Example: checked [a, b]; course "a,b,c" gives 2 and is kept, "a,c" gives 1 and is
        // dropped. With nothing checked both counts are 0, so every course matches.
        for (i in TagCodeBean.`object`!!.course!!) {
            val split = i.tagCode!!.split(Regex(","))
            var mi = 0
            for (tv in ArrayList(split)) {
                for (td in TagCodeList) {
                    if (tv == td) mi++
                }
            }
            if (mi == TagCodeList.size) {
                CheckListCourse.add(i)
            }
        }
        val canChooseCodeList = mutableListOf<String>()
        // Choosable codes are the not-yet-checked codes of the matching courses. Example: checked
        // [a], courses "a,b,c" and "a,d" give [b, c, d]; a code shared by several courses appears
        // more than once.
        for (i in CheckListCourse) {
            val split = i.tagCode!!.split(Regex(","))
            for (tv in ArrayList(split)) {
                var bool = true
                for (td in TagCodeList) {
                    if (tv == td) {
                        //包含了
                        bool = false
                    }
                }
                if (bool) {//没有包含
                    canChooseCodeList.add(tv)
                }
            }
        }
        var min: Double? = null
        var max: Double? = null
        //限定哪些按钮可选
        val size1 = mAdapter.data.size
        for (x in 0 until size1) {
            // Every parent row gets the same list instance, and the adapter is refreshed after
            // each assignment.
            mAdapter.data[x].canChooseCode = canChooseCodeList
            mAdapter.notifyDataSetChanged()
        }
        // min and max track the lowest and highest price among matching courses. The text is
        // rewritten on each pass, so the last pass shows "￥10.0 - 20.0" for prices 10 and 20, or
        // "￥10.0" when they are equal.
        for ((index, j) in CheckListCourse.withIndex()) {
            if(min==null) min = j.price
            if (min!! > j.price!!) {
                min = j.price
            }
            if(max==null) max = j.price
            if (max!! < j.price!!) {
                max = j.price
            }
            if (min == max) {
                price.text = "￥$min"
            } else {
                price.text = "￥$min - $max"
            }
            // The first matching course becomes the chosen one and its name is shown. If no course
            // matches, the price, name and CheckCourse keep their previous values.
            if (index == 0) {
                CheckCourse = j
                class_name.text = j.name
            }
        }
        //最后回调点击的
        val list =   mutableListOf<TagCodeBean.ObjectBean.TagCodesBean>()
        mAdapter.data.forEach { bean ->
            bean.childBean.forEach {
                if (it.checkState == 1)  list.add(it)
            }
        }
        skuAdapter.setNewData(list)

    }



}
