/*
 * Shows the details of a single course order and, while the order is unpaid, counts down the
 * payment window until the screen closes itself. The order arrives as a sticky EventBus event,
 * which is delivered when onCreate registers, so every view setup that reads orderBean runs after
 * registration. A Timer thread posts one message per second to a main-thread Handler, which
 * decrements the shared minute and second fields and rewrites the countdown text. pay_order_this
 * then fills in the buttons, address, price, order number and tags according to whether the order
 * is bought. Deleting an order sends a POST tagged with DeleteCode, and the matching success
 * callback closes the screen.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.bamUI.BamButton
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.TagAdapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.OrderListBean
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import org.json.JSONObject

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Order_details:BaseCompatActivity() {

    /**
     * Created empty on first use; it receives the tag names at the end of pay_order_this.
     */
    private val TagsAdapter: TagAdapter by lazy {
        TagAdapter(this@Order_details, arrayListOf())
    }

    /**
     * Starts as an empty bean and is replaced by the sticky event during EventBus registration in
     * onCreate.
     */
    var orderBean: OrderListBean.ObjectBean=OrderListBean.ObjectBean();//订单详情
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Countdown state shared by onCreate, which trims it to the time left, and by the handler,
     * which ticks it down once per second; 30 is the full payment window in minutes.
     */
    private var minute: Int = 30
    private var second: Int = 0
    var dialog_add:QMUIDialog.MessageDialogBuilder? = null//弹窗
    private var timeView: TextView? = null


    companion object{
        /**
         * Passes no extras, so the caller must post a sticky OrderListBean.ObjectBean first;
         * otherwise the screen shows the default empty bean.
         */
        fun start(context: Context) {
            val intent = Intent(context, Order_details::class.java)
            context.startActivity(intent)
        }
    }

    //倒计时，到时关闭订单
    private val handler:Handler = object:Handler() {
        // Each message is one second. At 0:00 it cancels the timer and closes the screen; at m:00
        // it borrows a minute, for example 1:00 becomes 0:59.
        override fun handleMessage(msg:Message) {
            if(minute == 0){
                if(second==0){
                    // The null check means the close and toast happen only once, because timer is
                    // cleared right after.
                    if (timer != null) {
                        timer!!.cancel()
                        finish()
                        ToastTool.show("订单已关闭");
                        timer=null;
                    }
                    if (timerTask != null){
                        timerTask = null;
                    }
                }else{
                    second--;
                    // Only the last minute pads seconds, so 0:05 shows as 0分05秒.
                    if(second<10){
                        findViewById<TextView>(R.id.close_order_time).setText("您的订单已提交，请在"+minute+"分0"+second+"秒内完成支付，超时订单自动取消")
                    }else{
                        findViewById<TextView>(R.id.close_order_time).setText("您的订单已提交，请在"+minute+"分"+second+"秒内完成支付，超时订单自动取消")
                    }
                }

            }else{
                // Crossing a minute boundary sets second to 59 before minute is decremented.
                if(second==0){
                    second=59;
                    minute--;
                    if(minute<10){
                        findViewById<TextView>(R.id.close_order_time).setText("您的订单已提交，请在"+minute+"分"+second+"秒内完成支付，超时订单自动取消")
                    }else{
                        findViewById<TextView>(R.id.close_order_time).setText("您的订单已提交，请在"+minute+"分"+second+"秒内完成支付，超时订单自动取消")
                    }
                }else{
                    second--;
                    if(second<10){
                        if(minute<10){
                            findViewById<TextView>(R.id.close_order_time).setText("您的订单已提交，请在"+minute+"分"+second+"秒内完成支付，超时订单自动取消")
                        }else{
                            findViewById<TextView>(R.id.close_order_time).setText("您的订单已提交，请在"+minute+"分"+second+"秒内完成支付，超时订单自动取消")
                        }
                    }else{
                        if(minute<10){
                            findViewById<TextView>(R.id.close_order_time).setText("您的订单已提交，请在"+minute+"分"+second+"秒内完成支付，超时订单自动取消")
                        }else{
                            findViewById<TextView>(R.id.close_order_time).setText("您的订单已提交，请在"+minute+"分"+second+"秒内完成支付，超时订单自动取消")
                        }
                    }
                }
            }
        }
    };

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun OrderDetail(bus: OrderListBean.ObjectBean){
        orderBean = bus;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_details)
        // Must run before orderBean is read below; registering is what delivers the sticky order.
        EventBus.getDefault().register(this);//EventBus注册
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        //填充订单详情页面
        //标签列表
        val rvTagRecycle: RecyclerView = findViewById<RecyclerView>(R.id.TagRecycle)
        rvTagRecycle.adapter = TagsAdapter

        // Only unpaid orders show the countdown.
        if(!orderBean.isBuy) {
            findViewById<LinearLayout>(R.id.time_create).visibility=View.VISIBLE;
            // Remaining time shown is 30 minutes less the whole age, e.g. an order 12 min 20 s old
            // gives 17:40.
            val left = minute * 60 - TimeSurplus()[0] * 60 - TimeSurplus()[1];
            // Splits the remaining seconds back into the fields the handler ticks, for example
            // 1060 s gives 17 and 40.
            minute = left / 60;
            second = left % 60;

            findViewById<TextView>(R.id.close_order_time).setText("您的订单已提交，请在"+minute+"分"+second+"秒内完成支付，超时订单自动取消")

            TimeUtils.getNowString()

            //关闭订单点击事件
            findViewById<BamButton>(R.id.close_order).setOnClickListener {
                finish()
            }


            // Runs on the Timer's background thread, so it only posts a message and leaves view
            // updates to the main-thread handler.
            timerTask = object : TimerTask() {
                override fun run() {
                    val message =  Message()
                    message.what = 0
                    handler.sendMessage(message);
                }

            }
            timer = Timer()
            // A zero delay makes the first tick fire at once, so the text drops by one second
            // almost immediately.
            timer!!.schedule(timerTask, 0, 1000)//调用timer循环定时执行界面

        }else{
            findViewById<LinearLayout>(R.id.time_create).visibility = View.GONE;
        }
        // Runs after the listener above is set, so its own close_order listener replaces the plain
        // finish.
        pay_order_this();
        
    }

    //获取时间剩余 
    private fun TimeSurplus():ArrayList<Int>{
        // Returns only the minutes and seconds left over after whole hours and days. For example,
        // a 3,740,000 ms difference gives day 0, hour 1, min 62 and s 3740, so acminute = 62 − 60
        // = 2 and asecond = 3740 − 3600 − 120 = 20, and the result is [2, 20].
        val date = TimeUtils.getNowDate()//当前日期
        val olddata = TimeUtils.string2Date(orderBean.createTime)//订单日期

        val diff: Long = date.time - olddata.time//获取时间差
        val day = diff / (1000 * 60 * 60 * 24)//计算天数
        val hour = diff / (1000 * 60 * 60)//计算小时
        val min = diff / (1000 * 60)  //计算分钟
        val s = diff / 1000          //计算秒

        val acminute = min - day*24*60 - (hour-day*24)*60//计算实际分
        val asecond = s - day * 24 * 60 *60 - (hour - day * 24)*60*60 - acminute*60;//计算实际秒

        var ac= arrayListOf<Int>(acminute.toInt(),asecond.toInt());
        return ac;
    }





    //支付、完成、删除按钮状态初始化
     private fun pay_order_this(){
         //按钮初始化

        findViewById<BamButton>(R.id.close_order).closeSuperb()
        findViewById<BamButton>(R.id.pay_order).closeSuperb()


        //根据状态设置按钮状态
        if(orderBean.isBuy==false) {
            // Unpaid orders get delete and buy actions; bought orders get a comment action and
            // lose the close button.
            findViewById<BamButton>(R.id.pay_order).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.pl))
            (findViewById<BamButton>(R.id.close_order)).text = "删除订单"
            (findViewById<BamButton>(R.id.pay_order)).text = "立即购买"
        }else{
            (findViewById<BamButton>(R.id.pay_order)).text = "评论"
            (findViewById<BamButton>(R.id.close_order)).visibility = View.GONE
        }

        //根据状态设置按钮事件
        findViewById<BamButton>(R.id.close_order).setOnClickListener {
            if(orderBean.isBuy==false) {
                dialog_add = QMUIDialog.MessageDialogBuilder(this@Order_details)
                    .setTitle("是否删除该订单")
                    .setMessage("该订单未购买，删除后将不可恢复，是否删除")
                    .addAction("确定") { dialog, index ->
                        dialog.dismiss()
                        val params = JSONObject()
                        // The server identifies the order by its id and applies the delete type;
                        // the reply is routed by DeleteCode to handlerRespSuccess.
                        params.put("orderId",orderBean.id)
                        params.put("type","delete")
                        POST(this@Order_details,DeleteCode, "https://api.shop.example/v3/api/cu/order/status-change",params,DeleteCode,true)

                    }
                    .addAction("取消") { dialog, index -> dialog.dismiss() }

                dialog_add!!.show()//弹窗提示框
            }
        }
        findViewById<BamButton>(R.id.pay_order).setOnClickListener {
            if(orderBean.isBuy==false) {//未购买
                // Guest accounts, and WeChat accounts with an empty stored mobile, are sent to
                // bind a phone number before buying.
                if(SpTool.getlogintype() == SpTool.loginType.tourists) {
                    InputPhoneActivity.start(this@Order_details)
                    ToastTool.show("请您绑定手机号后再购买哦！")
                    return@setOnClickListener
                }else if(SpTool.getlogintype() == SpTool.loginType.wexin){
                    if(SpTool.getMobile()!!.length==0){
                        InputPhoneActivity.start(this@Order_details)
                        ToastTool.show("请您绑定手机号后再购买哦！")
                        return@setOnClickListener
                    }
                }
                // PayforActivity is expected to read this sticky bean for the address data.
                // Posting it before starting that activity keeps it available when the activity
                // registers.
                EventBus.getDefault().postSticky(orderBean);//立即购买需要地址，传递参数过去
                PayforActivity.startCreate(this@Order_details,orderBean.courseId)
                finish();
            }else{
                // Bought orders open the comment screen with the course name and image.
                comment_class.start(this@Order_details,orderBean.courseNmae,orderBean.courseImg)
            }
        }

         //地址显示
         try {
             // If addressModel is null, the !! throws and the catch below hides both the address
             // card and the surrounding layout; an empty id hides only the card.
             if(orderBean.addressModel!!.id==null||orderBean.addressModel!!.id.length == 0){
                 findViewById<LinearLayout>(R.id.addressCard).visibility=View.GONE
             }else{
                 findViewById<TextView>(R.id.address_name).setText(orderBean.addressModel!!.consignee)
                 findViewById<TextView>(R.id.phone).setText(orderBean.addressModel!!.mobile)
                 findViewById<TextView>(R.id.address_detail).setText(orderBean.addressModel!!.fullAddr)
             }
         }catch (e:Exception){
             // 无地址信息时隐藏地址区域
             findViewById<LinearLayout>(R.id.bottom_sheet_first_linear_layout).visibility=View.GONE
             findViewById<LinearLayout>(R.id.addressCard).visibility=View.GONE
         }

         findViewById<TextView>(R.id.payment).text="￥"+orderBean.price//付款金额
         findViewById<TextView>(R.id.home_push_item_one_price).text="￥ "+orderBean.price//商品价格


         findViewById<TextView>(R.id.order_number).text=orderBean.orderSn.toString()//订单编号
         findViewById<TextView>(R.id.create_time).text=orderBean.createTime.toString()//创建时间
         findViewById<TextView>(R.id.home_push_item_one_title).text=orderBean.courseNmae//课程名字
         // 设置课程封面
         PicassoUtils.loadfilletUrl(orderBean.courseImg, findViewById(R.id.home_push_item_one_img), R.mipmap.defaultimg)

         //  设置标签
         val list:ArrayList<String> = arrayListOf()
         // Each tag's name becomes one adapter entry, in the same order.
         for (bean in orderBean.skuBean.tagCodes!!) {
             list.add(bean.name!!)
         }
         TagsAdapter.setNewData(list)
     }

    override fun onDestroy() {
        // Stops the ticks so the handler no longer touches views of a destroyed activity.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (timerTask != null){
            timerTask = null
        }
        // Set below zero so a tick already queued cannot reach the minute == 0 && second == 0
        // branch that calls finish again.
        minute =-1
        second =-1
        super.onDestroy()
        EventBus.getDefault().unregister(this)//解除EventBus
    }

    /**网络返回请求*/
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response);
        // Only the delete request is handled here; other request codes fall through to the base
        // class alone.
        if (reqcode == DeleteCode) {//删除订单成功 退出返回上一页面
            finish()//退出返回上一页面
            ToastUtils.showLong("删除成功");
        }
    }

    /**
     * Request code shared by the delete POST and the success callback; both must use this same
     * value.
     */
    val DeleteCode = 121212 //删除订单的code
}
