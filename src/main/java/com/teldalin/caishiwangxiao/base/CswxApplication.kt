/*
 * Sets up the app's third-party SDKs once per process, before any screen opens. attachBaseContext
 * installs MultiDex, and onCreate starts, in order, the monitoring agent, the IM client, the push
 * service, the shared OkGo HTTP client, the pull-to-refresh defaults, the video download database
 * and the crash handler. The HTTP client gets an optional host-redirect interceptor, body logging,
 * OkGo's default timeouts, cookies kept in SharedPreferences and a common header built from a
 * stored cookie value. Each lifecycle method's work sits between the agent's begin and end
 * instrumentation calls.
 */
package com.teldalin.caishiwangxiao.base

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.aliyun.vodplayerview.utils.database.DatabaseManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.crash.GlobalCrashCapture
import com.dds.x5web.X5Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheEntity
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.SPCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.networkbench.agent.impl.NBSAppAgent
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter

import java.util.concurrent.TimeUnit
import java.util.logging.Level

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class CswxApplication : Application(){
    private val TAG = "Aliserver"

    /**
     * MultiDex.install needs the base context, so it must follow super.attachBaseContext.
     */
    override fun attachBaseContext(base: Context) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base)
        super.attachBaseContext(base)
        MultiDex.install(this)
        NBSAppInstrumentation.attachBaseContextEndIns()
    }

    override fun onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns()
        super.onCreate()
        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(
            true
        ).start(applicationContext)
        JMessageClient.init(this,true)

        //初始化推送服务
       initCloudChannel(this)

        // This first init uses OkGo's own default client; initOkGo then replaces the client and
        // the global cache, header and retry settings.
        OkGo.getInstance().init(this)
        initOkGo()
        Utils.init(this)

        // The refresh defaults are static, so they only reach SmartRefreshLayout instances created
        // after this call.
        initSmartRefresh()

        DatabaseManager.getInstance().createDataBase(applicationContext)

        AliyunDownloadManager.getInstance(JMRTCInternalUse.getApplicationContext())
        X5Utils.init(this)
        GlobalCrashCapture.instance().init(this)
        NBSAppInstrumentation.applicationCreateEndIns()
    }

    /**
     * Each new SmartRefreshLayout runs these three lambdas once: the initializer sets its flags,
     * and the creators build a fresh header and footer for that layout.
     */
    private fun initSmartRefresh() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        //全局设置（优先级最低）
        SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
            //设置全局的基本参数
           layout.setEnableAutoLoadMore(true)
            layout.setEnableOverScrollDrag(false)
            layout.setEnableOverScrollBounce(true)
            layout.setEnableLoadMoreWhenContentNotFull(true)
            layout.setEnableScrollContentWhenRefreshed(true)
            // The first id is the primary color and the second the accent color, here white.
            layout.setPrimaryColorsId(R.color.ab,android.R.color.white)//全局设置主题颜色
        }
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            //设置header
            MaterialHeader(context).setColorSchemeColors(R.color.smartrefresh)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            //设置footer
            ClassicsFooter(context)
        }
    }

    private fun initCloudChannel(applicationContext: Context) {
        PushServiceFactory.init(applicationContext)
    }


    /**
     * Notification channels exist only from API 26, so older devices skip this. In the vibration
     * pattern the first value is a 100 ms wait, and later values alternate between on and off
     * times, e.g. 200 ms on, then 300 ms off.
     */
    private fun initPush() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager: NotificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            val notificationChannel = NotificationChannel(
                "com.pengtu.yunxuebao",
                "notification channel", NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.description = "notification description"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED //小红点颜色
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(
                100L,
                200L,
                300L,
                400L,
                500L,
                400L,
                300L,
                200L,
                400L
            )
            manager.createNotificationChannel(notificationChannel)
        }
    }

    private fun initOkGo() {
        // Interceptors run in the order they are added, so the host rewrite comes before logging
        // and the log shows the rewritten URL. A malformed api.base makes HttpUrl.get throw during
        // startup.
        val builder = OkHttpClient.Builder()
        // With the system property api.base set (e.g. http://127.0.0.1:8080), every request goes to
        // that scheme, host and port; path and query are kept.
        System.getProperty("api.base")?.let { HttpUrl.get(it) }?.let { base ->
            builder.addInterceptor { chain ->
                val url = chain.request().url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }
        }
        //log相关
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY) //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO) //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor) //添加OkGo默认debug日志

        // One OkGo constant sets the read, write and connect limits, so all three time out after
        // the same number of milliseconds.
        builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
        builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
        builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)

        //使用sp保持cookie，如果cookie不过期，则一直有效
        builder.cookieJar(CookieJarImpl(SPCookieStore(this)))

        // builderInit takes the builder and returns the built client with the monitoring agent's
        // OkHttp hooks attached.
        OkGo.getInstance().setOkHttpClient(if (builder is OkHttpClient.Builder)NBSOkHttp3Instrumentation.builderInit(builder)else builder.build())

        val httpHeaders = HttpHeaders()
        // The value is read once at startup, with an empty string when nothing is stored. A cookie
        // saved later does not change this common header until the process restarts.
        httpHeaders.put("Set-Cookie",Tool_Data.getInstance().get(this,"cookie",""))
        OkGo.getInstance().init(this!!) //必须调用初始化
            .setOkHttpClient(if (builder is OkHttpClient.Builder)NBSOkHttp3Instrumentation.builderInit(builder) else builder.build()) //建议设置OkHttpClient，不设置将使用默认的
            .setCacheMode(CacheMode.NO_CACHE) //全局统一缓存模式，默认不使用缓存，可以不传
            .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE) //全局统一缓存时间，默认永不过期，可以不传
            .addCommonHeaders(httpHeaders) //设置全局公共头
        // A count of 0 means OkGo never resends a failed request on its own.
        OkGo.getInstance().setRetryCount(0)
    }

}
