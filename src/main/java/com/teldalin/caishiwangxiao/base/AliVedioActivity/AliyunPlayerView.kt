/*
 * Hosts an AliyunVodPlayerView for a subclass activity. After the layout is set, PlayerView finds
 * the view, creates the load-end handler and registers every player listener. The source to play
 * is picked through the PlayParameter static fields. requestVidSts or an STS listener stores the
 * vid and credentials, and loadPlayList then sets type "vidsts" so setPlaySource builds a VidSts.
 * startPlayerByUrl sets "localSource" so a UrlSource is built instead. Lifecycle and play-state
 * callbacks drive Playertimer, which counts watched milliseconds into PlayMills on a background
 * thread, and PostTime sends that count with the current position and resets it.
 */
package com.teldalin.caishiwangxiao.base.AliVedioActivity

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Toast

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidSts
import com.aliyun.vodplayerview.constants.PlayParameter
import com.aliyun.vodplayerview.listener.OnChangeQualityListener
import com.aliyun.vodplayerview.listener.OnStoppedListener
import com.aliyun.vodplayerview.playlist.AlivcVideoInfo
import com.aliyun.vodplayerview.utils.FixedToastUtils
import com.aliyun.vodplayerview.utils.ScreenUtils
import com.aliyun.vodplayerview.utils.VidStsUtil
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo
import com.aliyun.vodplayerview.view.choice.AlivcShowMoreDialog
import com.aliyun.vodplayerview.view.control.ControlView
import com.aliyun.vodplayerview.view.gesturedialog.BrightnessDialog
import com.aliyun.vodplayerview.view.more.AliyunShowMoreValue
import com.aliyun.vodplayerview.view.more.ShowMoreView
import com.aliyun.vodplayerview.view.more.SpeedValue
import com.aliyun.vodplayerview.view.tipsview.ErrorInfo
import com.aliyun.vodplayerview.widget.AliyunScreenMode
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PostViewingTime
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import org.json.JSONObject

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The constructor value inRequest gates the vidsts branch of setPlaySource: while it is true, no
 * VidSts is handed to the player. FormatJson, onStsSuccess, onStsRetrySuccess, onStsFail and
 * handlerRespFail for code 10012 each set it back to false.
 */
open class AliyunPlayerView(private var inRequest: Boolean = false) : BaseCompatActivity() {

    private var Invisible:Boolean = false
    /**
     * Milliseconds of watching, counted by Timer in steps of 1000. PostTime sends it and then
     * resets it to 0, and Playertimer(2) also zeroes it.
     */
    var PlayMills:Int = 0
    /**
     * Time of the last download click that was accepted in the show-more dialog, used for a 1000
     * ms debounce.
     */
    private var downloadOldTime: Long = 0
    var mAliyunVodPlayerView: AliyunVodPlayerView? = null
    /**
     * True from onPause or onStop until onResume. While it is set, onLoadingEnd stops the player
     * as soon as buffering finishes, so playback does not resume in the background.
     */
    private var mIsInBackground: Boolean = false
    /**
     * Set by onError when the server error code ERROR_SERVER_POP_UNKNOWN arrives, and cleared
     * whenever new STS credentials are applied.
     */
    private var mIsTimeExpired: Boolean = false
    /**
     * One debounce timestamp shared by player-view clicks and show-more clicks, so a click of
     * either kind within 1000 ms of the last accepted one is dropped. Example: accepted at 10000,
     * ignored at 10800, accepted at 11100.
     */
    private var oldTime: Long = 0
    // Devices on which the fullscreen flags misbehave; none is known here.
    private val isStrangePhone: Boolean = false
    /**
     * Holds the dialog most recently built by showMore; hideShowMoreDialog dismisses it when the
     * player returns to Small mode.
     */
    private var showMoreDialog: AlivcShowMoreDialog? = null
    /**
     * Created in PlayerView and bound to the player view; onLoadingEnd sends it message 1 every
     * time buffering ends.
     */
    private var vodPlayerLoadEndHandler: VodPlayerLoadEndHandler? = null
    val DEFAULT_VID:String = "8bb9b7d5c7c64cf49d51fa808b1f0957"
    /**
     * Stop flag for the Timer loop. Playertimer 1 and 2 set it, and 0 and 3 clear it.
     */
    var terminateCount:Boolean = false
    /**
     * The last counting thread that Timer started, kept so that a call made while it is alive does
     * not start a second one.
     */
    private var timerThread: Thread? = null
    /**
     * Request code that handlerRespSuccess treats as an STS response. handlerRespFail compares
     * against the same value, written there as the literal 10012.
     */
    val RequestVidCode:Int = 10012
    /**
     * Replaced by a fresh Gson parse on each FormatJson call; its getters feed the PlayParameter
     * credential fields.
     */
    var StsBean:StsBean = StsBean()
     /**
      * FormatJson and onStsSuccess clear this list before every loadPlayList. The reconnect
      * handler fetches new STS only when the list is empty.
      */
     var alivcVideoInfos: ArrayList<AlivcVideoInfo.DataBean.VideoListBean> =
        ArrayList<AlivcVideoInfo.DataBean.VideoListBean>()
    /**
     * Pattern for log timestamps. SS is the milliseconds field with at least two digits, so 5 ms
     * prints as 05 and 123 ms prints as 123.
     */
    private val format = SimpleDateFormat("HH:mm:ss.SS")
    /**
     * The shown code only appends to this list, so each first-frame dump prints every line
     * gathered so far, including lines from earlier videos.
     */
    private val logStrs = ArrayList<String>()
    /**
     * Reset to Normal whenever the network listener reports a connection, whether or not it is a
     * reconnect.
     */
    private var currentError: ErrorInfo?=ErrorInfo.Normal
    /**
     * Kept up to date by the orientation listener; ChangePort reads it to decide whether to leave
     * full screen.
     */
    var currentScreenMode: AliyunScreenMode = AliyunScreenMode.Small

    /**
     * Must run after setContentView with a layout that contains R.id.AliVedioPlayerView. If the
     * view is missing, findViewById returns null and the !! throws before any listener is set.
     */
    fun PlayerView() {
        mAliyunVodPlayerView = findViewById<AliyunVodPlayerView>(R.id.AliVedioPlayerView)
        vodPlayerLoadEndHandler = VodPlayerLoadEndHandler(mAliyunVodPlayerView!!)
        Init()
    }

    private fun Init() {
        // Applies the no-action-bar theme and then configures the player view and its listeners.
        setTheme(R.style.NoActionTheme)
        initAliyunPlayerView()
    }

    //视频播放器相关，加载各种div
    private fun initAliyunPlayerView() {

        // ListenerVedio, called at the end of this method, registers a second play-state listener
        // through the same setter; that one drives the watch timer.
        mAliyunVodPlayerView!!.setOnPlayStateBtnClickListener(object :
            AliyunVodPlayerView.OnPlayStateBtnClickListener {
            override fun onPlayBtnClick(playerState: Int) {

            }
        })

        //保持屏幕唤醒
        mAliyunVodPlayerView!!.setKeepScreenOn(true)
        //设置缓存相关
        val savePath = getExternalFilesDir(null)!!.absolutePath + "/test_save_cache"

        // Playing cache is passed as disabled, with the save directory and the values 3600 and 300
        // supplied along with it. savePath is built from getExternalFilesDir, which returns null
        // when external storage is unavailable, so the !! before it throws in that case.
        mAliyunVodPlayerView!!.setPlayingCache(false, savePath, 60 * 60, 300)
        mAliyunVodPlayerView!!.setTheme(AliyunVodPlayerView.Theme.Blue)
        // Registers every playback callback once the cache and theme are set.
        ListenerVedio()



    }




    /**
     * An empty vid or lectureId shows a toast and returns before anything is changed. The shared
     * PlayParameter fields are written before the request is sent, so later source building sees
     * these values. Only the success callback is overridden, so an HTTP error gives no feedback
     * here; a malformed or empty body goes to onStsFail.
     */
    fun requestVidSts(vid:String,lectureId:String,videoTitle:String,) {
        Log.e("scar","requestVidSts: ")
        if (TextUtils.isEmpty(vid)) {
            ToastTool.show("视频id不可为空")
            Log.e("NoVid","PLAY_PARAM_VID Is Null")
            return
        }
        if (TextUtils.isEmpty(lectureId)) {
            ToastTool.show("讲座id不可为空")
            Log.e("NoLectureId","LectureId Is Null")
            return
        }
        Log.e("scar","requestVidSts:xx ")
        Log.e("PLAY_PARAM_VID",vid)
        // These fields are static, so the vid, lecture id and title stay in place for FormatJson
        // and setPlaySource after the asynchronous response returns.
        PlayParameter.PLAY_PARAM_VID = vid
        PlayParameter.LectureId = lectureId
        PlayParameter.VideoTitle = videoTitle
        val params = HashMap<String, String>()
        // The vid is appended to the request path, and the stored login token for this context is
        // sent as the token header.
        OkGo.get<String>("https://api.school.example/v3/api/kc/video-auth/$vid")
            .headers("token", Tool_Data.getInstance().Get_Token(this))
            .execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                // The body must be a JSON object with a string "object" field. That field's value
                // is parsed by FormatJson into StsBean, and a malformed body is reported as a
                // failed request.
                try {
                    FormatJson(JSONObject(response.body()).getString("object"))
                } catch (e: Exception) {
                    onStsFail()
                }

            }
        })
    }

    //OKGO请求
    protected override fun handlerRespSuccess(reqcode: Int,response: String) {
        // The base class routes responses here by request code. For RequestVidCode, the TipViews
        // overlay is hidden if the layout has one, and the body is parsed like the one in
        // requestVidSts. There is no try block here, so a body without a string "object" field
        // throws from JSONObject. Code 10112, used by PostTime and PostBroadTime, is only logged.
        super.handlerRespSuccess(reqcode, response)
        if(reqcode == RequestVidCode){
            Log.d("wangkui", "handlerRespSuccess: ")
            if (findViewById<FrameLayout>(R.id.TipViews) != null) {
                val v = findViewById<FrameLayout>(R.id.TipViews)
                v.visibility = View.GONE
            }
            FormatJson(JSONObject(response).getString("object"))
        }
        else if(reqcode == 10112){
            Log.d("posttime",JSONObject(response).getString("object"))
        }
    }

    /**
     * The background flag is set here, before onStop, so buffering that ends while the activity is
     * paused also stops the player.
     */
    protected override fun onPause() {
        super.onPause()
        mIsInBackground = true
    }

    /**
     * Parses the credential JSON into StsBean and copies the key id, secret, token and seconds
     * into PlayParameter. inRequest has to be cleared before loadPlayList, because setPlaySource
     * skips the VidSts while it is true. Gson throws on malformed input; on the requestVidSts path
     * that exception becomes onStsFail.
     */
    private fun FormatJson(json:String){
        val MyGson = Gson()
        StsBean = MyGson.fromJson<StsBean>(json,StsBean::class.java)
        PlayParameter.PLAY_PARAM_AK_ID = StsBean.getAccessKeyId()
        PlayParameter.PLAY_PARAM_AK_SECRE = StsBean.getAccessKeySecret()
        PlayParameter.PLAY_PARAM_SCU_TOKEN = StsBean.getSecurityToken()
        PlayParameter.watchTime = StsBean.getSeconds()
        mIsTimeExpired = false
        inRequest = false
        Log.d("PLAY_PARAM_VID",PlayParameter.PLAY_PARAM_VID+"\n")
        Log.d("PLAY_PARAM_AK_ID",PlayParameter.PLAY_PARAM_AK_ID+"\n")
        // Both branches do the same thing: clear the list, then load the vidsts source from the
        // fields written above.
        if(alivcVideoInfos == null && alivcVideoInfos.size == 0){
            if(alivcVideoInfos != null) alivcVideoInfos.clear()
            Log.d("nullnull","null")
            loadPlayList()
        }
        else{
            Log.d("nullnull","else")
            if (alivcVideoInfos != null) alivcVideoInfos.clear()
            loadPlayList()
        }
        // The title comes from the value requestVidSts stored, so it appears only once the
        // credentials have arrived.
        val videoTitle = PlayParameter.VideoTitle
        SetVedioTitle(videoTitle)

    }

    /**
     * Only code 10012 shows the STS failure toast and clears inRequest. Failures for other codes,
     * such as the 10112 posts, reach only the superclass.
     */
    protected override fun handlerRespFail(reqcode: Int, response: String) {
        super.handlerRespFail(reqcode, response)
        if(reqcode == 10012){
            FixedToastUtils.show(applicationContext, R.string.request_vidsts_fail)
            inRequest = false
        }
    }


    /**
     * Shared failure path for STS parse errors in requestVidSts and for MyStsListener.onFail.
     * Clearing inRequest lets a later vidsts load proceed.
     */
    private fun onStsFail() {
        FixedToastUtils.show(applicationContext, R.string.request_vidsts_fail)
        inRequest = false
    }
    /**
     * Works like FormatJson, but the vid and credentials come from VidStsUtil as arguments.
     * watchTime and the title are left unchanged.
     */
    private fun onStsSuccess(mVid: String, akid: String, akSecret: String, token: String) {
        PlayParameter.PLAY_PARAM_VID = mVid
        PlayParameter.PLAY_PARAM_AK_ID = akid
        PlayParameter.PLAY_PARAM_AK_SECRE = akSecret
        PlayParameter.PLAY_PARAM_SCU_TOKEN = token
        mIsTimeExpired = false
        inRequest = false
        Log.d("PLAY_PARAM_VID",PlayParameter.PLAY_PARAM_VID+"\n")
        Log.d("PLAY_PARAM_AK_ID",PlayParameter.PLAY_PARAM_AK_ID+"\n")
        if(alivcVideoInfos == null && alivcVideoInfos.size == 0){
            if(alivcVideoInfos != null) alivcVideoInfos.clear()
            Log.d("nullnull","null")
            loadPlayList()
        }
        else{
            Log.d("nullnull","else")
            if (alivcVideoInfos != null) alivcVideoInfos.clear()
            loadPlayList()
        }
    }

    /**
     * 加载播放列表
     */
    private fun loadPlayList() {
        // setPlaySource branches on this exact string, so it must be written before the call.
        PlayParameter.PLAY_PARAM_TYPE = "vidsts"
        setPlaySource()
    }

    /**
     * A non-empty URL goes through setPlaySource's localSource branch, which also sets the
     * player's max delay and SEI config. An empty URL shows a toast and leaves the current source
     * unchanged.
     */
    fun startPlayerByUrl(mPlayUrl: String) {
        if(!TextUtils.isEmpty(mPlayUrl)){
            PlayParameter.PLAY_PARAM_TYPE = "localSource"
            PlayParameter.PLAY_PARAM_URL = mPlayUrl
            setPlaySource()
        }
        else{
            ToastTool.show("暂无相关播放")
        }

    }

    /**
     * 开始播放本地资源
     */
    fun startPlayLocalSource(info: AliyunDownloadMediaInfo) {
        // Unlike startPlayerByUrl, this path goes through changePlayLocalSource. It sets the title
        // from the download info and leaves playerConfig unchanged.
        PlayParameter.PLAY_PARAM_TYPE = "localSource"
        PlayParameter.PLAY_PARAM_URL = info.savePath
        changePlayLocalSource(PlayParameter.PLAY_PARAM_URL,info.title)

    }

    /**
     * Builds the player source from the static PlayParameter fields. For "localSource" it makes a
     * UrlSource, and for "vidsts" it makes a VidSts from the stored credentials unless inRequest
     * is set. Any other type, such as "url", sets no source.
     */
    private fun setPlaySource() {
        // The local copy shadows the field, so Kotlin can smart-cast it to non-null after the
        // checks below.
        var mAliyunVodPlayerView = mAliyunVodPlayerView
        //设置播放源
        if (PlayParameter.PLAY_PARAM_TYPE == "localSource") {
            //设置播放本地源
            val localSource = UrlSource()
            localSource.uri = PlayParameter.PLAY_PARAM_URL
            Log.d("PLAY_PARAM_URL", PlayParameter.PLAY_PARAM_URL)
            var maxDelayTime = 5000
            if (PlayParameter.PLAY_PARAM_URL.startsWith("artp")) {
                maxDelayTime = 100
            }
            if (mAliyunVodPlayerView != null) {
                //设置最大延时
                val playerConfig = mAliyunVodPlayerView.playerConfig
                // The config is read, changed and written back before setLocalSource, so the new
                // source opens with these values. SEI is enabled so that onSeiData can fire.
                playerConfig.mMaxDelayTime = maxDelayTime
                playerConfig.mEnableSEI = true
                mAliyunVodPlayerView.playerConfig = playerConfig

                mAliyunVodPlayerView.setLocalSource(localSource)
            }
        } else if (PlayParameter.PLAY_PARAM_TYPE == "vidsts") {
            // While inRequest is true, the stored credentials are not sent to the player.
            if (!inRequest) {
                val vidSts = VidSts()
                vidSts.vid = PlayParameter.PLAY_PARAM_VID
                vidSts.region = PlayParameter.PLAY_PARAM_REGION
                vidSts.accessKeyId = PlayParameter.PLAY_PARAM_AK_ID
                vidSts.accessKeySecret = PlayParameter.PLAY_PARAM_AK_SECRE
                vidSts.securityToken = PlayParameter.PLAY_PARAM_SCU_TOKEN
                if (mAliyunVodPlayerView != null) {
                    mAliyunVodPlayerView.setVidSts(vidSts)
                }
            }
        }
    }


    /**
     * Registers every player callback. Most of them forward to the open hooks, to Playertimer or
     * to the local logStrs log, so subclasses react by overriding those hooks rather than
     * resetting listeners.
     */
    private fun ListenerVedio(){
         // The player is prepared, so the subclass hook can update its UI.
         mAliyunVodPlayerView!!.setOnPreparedListener(object : IPlayer.OnPreparedListener {
            override fun onPrepared() {
                VedioPlayPrepare()
            }
        })
        mAliyunVodPlayerView!!.setNetConnectedListener(object : AliyunVodPlayerView.NetConnectedListener {
            // On a reconnect with an empty alivcVideoInfos, fresh STS is requested for the stored
            // vid. The result goes through MyStsListener to onStsSuccess, or to onStsFail.
            override fun onReNetConnected(isReconnect: Boolean) {
                currentError = ErrorInfo.Normal
                if (isReconnect) {
                    Log.d("isReconnect", isReconnect.toString())
                    if(alivcVideoInfos != null){
                        if (alivcVideoInfos != null && alivcVideoInfos.size == 0) {
                            VidStsUtil.getVidSts(PlayParameter.PLAY_PARAM_VID, MyStsListener(this@AliyunPlayerView))
                        }
                    }


                } else {
                    Log.d("isReconnect", isReconnect.toString())
                }
            }
            override fun onNetUnConnected() {

            }
        })
        mAliyunVodPlayerView!!.setOnCompletionListener(object : IPlayer.OnCompletionListener {
            override fun onCompletion() {
                VedioPlayFinish()
            }
        })
        mAliyunVodPlayerView!!.setOnLoadingListener(object :  IPlayer.OnLoadingStatusListener{
            override fun onLoadingBegin() {

            }

            override fun onLoadingProgress(p0: Int, p1: Float) {
            }

            override fun onLoadingEnd() {
                // Message 1 stops the player only if the handler was armed earlier by message 0;
                // the background check that follows stops it regardless.
                vodPlayerLoadEndHandler!!.sendEmptyMessage(1)
                if (mIsInBackground) {
                    mAliyunVodPlayerView!!.onStop()
                }
            }
        })
        mAliyunVodPlayerView!!.setOnFirstFrameStartListener(object : IPlayer.OnRenderingStartListener {
            override fun onRenderingStart() {
                val debugInfo = mAliyunVodPlayerView!!.allDebugInfo ?: return
                //创建player,开始加载视频的时间点
                var createStart: Long = 0
                // create_player is taken as an absolute time in ms, and the stages below are
                // offsets added to it. If create_player is absent, createStart stays 0 and the
                // offsets are formatted as times near the epoch.
                if (debugInfo["create_player"] != null) {
                    val time = debugInfo["create_player"]!!.toDouble().toLong()
                    createStart = time
                    logStrs.add(
                        format.format(Date(time)).toString() + getString(R.string.log_player_create_success)
                    )
                }
                if (debugInfo["open-url"] != null) {
                    //距离加载视频器的时间
                    val timeStr = debugInfo["open-url"]!!
                    // Example: create_player "1000000.0" and open-url "35.0" give 1000035.
                    val time = timeStr.toDouble().toLong() + createStart
                    logStrs.add(format.format(Date(time)).toString() + getString(R.string.log_open_url_success))
                }
                if (debugInfo["find-stream"] != null) {
                    val timeStr = debugInfo["find-stream"]
                    val time = timeStr!!.toDouble().toLong() + createStart
                    logStrs.add(format.format(Date(time)).toString() + getString(R.string.log_request_stream_success))
                }
                if (debugInfo["open-stream"] != null) {
                    val timeStr = debugInfo["open-stream"]
                    val time = timeStr!!.toDouble().toLong() + createStart
                    logStrs.add(format.format(Date(time)).toString() + getString(R.string.log_start_open_stream))
                }
                //显示首帧的时间点
                logStrs.add(format.format(Date()).toString() + getString(R.string.log_first_frame_played))
                for (log in logStrs) {
                    Log.d("AlivcPlayerView", "$log\n")
                }
            }
        })
        mAliyunVodPlayerView!!.setOnChangeQualityListener(object : OnChangeQualityListener {
            override fun onChangeQualitySuccess(finalQuality: String) {
                logStrs.add(
                    format.format(Date()).toString() + getString(R.string.log_change_quality_success)
                )
                FixedToastUtils.show(
                    applicationContext,
                    getString(R.string.log_change_quality_success)
                )
            }

            override fun onChangeQualityFail(code: Int, msg: String) {
                logStrs.add(
                    format.format(Date())
                        .toString() + getString(R.string.log_change_quality_fail) + " : " + msg
                )
                FixedToastUtils.show(
                    applicationContext,
                    getString(R.string.log_change_quality_fail)
                )
            }
        })
        mAliyunVodPlayerView!!.setOnStoppedListener(object : OnStoppedListener {
            override fun onStop() {
                // When the player reports a stop, watch counting is paused without resetting
                // PlayMills.
                Playertimer(1)
            }
        })
        mAliyunVodPlayerView!!.setmOnPlayerViewClickListener(object : AliyunVodPlayerView.OnPlayerViewClickListener {
            override fun onClick(screenMode: AliyunScreenMode, viewType: AliyunVodPlayerView.PlayViewType) {
                // Player-view clicks only update the shared debounce timestamp; no other action
                // follows.
                val currentClickTime = System.currentTimeMillis()
                if (currentClickTime - oldTime <= 1000) {
                    return
                }
                oldTime = currentClickTime
            }
        })
        //进度条监听
        mAliyunVodPlayerView!!.setOnPlayerViewProgressListener(object :
            AliyunVodPlayerView.OnPlayerViewProgressListener {
            override fun onClick(progress: Int) {
                // Progress values are passed unchanged to the subclass hook.
                onPlayerListenter(progress)
            }
        })
        //监听屏幕方向切换
        mAliyunVodPlayerView!!.setOrientationChangeListener(object : AliyunVodPlayerView.OnOrientationChangeListener {
            override fun orientationChange(
                from: Boolean,
                currentMode: AliyunScreenMode
            ) {
                // The mode is updated first, so ChangePort and hideShowMoreDialog see the new
                // value.
                if (currentScreenMode != currentMode) {
                    currentScreenMode = currentMode
                }
                // The from flag is passed on, but neither hide method reads it.
                hideShowMoreDialog(from, currentMode)
                hideDownloadDialog(from, currentMode)
                VedioOrientationChangeListener(currentMode)

            }
        })
        mAliyunVodPlayerView!!.setOnTimeExpiredErrorListener(object : AliyunVodPlayerView.OnTimeExpiredErrorListener {
            override fun onTimeExpiredError() {
                // Expired credentials are refetched for the stored vid. RetryExpiredSts applies
                // them straight to the player through onStsRetrySuccess.
                VidStsUtil.getVidSts(PlayParameter.PLAY_PARAM_VID, RetryExpiredSts(this@AliyunPlayerView))
            }
        })

        // The listener holds the activity through a WeakReference.
        mAliyunVodPlayerView!!.setOnShowMoreClickListener(MyShowMoreClickLisener(this@AliyunPlayerView))
        mAliyunVodPlayerView!!.setOnPlayStateBtnClickListener(object :
            AliyunVodPlayerView.OnPlayStateBtnClickListener {
            override fun onPlayBtnClick(mAliyunVodPlayerView: Int) {
                // State 3 is logged as pause and stops counting, and state 4 is logged as start
                // and resumes it. Any other state is ignored.
                if(mAliyunVodPlayerView == 3) {
                    Log.d("playstate",format.format(Date()).toString() + " 暂停 \n")
                    Playertimer(1)
                }
                else if(mAliyunVodPlayerView == 4) {
                    Log.d("playstate",format.format(Date()).toString() + " 开始 \n")
                    Playertimer(0)
                }
            }
        })
        mAliyunVodPlayerView!!.setOnSeekCompleteListener(object : IPlayer.OnSeekCompleteListener {
            override fun onSeekComplete() {
                Log.d("view Seek", format.format(Date()).toString() + getString(R.string.log_seek_completed) + "\n")
            }
        })
        mAliyunVodPlayerView!!.setOnSeekStartListener(object : AliyunVodPlayerView.OnSeekStartListener {
            override fun onSeekStart(mAliyunVodPlayerView: Int) {
                Log.d("view Seek", format.format(Date()).toString() + getString(R.string.log_seek_start) + "\n")
            }
        })
        mAliyunVodPlayerView!!.setOnScreenBrightness(object : AliyunVodPlayerView.OnScreenBrightnessListener {
            override fun onScreenBrightness(value: Int) {
                setWindowBrightness(value)
            }
        })
        mAliyunVodPlayerView!!.setOnErrorListener(object : IPlayer.OnErrorListener {
            override fun onError(p0: com.aliyun.player.bean.ErrorInfo?) {
                // The !! throws if the player passes a null ErrorInfo.
                this@AliyunPlayerView.onError(p0!!)
            }
        })
        // The player starts from the activity's current window brightness, so the gesture and the
        // show-more slider adjust from that value.
        mAliyunVodPlayerView!!.screenBrightness =
            BrightnessDialog.getActivityBrightness(this@AliyunPlayerView)
        mAliyunVodPlayerView!!.setSeiDataListener(object : IPlayer.OnSeiDataListener {
            override fun onSeiData(type: Int, data: ByteArray) {
                // The SEI bytes are decoded with the platform default charset and only logged.
                val content = String(data)
                Log.d(
                    "seiMessage",
                    SimpleDateFormat("HH:mm:ss.SS").format(Date())
                        .toString() + "SEI:type:" + type + ",content:" + content + "\n"
                )
            }

        })
    }

    /**
     * Compares className with the top activity of the most recent task. A null context or an empty
     * name returns false. On newer Android versions getRunningTasks only reports the caller's own
     * tasks, and the !! throws if topActivity is null.
     */
    fun isForeground(context: Context?, className: String): Boolean {
        if (context == null || TextUtils.isEmpty(className)) {
            return false
        }
        val am = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val list = am.getRunningTasks(1)
        if (list != null && list.size > 0) {
            val cpn = list[0].topActivity
            if (className == cpn!!.className) {
                return true
            }
        }
        return false
    }

    /**
     * The dialog is dismissed only on a change to Small mode; the reference stays set after
     * dismissal.
     */
    private fun hideShowMoreDialog(
        from: Boolean,
        currentMode: AliyunScreenMode
    ) {
        if (showMoreDialog != null && currentMode == AliyunScreenMode.Small) {
            showMoreDialog!!.dismiss()
            currentScreenMode = currentMode
        }
    }
    private fun hideDownloadDialog(
        from: Boolean,
        currentMode: AliyunScreenMode
    ) {

    }

    /**
     * Key events go to the player view first. When it returns false, this returns false as well
     * and skips the activity's default handling, such as Back finishing the activity.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //按键先交给AliyunVodPlayerView处理
        if (mAliyunVodPlayerView != null && !mAliyunVodPlayerView!!.onKeyDown(keyCode, event)) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /*错误信息回调 */
    private fun onError(errorInfo:com.aliyun.player.bean.ErrorInfo) {
        // Only ERROR_SERVER_POP_UNKNOWN is acted on here, by marking the credentials as expired;
        // every other code is ignored.
        val code = errorInfo.code
        if (code.value == ErrorCode.ERROR_SERVER_POP_UNKNOWN.value) {
            mIsTimeExpired = true
        }
    }


    /**
     * Holds the activity weakly, so a listener kept by the player view does not keep a destroyed
     * activity alive. It shares oldTime with the player-view click debounce.
     */
    private class MyShowMoreClickLisener(activity: AliyunPlayerView):ControlView.OnShowMoreClickListener {
        internal var weakReference:WeakReference<AliyunPlayerView> = WeakReference(activity)
        override fun showMore() {
            val activity = weakReference!!.get()
            if (activity != null) {
                val currentClickTime = System.currentTimeMillis()
                if (currentClickTime - activity!!.oldTime <= 1000) {
                    return
                }
                activity!!.oldTime = currentClickTime
                activity.showMore(activity)
            }
        }
    }

    /**
     * Builds a new dialog on every call, seeds it with the current speed, volume and brightness,
     * and then hides options by index for the source type: 1 and 2 for localSource, 0 for vidsts.
     * The slider callbacks write straight to the window and the player.
     */
    private fun showMore(activity:AliyunPlayerView) {
        showMoreDialog = AlivcShowMoreDialog(activity)

        //查看更多对话框
        val aliyunShowMoreValue = AliyunShowMoreValue()
        aliyunShowMoreValue.setSpeed(mAliyunVodPlayerView!!.currentSpeed)
        // The float volume is truncated to an Int for the stored value, while setVoiceVolume below
        // receives the float.
        aliyunShowMoreValue.setVolume(mAliyunVodPlayerView!!.currentVolume.toInt())
        val showMoreView = ShowMoreView(activity, aliyunShowMoreValue)
        showMoreDialog!!.setContentView(showMoreView)
        showMoreDialog!!.show()
        if (PlayParameter.PLAY_PARAM_TYPE == "localSource") { //按播放源类型隐藏部分选项
            showMoreView.setViewvisibility(1, false)
            showMoreView.setViewvisibility(2, false)
        }
        if (PlayParameter.PLAY_PARAM_TYPE == "vidsts") {
            showMoreView.setViewvisibility(0, false)
        }

        // Download clicks are debounced by 1000 ms and close the dialog. url and localSource
        // sources then show a toast, and vidsts does nothing more here.
        showMoreView.setOnDownloadButtonClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - downloadOldTime <= 1000) {
                return@setOnDownloadButtonClickListener
            }
            downloadOldTime = currentTimeMillis

            showMoreDialog!!.dismiss()
            if ("url" == PlayParameter.PLAY_PARAM_TYPE
                || "localSource" == PlayParameter.PLAY_PARAM_TYPE
            ) {
                ToastTool.show("此类型的视频不支持下载")
            }
        }
        showMoreView.setOnScreenCastButtonClickListener(object : ShowMoreView.OnScreenCastButtonClickListener {
            override fun onScreenCastClick() {
                Toast.makeText(activity, "功能正在开发中......", Toast.LENGTH_SHORT).show()
            }
        })
        showMoreView.setOnBarrageButtonClickListener(object : ShowMoreView.OnBarrageButtonClickListener {
            override fun onBarrageClick() {
                Toast.makeText(activity,"功能正在开发中......", Toast.LENGTH_SHORT).show()
            }
        })
        showMoreView.setOnSpeedCheckedChangedListener(object : ShowMoreView.OnSpeedCheckedChangedListener {
            override fun onSpeedChanged(group: RadioGroup, checkedId: Int) {
                // Each radio id maps to one SpeedValue; an id not listed leaves the speed
                // unchanged.
                if (checkedId == R.id.rb_speed_normal) {
                    mAliyunVodPlayerView!!.changeSpeed(SpeedValue.One)
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    mAliyunVodPlayerView!!.changeSpeed(SpeedValue.OneQuartern)
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    mAliyunVodPlayerView!!.changeSpeed(SpeedValue.OneHalf)
                } else if (checkedId == R.id.rb_speed_twice) {
                    mAliyunVodPlayerView!!.changeSpeed(SpeedValue.Twice)
                }
            }
        })


        if (mAliyunVodPlayerView != null) {
            showMoreView.setBrightness(mAliyunVodPlayerView!!.screenBrightness)
        }
        showMoreView.setOnLightSeekChangeListener(object : ShowMoreView.OnLightSeekChangeListener {
            override fun onStart(seekBar: SeekBar) {

            }

            override fun onProgress(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Slider progress is treated as 0..255, and the same value is given to the player.
                // Example: 128 gives a window brightness of about 0.502.
                setWindowBrightness(progress)
                mAliyunVodPlayerView?.setScreenBrightness(progress)
            }

            override fun onStop(seekBar: SeekBar) {

            }
        })

        if (mAliyunVodPlayerView != null) {
            showMoreView.setVoiceVolume(mAliyunVodPlayerView!!.currentVolume)
        }
        showMoreView.setOnVoiceSeekChangeListener(object : ShowMoreView.OnVoiceSeekChangeListener {
            override fun onStart(seekBar: SeekBar) {

            }

            override fun onProgress(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Volume progress 0..100 maps to 0.0..1.0; for example, 50 gives 0.5.
                mAliyunVodPlayerView!!.setCurrentVolume((progress / 100f))
            }

            override fun onStop(seekBar: SeekBar) {

            }
        })
    }

    /**
     * Converts 0..255 to the 0.0..1.0 window brightness (255 gives 1.0, 0 gives 0.0). The change
     * applies to this activity's window only.
     */
    private fun setWindowBrightness(brightness: Int) {
        val window: Window = window
        val lp: WindowManager.LayoutParams = window.getAttributes()
        lp.screenBrightness = brightness / 255f
        window.setAttributes(lp)
    }

    /**
     * Sends the new credentials straight to the player. It does not pass through the inRequest
     * gate or loadPlayList, so alivcVideoInfos and the title stay as they were.
     */
    private fun onStsRetrySuccess(mVid: String, akid: String, akSecret: String, token: String) {
        PlayParameter.PLAY_PARAM_VID = mVid
        PlayParameter.PLAY_PARAM_AK_ID = akid
        PlayParameter.PLAY_PARAM_AK_SECRE = akSecret
        PlayParameter.PLAY_PARAM_SCU_TOKEN = token
        inRequest = false
        mIsTimeExpired = false
        val vidSts = VidSts()
        vidSts.vid = PlayParameter.PLAY_PARAM_VID
        vidSts.region = PlayParameter.PLAY_PARAM_REGION
        vidSts.accessKeyId = PlayParameter.PLAY_PARAM_AK_ID
        vidSts.accessKeySecret = PlayParameter.PLAY_PARAM_AK_SECRE
        vidSts.securityToken = PlayParameter.PLAY_PARAM_SCU_TOKEN
        mAliyunVodPlayerView?.setVidSts(vidSts)

    }

    /**
     * Failure is ignored, so the player keeps its expired credentials until another source is set.
     */
    private class RetryExpiredSts(activity: AliyunPlayerView) : VidStsUtil.OnStsResultListener {

        private val weakReference: WeakReference<AliyunPlayerView>?

        init {
            weakReference = WeakReference(activity)
        }

        override fun onSuccess(vid: String, akid: String, akSecret: String, token: String) {
            val activity = weakReference?.get()
            activity?.onStsRetrySuccess(vid, akid, akSecret, token)
        }

        override fun onFail() {

        }

    }

    /**
     * Order: clear the background flag, fix the layout for the current orientation, turn autoplay
     * back on, resume the player, then restart watch counting.
     */
    protected override fun onResume() {
        super.onResume()
        mIsInBackground = false
        updatePlayerViewMode()
        mAliyunVodPlayerView?.setAutoPlay(true)
        mAliyunVodPlayerView?.onResume()
        Playertimer(0)
    }

    /**
     * Turning autoplay off before stopping the player keeps it from starting again while hidden.
     * Counting stops, and the timer thread exits after its current sleep.
     */
    protected override fun onStop() {
        super.onStop()
        mIsInBackground = true
        mAliyunVodPlayerView?.setAutoPlay(false)
        mAliyunVodPlayerView?.onStop()
        Playertimer(1)
    }

    /**
     * The view is destroyed and the field nulled before super. After this, the methods that use !!
     * on it throw, and the ?. calls do nothing.
     */
    protected override fun onDestroy() {
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView!!.onDestroy()
            mAliyunVodPlayerView = null
        }
        super.onDestroy()
    }

    /**
     * 准备成功之后可以调用
     * 进行ui处理
     */
    open fun VedioPlayPrepare() {

    }
    /**
     * Called from the player's completion callback.
     */
    open fun VedioPlayFinish(){

    }

    /**
     * 动态的监听播放过程
     */
    open fun onPlayerListenter(progress:Int){

    }
    open fun VedioDownLoadListener(){

    }
    /**
     * Called after the mode is stored and the show-more dialog has been handled.
     */
    open fun VedioOrientationChangeListener(currentScreenMode: AliyunScreenMode){

    }
    /**
     * Handler() with no argument binds to the Looper of the creating thread, which is the main
     * thread when PlayerView runs from the activity. Message 0 arms it, and the next message 1
     * stops the player once and disarms it. The view is held weakly.
     */
    private class VodPlayerLoadEndHandler(aliyunVodPlayerView: AliyunVodPlayerView) : Handler() {
        private var intentPause:Boolean = false
        private var weakReference: WeakReference<AliyunVodPlayerView?>? = WeakReference(aliyunVodPlayerView)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                intentPause = true
            }
            if (msg.what == 1) {
                val aliyunVodPlayerView: AliyunVodPlayerView? = weakReference!!.get()
                if (aliyunVodPlayerView != null && intentPause) {
                    aliyunVodPlayerView!!.onStop()
                    intentPause = false
                }
            }
        }

    }

    /**
     * Routes VidStsUtil results to onStsSuccess or onStsFail while the activity is still alive.
     * The log lines are written even after the activity is gone.
     */
    private class MyStsListener(act: AliyunPlayerView) : VidStsUtil.OnStsResultListener {
        private val weakActivity: WeakReference<AliyunPlayerView>

        init {
            weakActivity = WeakReference<AliyunPlayerView>(act)
        }

        override fun onSuccess(vid: String, akid: String, akSecret: String, token: String) {
            val activity: AliyunPlayerView? = weakActivity.get()
            if (activity != null) {
                activity.onStsSuccess(vid, akid, akSecret, token)
            }
            Log.d("stsVid","get sts--------------------------》请求成功")
        }

        override fun onFail() {
            val activity: AliyunPlayerView? = weakActivity.get()
            if (activity != null) {
                activity.onStsFail()
            }
            Log.e("stsVid","get sts--------------------------》请求失败")
        }

    }


    /**
     * Runs only when the manifest lets the activity handle configuration changes itself; otherwise
     * the activity is recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePlayerViewMode()
    }

    /**
     * Regaining focus, for example after a dialog closes, re-applies the mode, because the system
     * can clear the immersive flags.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        updatePlayerViewMode()
    }

    /**
     * Sizes the player for the orientation. Portrait clears full screen and uses the full width
     * with a 16:9 height. Landscape hides the system bars, unless isStrangePhone is set, and fills
     * the screen. The cast requires the view's parent to be a LinearLayout.
     */
    private fun updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                mAliyunVodPlayerView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                val params = mAliyunVodPlayerView!!.layoutParams as LinearLayout.LayoutParams
                // Example: a width of 1080 gives 1080 * 9 / 16 = 607.5, which truncates to 607.
                params.height = (ScreenUtils.getWidth(this) * 9.0f / 16).toInt()
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!isStrangePhone) {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                    // 隐藏状态栏和虚拟按键
                    val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    mAliyunVodPlayerView!!.systemUiVisibility = uiOptions
                }
                val params = mAliyunVodPlayerView!!.layoutParams as LinearLayout.LayoutParams
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * Sends the watch log with the current position and the counted PlayMills, using code 10112,
     * whose success response handlerRespSuccess only logs. Any exception, such as the null view
     * after onDestroy, is logged and leaves PlayMills unchanged.
     */
    open fun PostTime(flag:Boolean,topSourceId:String,vid:String,StartTime:String,FreeVideo:Boolean = false){
        try{
            var Object = PostViewingTime.PostDemand(flag,topSourceId,vid,StartTime,mAliyunVodPlayerView!!.getCurrentPosition(),PlayMills,FreeVideo);
            this@AliyunPlayerView.POST(applicationContext,10112,"https://api.school.example/v3/api/sys/dbp/study/log",Object,10113,false)
            // Resetting right after queuing the post means the next post counts only the time
            // watched from here on.
            PlayMills = 0
        }
        catch(e:Exception){
            Log.d("errortb",e.toString())
        }

    }

    /**
     * Live variant: no watch count is sent and nothing is reset. Exceptions are swallowed without
     * a log.
     */
    open fun PostBroadTime(topSourceId:String,vid:String,liveStartTime:String){
        try{
            var Object = PostViewingTime.PostBroad(topSourceId,vid,liveStartTime,mAliyunVodPlayerView!!.getCurrentPosition());
            this@AliyunPlayerView.POST(applicationContext,10112,"https://api.school.example/v3/api/sys/dbp/study/log",Object,10113,false)
        }
        catch(e:Exception){
        }
    }


    /**
     * Sets a drawable resource as the placeholder cover.
     */
    fun setCoverLocal(res:Int){

        //设置占位图
        mAliyunVodPlayerView!!.setCoverResource(res)
    }
    /**
     * Sets the placeholder cover from a URI string.
     */
    fun setCoverUrl(url:String){

        //设置占位图
        mAliyunVodPlayerView!!.setCoverUri(url)
    }
    /**
     * 切换本地资源播放源
     */
    fun changePlayLocalSource(playUrl:String,title:String) {
        try{
            // Unlike setPlaySource, this path leaves playerConfig alone and sets a title. Any
            // exception, including the null view after onDestroy, only shows an "Error" toast.
            mAliyunVodPlayerView!!.updateScreenShow()
            val localSource = UrlSource()
            localSource.uri = playUrl
            localSource.title = title
            mAliyunVodPlayerView!!.setLocalSource(localSource)
        }
        catch (e:Exception){
            ToastTool.show("Error")
        }

    }

    /**
     * Does nothing when the view is null. Otherwise the resume toast is shown right after seekTo
     * is called.
     */
    fun SeekPosition(Position:Int){
        if(mAliyunVodPlayerView!=null){
            mAliyunVodPlayerView!!.seekTo(Position)

            ToastTool.show("已为您跟进上次观看时间")
        }
    }

    /**
     * Resets the player; does nothing after onDestroy.
     */
    fun StopPlay(){
        mAliyunVodPlayerView?.reset()
    }

    /**
     * Switches back to portrait only when the stored mode is Full.
     */
    fun ChangePort(){
        if(currentScreenMode == AliyunScreenMode.Full) mAliyunVodPlayerView!!.changedPortrait()
    }

    /**
     * Does nothing after onDestroy, because the view is null by then.
     */
    fun SetVedioTitle(vedioTitle:String){
        mAliyunVodPlayerView?.SetVideoTitle(vedioTitle)
    }

    /**
     * Codes 0 and 3 behave the same: clear the stop flag and start Timer. Code 1 pauses and keeps
     * the count, code 2 pauses and zeroes it, and other values are ignored. If 1 is followed by 0
     * within the same second, the old thread is still alive, so Timer starts nothing and that
     * thread simply keeps counting.
     */
    fun Playertimer(int:Int){
        when(int){
            0 ->{
                terminateCount = false
                Timer()
            }
            1->{
                terminateCount = true
            }
            2->{
                terminateCount = true
                PlayMills = 0
            }
            3->{
                terminateCount = false
                Timer()
            }
        }
    }

    /**
     * A call starts one background thread, unless one is still running, that adds 1000 to
     * PlayMills after every second for as long as terminateCount stays false. The write is
     * unsynchronized and happens off the main thread.
     */
    fun Timer(){
        if (timerThread?.isAlive == true) return
        timerThread = Thread(Runnable {
            while (!terminateCount) {
                Thread.sleep(1000)
                // Checking again after the sleep means a stop that arrives during the sleep does
                // not add that second. Example: a stop 400 ms into the sleep adds nothing.
                if (!terminateCount) PlayMills = PlayMills +1000
            }
        })
        timerThread!!.start()
    }
}
