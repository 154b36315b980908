/*
 * Plays either a remote video by vid, with a paid trial limit and a purchase prompt, or a
 * downloaded media item handed over as a sticky MediaInfobus event. The Type extra chooses the
 * path in onCreate. On the Vid path, VedioPlayPrepare shows the trial notice. Each playback
 * position then reaches OnStopPlay through onPlayerListenter, which stops playback once
 * StsBean.seconds is reached. TipOnclick wires the back and buy buttons.
 */
package com.teldalin.caishiwangxiao.CurrencyView

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo
import com.aliyun.vodplayerview.widget.AliyunScreenMode
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.VideoDuration
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.MediaInfobus
import com.teldalin.caishiwangxiao.UI.Mine_fragment.InputPhoneActivity
import com.teldalin.caishiwangxiao.UI.Mine_fragment.PayforActivity
import com.teldalin.caishiwangxiao.base.AliVedioActivity.AliyunPlayerView
import kotlinx.android.synthetic.main.vedioplayer_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VedioPlayerActivity : AliyunPlayerView(false) {

    companion object {
        /**
         * Opens the remote path; all four extras are set here, so the lazy vid, LectureId and
         * Title reads are only reached on this path.
         */
        fun start(context: Context, Vid: String, LectureId: String, Title: String) {
            var intent = Intent(context, VedioPlayerActivity::class.java)
            intent.putExtra("vid", Vid)
            intent.putExtra("LectureId", LectureId)
            intent.putExtra("Title", Title)
            intent.putExtra("Type", "Vid")

            context.startActivity(intent)
        }

        /**
         * Opens the local path; the media itself must already be posted as a sticky MediaInfobus.
         */
        fun start(context: Context) {
            var intent = Intent(context, VedioPlayerActivity::class.java)
            intent.putExtra("Type", "Localsource")
            context.startActivity(intent)
        }
    }

    private val vid: String by lazy { intent.getStringExtra("vid") }
    private val LectureId: String by lazy { intent.getStringExtra("LectureId") }
    private val Type: String by lazy { intent.getStringExtra("Type") }
    private val Title: String by lazy { intent.getStringExtra("Title") }
    /**
     * Index 0 matches the local path and index 1 the remote one; any other Type plays nothing.
     */
    private var type: ArrayList<String> = arrayListOf("Localsource", "Vid")
    private var info: AliyunDownloadMediaInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vedioplayer_activity)
        // Registering before the branch lets the sticky event reach check immediately, so info is
        // set by the time the local branch reads it.
        EventBus.getDefault().register(this)
        PlayerView()

        when (Type) {
            type.get(1) -> {
                requestVidSts(vid, LectureId, Title)
                TipOnclick()
            }
            type.get(0) -> {
                // Without a posted MediaInfobus, info stays null and nothing starts.
                if (info != null) {
                    startPlayLocalSource(info!!)
                }
            }
        }

    }

    //接收本地播放的媒体信息
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun check(bus: MediaInfobus) {
        info = bus.info
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

    override fun onPlayerListenter(position: Int) {
        super.onPlayerListenter(position)
        OnStopPlay(position)
    }

    //播放前调用
    override fun VedioPlayPrepare() {
        super.VedioPlayPrepare()
        TipViews.visibility = View.GONE
        // Only videos longer than the trial get the notice, e.g. duration 600 against seconds 120
        // shows the 120-second limit, and the timer hides it after 5000 ms.
        if (Type == type.get(1)) {
            if (mAliyunVodPlayerView!!.duration > StsBean.seconds) {
                trySeeTime.setText("此内容收费，可试看${VideoDuration.secToTime(StsBean.seconds)}")
                TipView.visibility = View.VISIBLE
                object : CountDownTimer(5000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {

                    }

                    override fun onFinish() {
                        TipView.visibility = View.GONE
                    }
                }.start()
            }
        }
    }

    //监听当前播放时间
    private fun OnStopPlay(position: Int) {
        if (Type == type.get(1)) {
            if (mAliyunVodPlayerView!!.duration > StsBean.seconds) { //如果播放总时间大于试看时间
                // With seconds 120, a position of 120 or more stops playback and shows the buy
                // overlay that VedioPlayPrepare hid.
                if (position >= StsBean.seconds) {
                    StopPlay()
                    TipViews.visibility = View.VISIBLE
                }
            }
        }
    }

    fun TipOnclick() {
        iv_back.setOnClickListener {
            // In full screen the back icon is ignored; otherwise it closes the activity.
            if (currentScreenMode == AliyunScreenMode.Full)
                return@setOnClickListener
            else finish()
        }


        TipViewBuy.setOnClickListener {
            // Tourists, and wexin users with an empty mobile, are sent to bind a phone first;
            // every other case opens payment for recommendCourseId.
            when (SpTool.getlogintype()) {
                SpTool.loginType.tourists -> {
                    InputPhoneActivity.start(this@VedioPlayerActivity)
                    ToastTool.show("请您绑定手机号后再购买哦！")
                    return@setOnClickListener
                }
                SpTool.loginType.wexin -> if (SpTool.getMobile()!!.isEmpty()) {
                    ToastTool.show("请您绑定手机号后再购买哦！")
                    InputPhoneActivity.start(this@VedioPlayerActivity)
                    return@setOnClickListener
                }
            }
            PayforActivity.start(this@VedioPlayerActivity, StsBean.recommendCourseId.toString())
        }
    }

}
