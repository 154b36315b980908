/*
 * Shows the settings screen and wires its rows: back closes it, cache clearing goes through a
 * confirmation dialog, logout wipes stored login data and opens the login screen, and the version
 * row starts an update check. The check sends a request tagged with AppVersion. handlerRespSuccess
 * parses the response's object field into VersionBean, then TestingVersion compares that with the
 * installed version. When the server version is newer, an update dialog is shown, and its upgrade
 * button checks permissions before getDownLoadFileApk downloads into CACHE_DIR/apk/ and passes the
 * first file to ApkInstaller. VersionBean and updatedialog carry state between these steps, so
 * each must be set before the later callbacks read it.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.teldalin.caishiwangxiao.Bean.VersionBean
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Common
import com.teldalin.caishiwangxiao.Tools.LocaUtil
import com.teldalin.caishiwangxiao.Tools.PermissionConfig
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.httpUtil.FileCallBack
import com.teldalin.caishiwangxiao.Tools.httpUtil.OkHttpUtils
import com.teldalin.caishiwangxiao.UI.Login.LoginActivity
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.LoginOutBean
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.teldalin.caishiwangxiao.base.CustomDialog
import com.google.gson.Gson
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.pelsara.apkinstaller.ApkInstaller

import java.io.File

import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class Setting_Activity : BaseCompatActivity() {
    /**
     * Trace unit for the NBS tracing agent; onCreate starts tracing under this class's name.
     */
    var _nbs_trace: NBSTraceUnit? = null


    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    Setting_Activity::class.java
                )
            )
        }
    }
    /**
     * Set only by handlerRespSuccess; TestingVersion and the upgrade click read it with !!, so
     * they depend on a parsed response being stored first.
     */
    private  var VersionBean: VersionBean?=null
    /**
     * Passed as the request code for the version check, and the value handlerRespSuccess compares
     * reqcode against, so responses to other requests are not treated as version data.
     */
    private val AppVersion=1545391
    /**
     * Built in TestingVersion; the close button, the forced-update branch and the download
     * callbacks all reach the dialog through this field.
     */
    private var updatedialog: CustomDialog? = null
    /**
     * Download root on external storage, ending in a separator; getDownLoadFileApk creates an apk
     * folder beneath it.
     */
    private val CACHE_DIR =
        Environment.getExternalStorageDirectory().absolutePath + File.separator + "CSTK" + File.separator
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the whole creation, including layout inflation,
        // falls inside the trace.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting)
        var localUtil = LocaUtil(applicationContext)
        val cache: TextView = findViewById(R.id.cache)
        // The size label is read once here; ClearCacheDialog rewrites it after clearing.
        cache.text = localUtil.cacheSize
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "设置"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        val login_out = findViewById<Button>(R.id.login_out)
        login_out.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LoginOut()
            }
        })

        val clear_cache: FrameLayout = findViewById(R.id.clear_cache)
        clear_cache.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ClearCacheDialog()
            }
        })
        val ll_version: TextView = findViewById(R.id.iv_version)
        // Shows the same installed version string that TestingVersion compares against the
        // server's.
        ll_version.text = "版本号: ${Common.getVersion(getApplicationContext())}"
        findViewById<FrameLayout>(R.id.ll_version).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Verson()
            }

        })
    }
    fun Verson() {
        // The answer is handled in handlerRespSuccess, which acts only when reqcode equals
        // AppVersion.
        GET(
            this,
            AppVersion,
            "https://api.service.example/v3/api/sys/version/android",
            AppVersion,
            true
        )
    }

    fun ClearCacheDialog() {
        val localUtil = LocaUtil(applicationContext)
        // The message embeds the cache size as computed when the dialog is built and warns that
        // group-chat images may be lost.
        var builder = QMUIDialog.MessageDialogBuilder(this).setTitle("清除缓存")
            .setMessage("请谨慎清理，群聊图片等相关资源可能会丢失\n是否清除当前缓存" + localUtil.cacheSize)
            .addAction("取消", QMUIDialogAction.ActionListener { dialog, index -> dialog.dismiss() })
            .addAction("清除",
                QMUIDialogAction.ActionListener { dialog, index ->
                    dialog.dismiss()
                    // After clearing, the label is refreshed from a new cacheSize read so it shows
                    // what remains.
                    localUtil.clearAppCache()
                    ToastTool.show("清除成功")
                    val cache: TextView = findViewById(R.id.cache)
                    cache.text = localUtil.cacheSize
                })
        builder.show()


    }

    fun LoginOut() {


        var builder = QMUIDialog.MessageDialogBuilder(this).setTitle("退出提示").setMessage("是否确认退出当前登录？")
            .addAction("取消", QMUIDialogAction.ActionListener { dialog, index -> dialog.dismiss() })
            .addAction("退出", QMUIDialogAction.ActionListener { dialog, index ->
                dialog.dismiss()
                finish()
                // Login state is set false and both stores are wiped. SpTool.clear removes every
                // key, so the guide-finished and agreement flags are written back as true right
                // after to survive the logout.
                Tool_Data.getInstance().put_State(this, false)
                Tool_Data.getInstance().clear(this)
                SpTool.clear()
                SpTool.saveIsGuideFinished(true)
                SpTool.saveIsAgreement(true)
                val bean = LoginOutBean()
                // Posting LoginOutBean on the default EventBus lets any subscriber react to the
                // logout before the login screen opens.
                EventBus.getDefault().post(bean)
                LoginActivity.start(this)
            })
        builder.show()
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        // Only the version-check response is parsed; other codes are left to the base-class call
        // above.
        if (reqcode == AppVersion) {
            // The object field is extracted twice, once for the log and once for Gson.
            Log.d("appversion", JSONObject(response).getString("object"))
            val gson = Gson()
            VersionBean = gson.fromJson(
                JSONObject(response).getString("object"),
                com.teldalin.caishiwangxiao.Bean.VersionBean::class.java
            )
            TestingVersion()
        }

    }

    private fun TestingVersion() {
        val versionName: String = Common.getVersion(getApplicationContext())
        // Only a -1 result from compareVersion opens the update dialog; any other result,
        // including equal versions, shows the already-latest toast.
        if (Common.compareVersion(versionName,VersionBean!!.version)!=-1) {
            ToastTool.show("当前已是最新版本")
        } else {
            //显示UpdateDialog,先检查权限，传递参数
            updatedialog = CustomDialog.Builder(this)
                    .setView(R.layout.dialog_version_information)
                    .addViewOnclick(R.id.iv_close, View.OnClickListener { updatedialog!!.cancel() })
                    .setDialogAnim(R.style.shake_dialog_adim_style)
                    .cancelTouchout(false)
                    .build()
            // An ifForce of 1 makes the dialog non-cancelable. A missing or non-numeric value
            // throws, the exception is swallowed, and the dialog stays cancelable.
            try {
                if (Integer.parseInt(VersionBean!!.ifForce) == 1) {
                    updatedialog!!.setCancelable(false)
                }
            } catch (e: Exception) {
            }
            val btn_upgrade = updatedialog!!.findView(R.id.btn_upgrade) as TextView
            val dialog_tv_progress = updatedialog!!.findView(R.id.dialog_tv_progress) as TextView
            val dialog_tv_update_info =
                updatedialog!!.findView(R.id.dialog_tv_update_info) as TextView
            val dialog_tv_title = updatedialog!!.findView(R.id.dialog_tv_title) as TextView
            val relative = updatedialog!!.findView(R.id.relative) as RelativeLayout
            dialog_tv_update_info.text = VersionBean!!.updateInfo
            dialog_tv_title.text = "是否升级到${VersionBean!!.version}版本?"
            // The title names the server version and the body shows updateInfo; the upgrade
            // listener is attached after showing.
            updatedialog!!.show()
            // PermissionsTask runs first with the rationale text and request code 1. If it returns
            // false the click ends with the button still visible, so the user can tap again.
            btn_upgrade.setOnClickListener {
                //权限检查
                if (!PermissionsTask(
                        "在设置-应用-云学宝-权限中开启文件读写权限,以正常使用打开相册,打开文件、上传文件、上传图片、文件读取等功能",
                        1,
                        *PermissionConfig.MANDATORY_PERMISSIONS
                    )
                )
                    return@setOnClickListener
                // Hiding the button stops a second download from this dialog, and revealing the
                // progress row makes the label that onProgress updates visible.
                btn_upgrade.visibility = View.GONE
                relative.visibility = View.VISIBLE
                getDownLoadFileApk(
                    VersionBean!!.updateLink!!,
                    dialog_tv_progress
                )
            }
        }
    }


    /**
     * 下载并安装文件
     *
     * @param fileUrl
     */
    private fun getDownLoadFileApk(fileUrl: String, tvProgress: TextView) {
        try {
            val fileChildPath = "/apk/"
            // The apk folder under CACHE_DIR is created with its parents when absent.
            val file = File(CACHE_DIR, fileChildPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            OkHttpUtils.getInstance(this).downLoadFile(fileUrl, file.absolutePath, object :
                FileCallBack {
                override fun onError(call: Call, e: Exception) {
                    ToastTool.show("下载最新版本失败")
                    // dismiss closes the dialog even when setCancelable(false) was applied for a
                    // forced update.
                    updatedialog?.dismiss()
                }

                override fun onSuccess(file: List<File>, response: String) {
                    updatedialog?.dismiss()
                    try {
                        // Only the first downloaded file is installed; install errors surface as a
                        // toast with the exception text.
                        ApkInstaller.with(this@Setting_Activity).install(file[0])//文件路径
                    } catch (e: java.lang.Exception) {
                        ToastTool.show("安装文件失败" + e.toString())
                    }
                }

                override fun onProgress(progress: Int) {
                    // Progress is shown as a whole percent, e.g. 42 becomes "42%".
                    tvProgress.text = "$progress%"
                }
            })
        } catch (e: java.lang.Exception) {
            // Errors thrown while setting up the download are only printed, leaving the dialog
            // open with its progress row shown.
            e.printStackTrace()
        }

    }

}
