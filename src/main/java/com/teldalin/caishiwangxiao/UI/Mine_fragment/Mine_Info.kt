/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday and bound phone.
 * Values first come from local storage through Tool_Data and SpTool, and each edit is sent to the
 * profile update endpoint through the base class's POST or fileonemorepost. The answer comes back
 * in handlerRespSuccess, keyed by the request code that was sent. Sex and birthday keep the picked
 * value in a field until the server accepts it. Changing the avatar takes two requests in a row:
 * the image upload, then a profile update carrying the returned path.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.CustomDialog
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.PhomeEncryption
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.youth.banner.loader.ImageLoader
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISCameraConfig
import com.yuyh.library.imgsel.config.ISListConfig

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.mine_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Registers itself with EventBus in onCreate so that check can receive Bean_bus events. It
 * unregisters in onDestroy only when usedEventBus() is true.
 */
class Mine_Info : BaseCompatActivity() {
    /*
    name 10000
    sex 10001
    bir 10002
     */
    private val UpdataName = 10000
    /**
     * UpdataName, UpdataSex and Updatabirthday are each passed as the request code, and
     * handlerRespSuccess uses that code to tell which profile field the server confirmed.
     */
    private val UpdataSex = 10001
    private val Updatabirthday = 10002
    /**
     * Code for the image upload. Its success starts the Updatahead request, so the two codes must
     * stay distinct.
     */
    private val UpdataFile = 10010//上传头像
    private val Updatahead = 10011//头像
    /**
     * The camera (1) and the gallery list (0) share one onActivityResult, so these two values must
     * differ.
     */
    private val REQUEST_CAMERA_CODE = 1
    private var REQUEST_LIST_CODE = 0
    private val REQUEST_CODE_CROP = 2
    /**
     * Rebuilt on each check_sex call, so a stale builder is never shown again.
     */
    var dialog_sex = null as QMUIDialog.MenuDialogBuilder? //选择性别
    var mCustomDialog: CustomDialog? = null //修改昵称
    var head_dialog: MineChangeheadPop? = null //修改头像
    /**
     * Holds the server path from the upload response. The Updatahead success branch reads it to
     * save and show the new avatar.
     */
    private var img_head = ""
    /**
     * Pending "boy" or "girl". It is written to storage only after UpdataSex succeeds.
     */
    private var sex_tool = ""
    /**
     * Pending birthday in yyyy-MM-dd form. It is saved and displayed only after Updatabirthday
     * succeeds.
     */
    private var birthday_tool = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_info)
        EventBus.getDefault().register(this)
        //初始化imageselect
        ISNav.getInstance().init(object : ImageLoader(), com.yuyh.library.imgsel.common.ImageLoader {
            override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
                Glide.with(context!!).load(path).into(imageView!!)
            }

            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            }
        })
        head_dialog = MineChangeheadPop(this@Mine_Info, R.style.LJHDialog)

        //返回
        iv_back.setOnClickListener { finish() }
        //设置标题
        tv_title.text = "个人中心"
        //加载头像
        var url =
            Tool_Data.getInstance().get((this@Mine_Info), "headUrl", "").toString()
        // An empty stored URL leaves the default avatar from the layout. Otherwise the image host
        // is prepended whenever judgeHeader returns false.
        if (url != "") {
            if (!HeaderToP.judgeHeader(url)) {
                url = Url.IMG_HOST + (url)
            }
            PicassoUtils.loadNormalCropCircleUrl(url, head_user, R.mipmap.defaulthead)
        }

        //加载生日
        val birthday = Tool_Data.getInstance().get((this@Mine_Info), "birthday", "1999-10-1")
        user_birthday.text = birthday
        //加载昵称
        user_name_mine.text = Tool_Data.getInstance().get((this@Mine_Info), "nickName", "").toString()
        //加载性别
        var sex_string = Tool_Data.getInstance().get((this@Mine_Info), "sex", "secrecy")
        if (sex_string == "girl") {
            user_sex.text = "女"
        } else if (sex_string == "boy") {
            user_sex.text = "男"
        } else {
            user_sex.text = "保密"
        }
        // Must run before the phone_set listener below. That later assignment replaces the empty
        // phone_set listener set inside item_onclick.
        item_onclick()
        val mobile = SpTool.getMobile()
        if (mobile == null || mobile.isEmpty()) {
            user_phone.text = ""
        } else {
            user_phone.text = PhomeEncryption.encryption(mobile)
        }

        //点击事件
        phone_set.setOnClickListener {
            // Phone login always counts as bound. WeChat and tourist logins open
            // InputPhoneActivity only when no mobile is stored. Any other login type falls
            // straight through to the log line.
            val tag = SpTool.getlogintype()
            if (tag == SpTool.loginType.phone) {
                ToastTool.show("已绑定手机号")
            } else if (tag == SpTool.loginType.wexin || tag == SpTool.loginType.tourists) {
                if (SpTool.getMobile() == "" || SpTool.getMobile() == null) {
                    InputPhoneActivity.start((this@Mine_Info))
                    return@setOnClickListener
                } else {
                    ToastTool.show("已绑定手机号")
                }
            }
            Log.d("phone", SpTool.getMobile())
        }
        // This replaces the text set earlier from the same key. With no stored birthday, the field
        // ends up empty instead of showing "1999-10-1".
        user_birthday.text =
            Tool_Data.getInstance().get((this@Mine_Info), "birthday", "")
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Re-reads the mobile on every resume, so a number bound in InputPhoneActivity appears when
     * the user comes back.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        val mobile = SpTool.getMobile()
        if (mobile == null || mobile.isEmpty()) {
            user_phone.text = ""
        } else {
            user_phone.text = PhomeEncryption.encryption(mobile)
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    private fun item_onclick() {
        //头像选择
        user_header_img.setOnClickListener {
            //点击事件
            //头像弹框工具
            head_dialog?.setpzOnclickListener(object : MineChangeheadPop.onpzOnclickListener {
                override fun onYesOnclick() {
                    head_dialog?.dismiss()
                    Takephoto()
                }

            })
            head_dialog?.setxcOnclickListener(object : MineChangeheadPop.onxcOnclickListener {
                override fun onNOOnclick() {
                    head_dialog?.dismiss()
                    Piture()
                }

            })
            head_dialog?.show()
        }
        //昵称选择
        user_name_set.setOnClickListener {
            set_name()
        }
        //性别设置
        sex_set.setOnClickListener {
            check_sex()
        }
        //设置生日
        birth_set.setOnClickListener {

            choose_date()
        }
        //设置手机号
        phone_set.setOnClickListener {

        }
    }

    /**
     * A new dialog is built on each click. It is given user_name_mine, and its submit button only
     * dismisses it; the nickname request itself is sent from check.
     */
    private fun set_name() {
        mCustomDialog = CustomDialog(this@Mine_Info, R.style.LJHDialog)
        mCustomDialog!!.setYesOnclickListener(
            user_name_mine,
            this@Mine_Info,
            "提交",
            object : CustomDialog.onYesOnclickListener {
                override fun onYesOnclick() {


                    mCustomDialog!!.dismiss()

                }
            })
        mCustomDialog!!.show()
    }

    /**
     * Runs on the main thread for each Bean_bus event. It sends the new nickname with the stored
     * user id and saves nickName locally right away, without waiting for the server's reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun check(bus: Bean_bus) {
        val json = JSONObject()
        json.put("nickname", bus.name_user)
        json.put("id", Tool_Data.getInstance().get(this@Mine_Info, "id", ""))
        POST(
            this@Mine_Info, UpdataName, "https://api.app.example/v3/api/personal/update/info", json, UpdataName,
            true
        )
        Tool_Data.getInstance().put(this@Mine_Info, "nickName", bus.name_user)
    }

    /**
     * Each branch matches one request code. Name, sex and birthday update local state or show a
     * toast. UpdataFile chains a second request, and Updatahead finishes the avatar change.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == UpdataName) {
            ToastTool.show("修改成功")
        } else if (reqcode == Updatabirthday) {
            Tool_Data.getInstance().put((this@Mine_Info), "birthday", birthday_tool)
            user_birthday.text = birthday_tool
            ToastUtils.showLong("设置成功")
        } else if (reqcode == UpdataSex) {
            ToastTool.show("修改成功")
            Tool_Data.getInstance().put((this@Mine_Info), "sex", sex_tool)
        } else if (reqcode == UpdataFile) {
            // The upload response's "object" string is the stored image path. It is kept in
            // img_head and sent as headerUrl with the user id.
            val json = JSONObject()
            img_head = JSONObject(response).getString("object")
            json.put("headerUrl", JSONObject(response).getString("object"))
            json.put("id", Tool_Data.getInstance().get(this@Mine_Info, "id", ""))
            POST(
                (this@Mine_Info),
                Updatahead,
                "https://api.app.example/v3/api/personal/update/info",
                json,
                Updatahead,
                false
            )
        } else if (reqcode == Updatahead) {
            // Saved with the image host prefix, so onCreate later finds a full URL under headUrl.
            Tool_Data.getInstance().put((this@Mine_Info), "headUrl", Url.IMG_HOST + (img_head))
            PicassoUtils.loadNormalCropCircleUrl(
                Url.IMG_HOST + (img_head),
                head_user,
                R.mipmap.defaulthead
            )
        }
    }

    override fun onDestroy() {
        //取消注册
        super.onDestroy()
        unregisterEventBus()
    }

    private fun unregisterEventBus() {
        if (usedEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, Mine_Info::class.java))
        }
    }

    //拍照
    private fun Takephoto() {
        // The camera result is cropped to a 1:1 ratio at 200×200 before it comes back under
        // "result".
        val config = ISCameraConfig.Builder()
            .needCrop(true)
            .cropSize(1, 1, 200, 200)
            .build()
        ISNav.getInstance().toCameraActivity(this, config, REQUEST_CAMERA_CODE)
    }

    //照片
    private fun Piture() {
        // Single selection with a maximum of 1 and a 1:1 crop at 200×200, so the result list holds
        // one path.
        val config = ISListConfig.Builder()
            // 是否多选
            .multiSelect(false)

            // 是否记住上次选中记录
            .rememberSelected(false)
            .btnBgColor(Color.GRAY)
            .btnTextColor(Color.BLUE)
            .statusBarColor(Color.parseColor("#3F51B5"))
            .backResId(R.mipmap.ic_back_left)
            .title("图片")
            .titleColor(Color.WHITE)
            .titleBgColor(Color.parseColor("#3F51B5"))
            .cropSize(1, 1, 200, 200)
            .needCrop(true)
            .needCamera(false)        // 是否显示相机
            .maxNum(1)                // 最大选择图片数量
            .build()
        ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE)
    }

    /**
     * Both branches need RESULT_OK and non-null data. The camera returns a single path string,
     * while the list returns a string list of which only the first entry is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CAMERA_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val path = data.getStringExtra("result")
            showImages(File(path))
        }
        if (requestCode == REQUEST_LIST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val pathList = data.getStringArrayListExtra("result")
            showImages(File(pathList[0]))
        }
    }

    /**
     * Wraps the one file in a list for the multi-file upload helper. The response arrives in
     * handlerRespSuccess under UpdataFile.
     */
    private fun showImages(file: File) {

        val fileList = ArrayList<File>()
        fileList.add(file)
        fileonemorepost(
            (this@Mine_Info),

            UpdataFile,
            "https://api.app.example/v3/api/upload/image",
            fileList,
            UpdataFile,
            true
        )

    }

    /**
     * The label changes as soon as an item is picked. Index 0 sends "boy" and index 1 sends
     * "girl"; local storage changes only after UpdataSex succeeds.
     */
    private fun check_sex() {

        val items = arrayOf<CharSequence>("男", "女")
         dialog_sex = QMUIDialog.MenuDialogBuilder(this@Mine_Info)
            .addItems(items) { dialog, which ->
                user_sex.text = items[which]
                // 保存修改性别
                val json = JSONObject()
                if (which == 0) {
                    json.put("sex", "boy")
                    json.put("id", Tool_Data.getInstance().get(this@Mine_Info, "id", ""))
                    sex_tool = "boy"
                } else if (which == 1) {
                    json.put("sex", "girl")
                    json.put("id", Tool_Data.getInstance().get(this@Mine_Info, "id", ""))
                    sex_tool = "girl"
                }
                dialog.dismiss()
                POST(
                    this@Mine_Info,
                    UpdataSex,
                    "https://api.app.example/v3/api/personal/update/info",
                    json,
                    UpdataSex,true
                )
            }
        dialog_sex!!.create().show()

    }
    /**
     * Formats to year-month-day. For example, 5 March 1990 gives "1990-03-05".
     */
    private fun getTime(date: Date): String {
        //可根据需要自行截取数据显示

        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }
    /**
     * Returns whole days from begin_date to end_date. Integer division by 86,400,000 ms truncates
     * toward zero, so a gap of 2.5 days gives 2, and any gap under one day, in either direction,
     * gives 0.
     */
    private operator fun get(end_date: Date, begin_date: Date): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        //得到天数
        val diff = end_date.time - begin_date.time
        return diff / (1000 * 60 * 60 * 24) //转为天数，如果需要转为小时或者分钟都可以
    }
    private fun choose_date() {

        val tempDate = TimePickerView.Builder(
            this@Mine_Info,
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    val from = getTime(date!!)
                    // Compares the picked date with now. A date 2 days ahead gives 2, so it is
                    // rejected with a toast. Today, or any past date, gives 0 or less, so the
                    // birthday request is sent.
                    var day =get(date,TimeUtils.getNowDate()).toInt()
                    if(day>0){
                        ToastUtils.showLong("请设置正确出生日期哦")
                    } else{
                        val json = JSONObject()
                        json.put("birthday", from)
                        json.put("id", Tool_Data.getInstance().get(this@Mine_Info, "id", ""))

                        birthday_tool = from
                        POST(
                            this@Mine_Info,
                            Updatabirthday,
                            "https://api.app.example/v3/api/personal/update/info",
                            json,
                            Updatabirthday,
                            true
                        )
                    }
                }
            })
            .setType(TimePickerView.Type.YEAR_MONTH_DAY)
            .setCancelText("取消")
            .setSubmitText("确定")
            .setContentSize(20)
            .setTitleSize(20)
            .setOutSideCancelable(true)
            .isCyclic(true) //循环滚动
            .setTextColorCenter(Color.BLACK)
            .setTitleColor(Color.BLACK)
            .setSubmitColor(Color.BLUE)
            .setCancelColor(Color.BLUE)
            .setRangDate(
                Calendar.getInstance().apply {
                    set(1900, 1, 1)

                },
                Calendar.getInstance().apply {
                    set(
                        Calendar.getInstance()
                            .get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH),
                        Calendar.getInstance().get(Calendar.DATE)
                    )

                })
            .isCenterLabel(false)
            .build()
        // The picker opens on the current date, which is also the upper end of the allowed range.
        tempDate.setDate(Calendar.getInstance())
        tempDate.show()

    }

}
