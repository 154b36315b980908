/*
 * Plays a lecture video above two switchable tabs, chat and class table, and shows a live viewer
 * count fed by a WebSocket. start passes sourceId and couseId as extras, and a sticky Push_Bean
 * from EventBus is delivered when onCreate registers. That delivery fills Push_Bean and
 * PlayParameter before the video and socket are started from them. Tab taps go through
 * ChangeFragment, which keeps both fragments added and only hides or shows them. With a couseId a
 * floating window opens homework, and onDestroy posts the viewing time since StartTime.
 */
package com.teldalin.caishiwangxiao.CurrencyView

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import com.aliyun.vodplayerview.widget.AliyunScreenMode
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ChatRoomWindowView
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Push_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Home_classwork
import com.teldalin.caishiwangxiao.WebSocket.IReceiveMessage
import com.teldalin.caishiwangxiao.WebSocket.SocketManager
import com.teldalin.caishiwangxiao.base.AliVedioActivity.AliyunPlayerView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BroadChatRoomActivity : AliyunPlayerView(false) {
    private var ChatFragment: ChatFragment? = null
        /**
         * Tab codes: 0 selects chat and 1 selects the class table.
         */
        private var ChatFragmentCode = 0
    private var TableClassFragment_2: TableClassFragment? = null
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
        private val TableClassFragmentCode = 1;
    /**
     * Starts at -1 so the first ChangeFragment call never returns early.
     */
    private var NowFragemnt = -1;
    /**
     * Null when started through startfree, which adds no extras; onCreate then relabels the class
     * tab, and ChangeFragment gives TableClassFragment an empty string.
     */
    val SourceId by lazy {
        intent.getStringExtra("sourceId")
    }
    /**
     * Null or empty skips both the homework window and the viewing-time post in onDestroy.
     */
    val couseId by lazy {
        intent.getStringExtra("couseId")
    }

    companion object {
        fun start(context: Context, sourceId: String?,couseId:String?) {
            val intent = Intent(context, BroadChatRoomActivity::class.java)
            intent.putExtra("sourceId", sourceId)
            intent.putExtra("couseId",couseId)
            context.startActivity(intent)
        }

        fun startfree(context: Context) {
            val intent = Intent(context, BroadChatRoomActivity::class.java)
            context.startActivity(intent)
        }

    }
    var Client:SocketManager?=null;
    /**
     * Set in onCreate from the current time string and sent with PostBroadTime in onDestroy.
     */
    var StartTime = "";
    /**
     * Empty default, replaced in check; if no Push_Bean was posted, PlayVedio and WebSocketConnect
     * read this default.
     */
    var Push_Bean = Push_Bean();
    /**
     * Sticky, so the latest Push_Bean posted before this activity existed is handed over during
     * register in onCreate. Its id, SourceId and couseId are copied into PlayParameter for the
     * homework window click.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun check(bus: Push_Bean) {
        Push_Bean = bus
        PlayParameter.LectureId=bus.id
        PlayParameter.ClassRoomId=SourceId
        PlayParameter.CourseId=couseId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_room_braod)
        PlayerView()
        // Must come before PlayVedio and WebSocketConnect, because registering is what delivers
        // the sticky Push_Bean they read.
        EventBus.getDefault().register(this)
        PlayVedio()
        InitView()
        onclick()
        StartTime = TimeUtils.getNowString()
        if (SourceId == null)
            findViewById<TextView>(R.id.ClassTableText).text = "推荐课程"
        WebSocketConnect(Push_Bean.id)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * 根据类型选择播放方式
     */
    private fun PlayVedio() {
        // Type 3 plays pushUrl directly; any other type hands the video id, bean id and title to
        // requestVidSts.
        if(Push_Bean.getType()==3)
            startPlayerByUrl(Push_Bean.pushUrl)
        else {
            Log.d("TAG", "PlayVedio: "+Push_Bean.getVideoId()+" "+Push_Bean.getId()+" "+Push_Bean.title)
            requestVidSts(Push_Bean.getVideoId(),Push_Bean.getId(),Push_Bean.title)
        }
    }

    private fun onclick() {
        findViewById<FrameLayout>(R.id.Chat).setOnClickListener {
            ChangeFragment(ChatFragmentCode)
        }
        findViewById<FrameLayout>(R.id.Table).setOnClickListener {
            ChangeFragment(TableClassFragmentCode)
        }
    }

    /**
     * fragment切换
     */
    private fun ChangeFragment(index: Int) {
        // The keyboard is hidden even when the tapped tab is already shown; the early return then
        // skips building a transaction.
        KeyboardUtils.hideSoftInput(this)
        if (index == NowFragemnt) {
            return
        }
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Both fragments are created lazily in one transaction; InitView has already made
        // ChatFragment, so the first call only adds the table fragment here.
        if (TableClassFragment_2 == null) {
            TableClassFragment_2 = TableClassFragment(SourceId ?: "")
            transaction.add(R.id.fl_main, TableClassFragment_2!!)
        }
        if (ChatFragment == null) {
            ChatFragment = ChatFragment()
            transaction.add(R.id.fl_main, ChatFragment!!)
        }
        // The selected tab text gets color ab and the other gets ac; Line is colored for chat and
        // LineTwo for the table, re_send_code when selected.
        if (index == ChatFragmentCode) {
            transaction.hide(TableClassFragment_2!!)
            transaction.show(ChatFragment!!)
            findViewById<TextView>(R.id.chatText).setTextColor(ContextCompat.getColor(this, R.color.ab))
            findViewById<TextView>(R.id.ClassTableText).setTextColor(ContextCompat.getColor(this, R.color.ac))
            findViewById<LinearLayout>(R.id.LineTwo).setBackgroundColor(ContextCompat.getColor(this, R.color.darker_gray))
            findViewById<LinearLayout>(R.id.Line).setBackgroundColor(ContextCompat.getColor(this, R.color.re_send_code))
        } else if (index == TableClassFragmentCode) {
            transaction.hide(ChatFragment!!)
            transaction.show(TableClassFragment_2!!)
            findViewById<TextView>(R.id.ClassTableText).setTextColor(ContextCompat.getColor(this, R.color.ab))
            findViewById<TextView>(R.id.chatText).setTextColor(ContextCompat.getColor(this, R.color.ac))
            findViewById<LinearLayout>(R.id.LineTwo).setBackgroundColor(ContextCompat.getColor(this, R.color.re_send_code))
            findViewById<LinearLayout>(R.id.Line).setBackgroundColor(ContextCompat.getColor(this, R.color.darker_gray))
        }
        // Example: InitView passes 0 while this is -1, so the table is added hidden and chat is
        // shown. A later Table tap passes 1, hides chat, shows the table and stores 1.
        NowFragemnt = index
        transaction.commit()
    }

    /**
     * 初始化界面
     */
    private fun InitView() {
        // Chat is added in its own committed transaction, so ChangeFragment finds it non-null.
        ChatFragment = ChatFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl_main, ChatFragment!!).commit()
        ChangeFragment(ChatFragmentCode)
        // The click reads PlayParameter at tap time, so the ids set by check decide between
        // opening homework and the toast.
        if(!couseId.isNullOrEmpty()) {
            ChatRoomWindowView= ChatRoomWindowView(this)
            ChatRoomWindowView!!.show()
            ChatRoomWindowView!!.setOnClickListener {
                if(!PlayParameter.LectureId.isNullOrEmpty()&&!PlayParameter.CourseId.isNullOrEmpty())
                    Home_classwork.start_class_wordk(this,PlayParameter.LectureId,PlayParameter.CourseId)
                else
                    ToastTool.show("暂无课后作业")
            }
        }
    }
    /**
     * Stays null when couseId is empty, hence the null checks in the orientation listener.
     */
    private var ChatRoomWindowView:ChatRoomWindowView?=null
    override fun VedioOrientationChangeListener(aliyunScreenMode: AliyunScreenMode) {
        super.VedioOrientationChangeListener(aliyunScreenMode)
        // Small screen shows the floating window again; full screen hides it together with the
        // keyboard.
        if(aliyunScreenMode==AliyunScreenMode.Small)
        {
            if(ChatRoomWindowView!=null)
                ChatRoomWindowView!!.setVisibility(true)
        }
        if(aliyunScreenMode==AliyunScreenMode.Full)
        {
            KeyboardUtils.hideSoftInput(this)
            if(ChatRoomWindowView!=null)
                ChatRoomWindowView!!.setVisibility(false)
        }
    }
    //连接websocket
    private fun WebSocketConnect(id:String)
    {
        // The socket URL is the fixed endpoint with the bean id appended.
        val url= "wss://api.live.example/v3/live-number/"+id
        Client = SocketManager.getInstance()
        // A null instance leaves Client null, so nothing connects and onDestroy skips close.
        if(Client==null)
            return
        Client!!.init(url,object :IReceiveMessage{
            override fun onConnectSuccess() {
                Log.d("WebSocketConnect","onConnectSuccess")
                // Sends connect once the socket opens; each later message text replaces the
                // PeopleNum label unchanged.
                Client!!.sendMessage("connect")
            }

            override fun onConnectFailed() {
                Log.d("WebSocketConnect","onConnectFailed")
            }

            override fun onClose() {
                Log.d("WebSocketConnect","onClose")
            }

            override fun onMessage(text: String?) {
                Log.d("WebSocketConnect",text.toString())
                findViewById<TextView>(R.id.PeopleNum).text=text!!
            }
        })
    }
    override fun onDestroy() {
        if(!couseId.isNullOrEmpty())
            // Runs before super.onDestroy, using couseId, the bean's video id and the time
            // recorded in onCreate.
            PostBroadTime(couseId!!, Push_Bean.videoId,StartTime)
        super.onDestroy()
        // After unregistering, later Push_Bean posts no longer reach this instance; the socket is
        // then closed if one was obtained.
        EventBus.getDefault().unregister(this)
        if(Client!=null)
            Client!!.close()
    }

    /**
     * NBS tracing calls wrap the lifecycle and key methods: begin calls run before super and end
     * calls after it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
