/*
 * Hosts the app's five main tabs in a ViewPager driven by a bottom navigation bar, and runs
 * startup work around them. On create it builds the pages, checks storage permission and, once
 * storage access is available, copies an encrypted asset to storage and starts a private player
 * service with it. It also sends three chained requests: the IM type, then the IM theme, and
 * separately the app version. All replies come back through handlerRespSuccess, keyed by request
 * code. A newer server version opens an update dialog that downloads and installs an apk. EventBus
 * messages update the unread badge on the message tab or close the activity on logout, and the
 * back key needs a second press within one second to exit.
 */
package com.teldalin.caishiwangxiao

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.aliyun.private_service.PrivateService
import com.aliyun.vodplayerview.utils.Common
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Bean.VersionBean
import com.teldalin.caishiwangxiao.Tools.PermissionConfig
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.Tools.httpUtil.FileCallBack
import com.teldalin.caishiwangxiao.Tools.httpUtil.OkHttpUtils
import com.teldalin.caishiwangxiao.UI.Home_fragment.Home_fragment
import com.teldalin.caishiwangxiao.UI.Login.LoginActivity
import com.teldalin.caishiwangxiao.UI.Message_fragment.Message_fragment
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.LoginOutBean
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Mine_fragment
import com.teldalin.caishiwangxiao.UI.Study_fragment.Study_fragment
import com.teldalin.caishiwangxiao.UI.discover_fragment.Discover_fragment
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.teldalin.caishiwangxiao.base.CustomDialog
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.networkbench.agent.impl.NBSAppAgent
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.pelsara.apkinstaller.ApkInstaller

import java.io.File

import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseCompatActivity() {

    private var activityRef: MainActivity? = null
    /**
     * Parsed "object" of the version reply, set in handlerRespSuccess before TestingVersion runs.
     * It is read again when the upgrade button is clicked.
     */
    private var VersionBean: VersionBean? = null
    /**
     * Back-press counter for ExitApp: 0 means no recent press and 1 means one press within the
     * last second; time() resets it to 0.
     */
    private var code = 0
    private var commenUtils: Common? = null
    /**
     * Badge text inside the fourth navigation item, assigned in initView; UnReadMessage
     * dereferences it with !!, so it must be set before any badge event arrives.
     */
    private var count: TextView? = null


    internal var viewPager: ViewPager? = null
    internal var navigation: BottomNavigationView? = null
    /**
     * Page order here must match the menu order, since both listeners map tabs to pages purely by
     * index 0 to 4.
     */
    internal var listFragment: MutableList<Fragment>? = null
    private var updatedialog: CustomDialog? = null

    /**
     * Storage permissions requested together by getpermission when either one is missing.
     */
    internal var permission = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val PERMISSION_REQUEST_CODE = 1001

    // Directory for the downloaded update apk
    private val CACHE_DIR: String =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "CSTK" + File.separator

    /**
     * A new intent with Status 0 hands the title and content extras to LoginActivity.startOnline
     * and closes this activity; both extras must be present or the !! throws. A missing Status
     * reads as -1 and is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val Status: Int = intent.getIntExtra("Status", -1)
            if (Status == 0) {
                LoginActivity.startOnline(this, intent.getStringExtra("title")!!, intent.getStringExtra("content")!!)
                finish()
            }
        }
    }

    /**
     * Above API 21 both storage permissions are checked at runtime; if either is missing the
     * request goes out and onRequestPermissionsResult finishes the job. At API 21 and below the
     * permissions count as granted, so the CanDown flag is set and copyAssets runs at once.
     */
    private fun getpermission() {
        if (Build.VERSION.SDK_INT > 21) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Tool_Data.getInstance().put(this, "CanDown", true)
                copyAssets()
            } else {
                ActivityCompat.requestPermissions(this, permission, REQUEST_PERMISSION_CODE)
            }
        } else {
            Tool_Data.getInstance().put(this, "CanDown", true)
            copyAssets()
        }
    }

    /**
     * Instrumentation begin and end calls wrap super so its timing brackets the restart.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * A launch intent with Status 0 finishes before any layout, EventBus registration or request,
     * so none of the later setup happens for it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        val intent: Intent = getIntent()
        if (intent.getIntExtra("Status", -1) == 0) {
            finish()
            NBSAppInstrumentation.activityCreateEndIns()
            return
        }
        // Layout must be set before initView looks up the pager and navigation views.
        setContentView(R.layout.activity_main)
        disableSlidingBack = true
        // Registration makes LoginOut and UnReadMessage receive events.
        EventBus.getDefault().register(this)
        initView()
        getpermission()
        // The reply arrives in handlerRespSuccess with reqcode UserImType, which then chains the
        // theme request.
        GET(this, UserImType, "https://api.zalberia.com/v3/api/sys/user/user-im-type", UserImType, false)
        Verson()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    fun Verson() {
        GET(this, AppVersion, "https://api.zalberia.com/v3/api/sys/version/android", AppVersion, false)
    }

    /**
     * Each handled reply is parsed as JSON, and its "object" field is read. An IM type reply is
     * stored and only then triggers the theme request, so the theme is never fetched without an IM
     * type. An AppVersion reply is mapped with Gson into VersionBean before TestingVersion
     * compares it; other codes fall through to super only.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == UserImType) {
            Tool_Data.getInstance().put(this, "UserImType", NBSJSONObjectInstrumentation.init(response).getString("object"))
            GET(this, GetImTheme, "https://api.zalberia.com/v3/api/sys/conf/value/member-im-type-theme", GetImTheme, false)

        } else if (reqcode == GetImTheme) {
            PlayParameter.theme = NBSJSONObjectInstrumentation.init(response).getString("object")
            Log.d("------------", NBSJSONObjectInstrumentation.init(response).getString("object"))
        } else if (reqcode == AppVersion) {
            Log.d("appversion", NBSJSONObjectInstrumentation.init(response).getString("object"))
            VersionBean =
                    Gson().fromJson(NBSJSONObjectInstrumentation.init(response).getString("object"), com.teldalin.caishiwangxiao.Bean.VersionBean::class.java)
            TestingVersion()

        }
    }

    /**
     * The update dialog appears only when compareVersion returns -1 for the installed version
     * against the server version; any other result does nothing.
     */
    private fun TestingVersion() {
        val version: String = com.teldalin.caishiwangxiao.Tools.Common.getVersion(getApplicationContext())
        if (com.teldalin.caishiwangxiao.Tools.Common.compareVersion(version, VersionBean!!.version) == -1) {

            updatedialog = CustomDialog.Builder(this)
                    .setView(R.layout.dialog_version_information)
                    .addViewOnclick(R.id.iv_close, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            updatedialog!!.cancel()
                        }

                    })
                    .setDialogAnim(R.style.shake_dialog_adim_style)
                    .cancelTouchout(false)
                    .build()

            // ifForce "1" makes the dialog non-cancelable. "0", a null value or a non-numeric
            // string leaves it cancelable, because the exception is swallowed.
            try {
                if (VersionBean!!.ifForce!!.toInt() == 1) {
                    updatedialog!!.setCancelable(false);
                }
            } catch (e: Exception) {
            }


            // These ids must exist in the dialog layout, since each lookup is force-unwrapped.
            val button = updatedialog!!.findView<TextView>(R.id.btn_upgrade)!!
            val tvProgress = updatedialog!!.findView<TextView>(R.id.dialog_tv_progress)!!
            val textView = updatedialog!!.findView<TextView>(R.id.dialog_tv_update_info)!!
            val findtitle = updatedialog!!.findView<TextView>(R.id.dialog_tv_title)!!
            val relative = updatedialog!!.findView<RelativeLayout>(R.id.relative)!!
            textView.text = VersionBean!!.updateInfo
            findtitle.text = "是否升级到${VersionBean?.version}版本?"
            updatedialog!!.show()
            // If PermissionsTask returns false the click stops and the button stays. Otherwise the
            // button hides, the progress row shows and the download starts with the progress text
            // view.
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!PermissionsTask("在设置-应用-云学宝-权限中开启文件读写权限,以正常使用打开相册,打开文件、上传文件、上传图片、文件读取等功能", 1, *PermissionConfig.MANDATORY_PERMISSIONS)) return
                    button.visibility = View.GONE
                    relative.visibility = View.VISIBLE
                    getDownLoadFileApk(VersionBean!!.updateLink!!, tvProgress)
                }
            })
        }
    }


    /**
     * Request code passed to requestPermissions in getpermission; only this code is handled in
     * onRequestPermissionsResult.
     */
    private val REQUEST_PERMISSION_CODE = 121
    private val REQUEST_PERMISSION_CALLPHONE_CODE = 122
    /**
     * Any single denied permission sets CanDown to false and shows a toast. All granted sets
     * CanDown to true and runs copyAssets. If the arrays come back empty, the loop never runs and
     * the granted branch is taken.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_PERMISSION_CODE -> {
                var grantPermission = true
                for (i in permissions.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        grantPermission = false
                    }
                    Log.d("REQUEST_PERMISSION_CODE", permissions[i])
                }
                if (!grantPermission) {
                    Tool_Data.getInstance().put(this, "CanDown", false)
                    ToastTool.show("授权失败")

                } else {//succ
                    Tool_Data.getInstance().put(this, "CanDown", true)
                    copyAssets()
                }
            }
            else -> {

            }
        }

    }


    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    /**
     * Only tasks listed by the video download manager are stopped here; the apk download has its
     * own client.
     */
    override fun onDestroy() {
        super.onDestroy()
        //暂停所有下载任务
        AliyunDownloadManager.getInstance(this).stopDownloads(
                AliyunDownloadManager.getInstance(this).getDownloadingList())
    }

    /**
     * Downloads into the apk folder under CACHE_DIR, creating it first if needed. Failure
     * dismisses the dialog even when forced, so the user is not left stuck.
     */
    private fun getDownLoadFileApk(fileUrl: String, tvProgress: TextView) {

        try {
            val downLoadDir =
                    File(CACHE_DIR, "${File.separator}apk${File.separator}")
            if (!downLoadDir.exists()) {
                downLoadDir.mkdirs()
            }

            OkHttpUtils.getInstance(this)
                    .downLoadFile(fileUrl, downLoadDir.absolutePath, object : FileCallBack {
                        override fun onError(call: Call, e: Exception) {
                            ToastTool.show("下载最新版本失败")
                            updatedialog?.run {
                                dismiss()
                            }
                        }

                        // Only the first file in the list is installed; an install exception ends
                        // in a toast rather than a crash.
                        override fun onSuccess(file: List<File>, response: String) {
                            updatedialog?.run {
                                dismiss()
                            }
                            try {
                                ApkInstaller.with(this@MainActivity).install(file.get(0))
                            } catch (e: Exception) {
                                ToastTool.show("安装文件失败")
                            }

                        }

                        // Progress is shown as an integer percent, for example 42 becomes "42%".
                        override fun onProgress(progress: Int) {
                            tvProgress?.run {
                                setText("${progress}%")
                            }

                        }

                    })


        } catch (e: Exception) {
            // A setup exception is only printed, leaving the dialog showing its progress row.
            e.printStackTrace()
        }
    }


    /**
     * Any posted LoginOutBean closes this activity on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun LoginOut(bus: LoginOutBean) {
        finish()
    }

    companion object {
        val TAG: String = "MainActivity"

        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        /**
         * The "Page" extra is read by the lazy page property and selects the starting tab in
         * initView.
         */
        fun startPgae(context: Context, page: Int) {
            val intent: Intent = Intent(context, MainActivity::class.java)
            intent.putExtra("Page", page)
            context.startActivity(intent)
        }
    }

    /**
     * Back is always consumed and routed to ExitApp; other keys get default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApp()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * A count of 0 or less hides the badge, 1 to 99 shows the number, and anything above caps the
     * text, for example 150 shows "99+".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun UnReadMessage(bus: CornerMarkerCode) {
        if (bus.unReadNumber <= 0) {//设置消息标记数为0
            count!!.visibility = View.GONE
        } else {//设置消息标记数
            count!!.visibility = View.VISIBLE
            if (bus.unReadNumber <= 99) {
                count!!.text = bus.unReadNumber.toString()
            } else if (bus.unReadNumber > 99) {
                count!!.text = "99+"
            }
        }
    }

    /**
     * First press: code goes 0 to 1, a toast shows and a one-second timer starts. A second press
     * before the timer ends sees 1 and finishes. After the timer, code is back to 0 and the cycle
     * restarts.
     */
    private fun ExitApp() {
        if (code == 0) {
            code++
            ToastTool.show("再按一次退出")
            time()
        } else if (code == 1) {
            finish()
        }
    }

    private fun time() {
        // Ticks are ignored; only onFinish matters, resetting code after 1000 ms.
        object : CountDownTimer(1000, 750) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                code = 0
            }
        }.start()
    }

    /**
     * Runs only after storage access is confirmed, from getpermission or the permission result. On
     * success it makes the video save folder, with mkdir creating just that one level, and
     * initialises PrivateService with the license file path under the app's external files dir.
     * Failures only show the error text.
     */
    private fun copyAssets() {
        commenUtils = Common.getInstance(this).copyAssetsToSD("encrypt", "teldalin")
        commenUtils!!.setFileOperateCallback(object : Common.FileOperateCallback {
            override fun onSuccess() {
                val s =
                    StringBuilder().append(getExternalFilesDir(null)!!.getAbsolutePath())
                            .append("/teldalinVideo_save/").toString()
                val dir1 = File(s)
                if (!dir1.exists()) {//判断文件夹是否存在
                    dir1.mkdir()//创建文件夹

                }

                val licensePath =
                    StringBuilder().append(getExternalFilesDir(null)!!.getAbsolutePath())
                            .append("/teldalin/encryptedApp.dat").toString()
                Log.d(MainActivity.TAG, "onSuccess: " + licensePath)
                PrivateService.initService(this@MainActivity.getApplicationContext(), licensePath)
            }

            override fun onFailed(error: String) {
                ToastTool.show(error)
            }
        })
    }

    /**
     * Read once, the first time initView reaches its last line; it defaults to 0, the first tab.
     */
    private val page: Int by lazy {
        getIntent().getIntExtra("Page", 0)
    }
    /**
     * Distinct request codes route each reply to its branch in handlerRespSuccess.
     */
    private val UserImType = 12
    private val GetImTheme = 13
    private val AppVersion = 1545391


    /**
     * The push device id is set as the instrumentation user id, and any failure there is ignored.
     * Five fragments are built and, with an offscreen limit of 4, all five stay alive. The badge
     * is attached to the message tab, and two listeners keep the tab selection and the pager
     * position in sync.
     */
    private fun initView() {
        try {
            val pushService: CloudPushService = PushServiceFactory.getCloudPushService()
            Log.d("pushService", pushService.deviceId)
            NBSAppAgent.setUserIdentifier(pushService.deviceId)
        } catch (e: Exception) {
        }


        viewPager = findViewById<View>(R.id.view_pager) as ViewPager
        navigation = findViewById<View>(R.id.nav_view) as BottomNavigationView

        BottomNavigationViewHelper.disableShiftMode(navigation!!)
        // A null tint list lets menu icons show their own colours instead of a uniform tint.
        navigation!!.itemIconTintList = null

        listFragment = ArrayList()
        listFragment!!.add(Home_fragment())
        listFragment!!.add(Study_fragment())
        listFragment!!.add(Discover_fragment())
        listFragment!!.add(Message_fragment())
        listFragment!!.add(Mine_fragment())
        val adapter =
            MainAdapter(getSupportFragmentManager(), Utils.getApp(), listFragment)
        viewPager!!.adapter = adapter
        viewPager!!.offscreenPageLimit = 4


        // The first child of the navigation view is its menu view; child 3 is the message tab,
        // matching pager page 3.
        val bottomNavigationMenuView: BottomNavigationMenuView = navigation!!.getChildAt(0) as BottomNavigationMenuView
        val view: View = bottomNavigationMenuView.getChildAt(3)
        val itemView: BottomNavigationItemView = view as BottomNavigationItemView;
        val badge: View = LayoutInflater.from(this).inflate(R.layout.unread_message, bottomNavigationMenuView, false)
        count = badge.findViewById(R.id.Corner_marker)
        itemView.addView(badge)
        navigation!!.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                NBSActionInstrumentation.onMenuItemClickEnter(item, this)
                when (item.itemId) {
                    R.id.home -> {
                        viewPager!!.currentItem = 0
                        NBSActionInstrumentation.onMenuItemClickExit()
                        return true
                    }
                    R.id.study -> {
                        viewPager!!.currentItem = 1
                        NBSActionInstrumentation.onMenuItemClickExit()
                        return true
                    }
                    R.id.discover -> {
                        viewPager!!.currentItem = 2
                        NBSActionInstrumentation.onMenuItemClickExit()
                        return true
                    }
                    R.id.mesg -> {
                        viewPager!!.currentItem = 3
                        NBSActionInstrumentation.onMenuItemClickExit()
                        return true
                    }
                    R.id.mine -> {
                        viewPager!!.currentItem = 4
                        NBSActionInstrumentation.onMenuItemClickExit()
                        return true
                    }
                }
                NBSActionInstrumentation.onMenuItemClickExit()
                return false
            }
        })
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // The swiped-to position checks the menu item at the same index, which assumes five
            // menu items in pager order.
            override fun onPageSelected(position: Int) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this)
                navigation!!.menu.getItem(position).isChecked = true
                NBSActionInstrumentation.onPageSelectedExit()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // ViewPager clamps out-of-range values, so a Page extra of 7 would open the last tab.
        viewPager!!.currentItem = page

    }


}
