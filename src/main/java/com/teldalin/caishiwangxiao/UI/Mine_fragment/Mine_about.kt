/*
 * An "about us" screen that shows the app name and version, then fills in the phone number,
 * website, business link and agreement links from a remote config request. onCreate sends two GET
 * requests to the same endpoint with different request codes, and only the response tagged with
 * config is handled here. Click handlers read their values back from the views or from canvass, so
 * they do nothing useful until that response has arrived. Dialing first goes through
 * startCallPhone's permission check, then through callPhone, which asks RxPermissions again before
 * dialing.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Common
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.UI.discover_fragment.UrlActivity
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.dds.x5web.X5WebViewActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import org.json.JSONObject

class Mine_about : BaseCompatActivity() {
    /**
     * Request code for the first GET. handlerRespSuccess compares against it, so it must stay
     * different from configcode.
     */
    val config = 12315
    /**
     * Lazy, so the RxPermissions instance is built on first use in callPhone, when the activity
     * already exists.
     */
    private val rxPermission: RxPermissions by lazy {
        RxPermissions(this@Mine_about)
    }
    val MY_PERMISSIONS_REQUEST_CALL_PHONE = 1231
    val configcode = 15454
    /**
     * Stays empty until the config response sets it. The ll_zsdl click handler treats empty as
     * "still loading".
     */
    var canvass : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_us)

        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val name = findViewById<TextView>(R.id.AppNameVersion)
        name.text = "才士网校 " + Common.getVersion(applicationContext)
        GET(this,config,"https://api.school.example/v3/api/sys/conf/value/app-config",config,true)
        // Same URL as above but tagged with configcode; handlerRespSuccess in this class ignores
        // this code.
        GET(this,configcode,"https://api.school.example/v3/api/sys/conf/value/app-config",configcode,false)
        findViewById<LinearLayout>(R.id.ll_gfwz).setOnClickListener {
            // tv_link is only filled by the config response, so before then the click returns
            // early.
            val url = findViewById<TextView>(R.id.tv_link).text.toString()
            if(url.isEmpty()){
                return@setOnClickListener
            }
            GoBrowser(findViewById<TextView>(R.id.tv_link).text.toString())
        }
        findViewById<LinearLayout>(R.id.ll_lxfs).setOnClickListener {
            startCallPhone()
        }
        findViewById<LinearLayout>(R.id.ll_zsdl).setOnClickListener {
            if(canvass.isEmpty()){
                ToastTool.show("正在加载中...")
                return@setOnClickListener
            }
            X5WebViewActivity.openActivity(this,canvass)
        }
    }
    fun GoBrowser(Link : String){
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        val content_url = Uri.parse("http://$Link");
        intent.data = content_url;
        startActivity(intent);
    }


    /**
     * Expects a JSON body with an "object" member; org.json getJSONObject and getString throw
     * JSONException if a key is missing, so none of the fields below would be set.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode== config){
            val obj = JSONObject(response).getJSONObject("object")
            findViewById<TextView>(R.id.tv_phone).text = obj.getString("official-mobile")
            findViewById<TextView>(R.id.tv_link).text = obj.getString("official-website")
            canvass = obj.getString("canvass-business")
            // The agreement rows are made visible only here, once their links are known.
            findViewById<LinearLayout>(R.id.ll_ysxy).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_ysxy).setOnClickListener {
                // The link is read from obj when the row is clicked, not when the listener is set.
                UrlActivity.start(this,obj.getString("privacy-agreement"))
            }
            findViewById<LinearLayout>(R.id.ll_zcxy).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_zcxy).setOnClickListener {
                UrlActivity.start(this,obj.getString("registration-protocol"))
            }
        }
    }

    private fun callPhone() {
        // The number comes from tv_phone, which only the config response fills, so an early tap
        // shows the "no contact" toast.
        val num = findViewById<TextView>(R.id.tv_phone).text.toString()
        if (TextUtils.isEmpty(num)) {
            ToastTool.show("暂无联系方式")
            return
        }
        // The dial is triggered only if the permission emission is true; otherwise a toast asks
        // the user to enable it.
        rxPermission.request(Manifest.permission.CALL_PHONE).subscribe { aBoolean ->
            if (aBoolean) {
                // The number is re-read from the view at dial time rather than reusing num.
                LibUtils.callPhone(this@Mine_about, findViewById<TextView>(R.id.tv_phone).text.toString())
            } else {
                ToastTool.show("请开启拨打电话权限后重试")
            }
        }
    }

    private fun startCallPhone() {
        // On API 23 and above the permission is asked for at runtime, and the result arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {

            if (ContextCompat.checkSelfPermission(this@Mine_about, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this@Mine_about, arrayOf(Manifest.permission.CALL_PHONE), MY_PERMISSIONS_REQUEST_CALL_PHONE)
            } else {
                callPhone()
            }
        } else {
            if (ContextCompat.checkSelfPermission(this@Mine_about, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this@Mine_about, Manifest.permission.CALL_PHONE)) {
                    // When a rationale should be shown, this branch opens the app's system
                    // settings page instead of requesting again.
                    ToastTool.show("请授权电话拨打权限，否则可能导致应用不能正常使用")

                    // 前往设置
                    val localIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    localIntent.data = Uri.fromParts("package", this.packageName, null)
                    startActivity(localIntent)
                } else {

                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this@Mine_about, arrayOf(Manifest.permission.CALL_PHONE), MY_PERMISSIONS_REQUEST_CALL_PHONE)

                }
            } else {
                // Permission has already been granted
                callPhone()
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Only this request code is handled; on grant it re-enters callPhone, which requests
            // through RxPermissions once more.
            MY_PERMISSIONS_REQUEST_CALL_PHONE ->
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, yay! Do the phone call
                    callPhone()
                } else {
                    // permission denied
                    ToastTool.show("请授权电话拨打权限，否则可能导致应用不能正常使用")
                }
        }
    }

    companion object {

        /**
         * Opens this screen from any Context.
         */
        fun start(context: Context){
            var intent = Intent(context, Mine_about::class.java)
            context.startActivity(intent)
        }
    }

}
