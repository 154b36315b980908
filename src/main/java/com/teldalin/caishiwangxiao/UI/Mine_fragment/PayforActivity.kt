/*
 * Runs the checkout screen for one course: it shows the course card and tags, lets the user pick a
 * delivery address and one of two payment methods, creates an order, fetches a payment signature
 * and passes it to the Alipay or WeChat SDK. Every server reply arrives in handlerRespSuccess and
 * is told apart by request code, so the chain create-order, pay/sign, SDK and pre-success runs as
 * a sequence of codes. EventBus delivers sticky events for an existing order and a chosen address,
 * plus a WeChat result event. OrderIsCreate and Orderbean are the shared state that decides
 * whether buy() creates a new order or signs an existing one. A successful payment on either
 * channel ends in SendServerCallback.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ActivityUtils
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.MainActivity
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.SkuBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.TagAdapter
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.RefreshMessageList
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.Mine_Order_pay_Adapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.AliPayBean
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.Mine_Order_Bean
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.OrderBean
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.OrderListBean
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.WXPayBean
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.address_bean
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Dialog.PaySuccessDialog
import com.teldalin.caishiwangxiao.UI.Study_fragment.class_isbuy
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.teldalin.caishiwangxiao.wxapi.AliPayResult
import com.teldalin.caishiwangxiao.wxapi.WXPayTool
import com.teldalin.caishiwangxiao.wxapi.WeChatPayResultBus
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.pay_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class PayforActivity : BaseCompatActivity() {
    /**
     * Created on first use; its only consumer is WXPayTool.wechatPay in the signature reply.
     */
    private val mWXApi: IWXAPI by lazy { WXAPIFactory.createWXAPI(this,null) }
    /**
     * Row 0 is Alipay and row 1 is WeChat, as built in init_data; the payment type is always read
     * from these two indexes, so that order must stay. An extra row may sit at index 3.
     */
    private val mAdapter: Mine_Order_pay_Adapter by lazy {  Mine_Order_pay_Adapter(this, ArrayList<Mine_Order_Bean>()) }
    private val TagsAdapter: TagAdapter by lazy {  TagAdapter(this, ArrayList<String>()) }
    /**
     * Set by the companion start functions; onCreate finishes the screen when it is null.
     */
    private val CourseId: String? by lazy { intent.getStringExtra("courseId") }
    private  val type: Int by lazy {  intent.getIntExtra("Type",0) }
    private  val OrderId: String? by lazy {  intent.getStringExtra("OrderId") }
    /**
     * Becomes true when a sticky existing order arrives or the CreateOrder reply is parsed; buy()
     * then skips order creation and only asks for a signature for Orderbean.id.
     */
    var OrderIsCreate: Boolean = false
    /**
     * Set by SendServerCallback; after that the pay button only shows a toast and finishes.
     */
    var PayState=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_order)
        // Registration delivers any pending sticky order or address event at once, and both
        // handlers write to views, so it must come after setContentView.
        EventBus.getDefault().register(this)
        NoObject()
        pay_recycle.layoutManager = LinearLayoutManager(this)
        pay_recycle.adapter = mAdapter
        if (CourseId == null) {
            ToastTool.show("资源CourseID不可为null")

            finish()
            return
        }
        // Assigned after registration, so this replaces any value a sticky IsCeate delivery
        // already wrote into CourseIds.
        CourseIds = CourseId!!
        // Type 0 loads the course detail and default address here; type 1 waits for the sticky
        // order event to load the detail.
        if (type == 0) {
            NoCreate()
        }
        TagRecycle.adapter = TagsAdapter
        init_data()
        onclick()
    }

    private fun NoObject() {
        // Informational only: both buttons just dismiss the dialog.
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("购买提示")
            .setMessage("该课程不涉及实物资料邮寄")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("确定"){ dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun NoCreate() {
        // tagDetail=true is sent so the detail reply carries tagCodes, which the GetClassDetail
        // branch iterates with a non-null assertion.
        val map = HashMap<String, String>()
        map.put("tagDetail", "true")
        GETParams(this,GetClassDetail,"https://api.lessons.example/v3/api/kc/course/detail/"+CourseId, GetClassDetail,map,true)
        // The user id comes from Tool_Data with an empty fallback; the reply is handled under
        // UserHaveDefaultCode.
        GET(this, UserHaveDefaultCode, "https://api.lessons.example/v3/api/address/default/${Tool_Data.getInstance().get(this,"id","")}", UserHaveDefaultCode, true)
    }

    /**
     * 接收已创建的订单，回填收货地址并加载课程详情
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun IsCeate(bus: OrderListBean.ObjectBean){
        // Order state is set before the try block, so a missing address field does not stop the
        // order from being reused.
        OrderIsCreate = true
        // Uses the first order line's entityId; an empty or null orderDetail throws here, outside
        // the try.
        CourseIds = bus.orderDetail!![0].entityId!!
        // Any null field throws out of the !! chain; the catch then shows centerveiew, and fields
        // already copied before the throw stay set.
        try {
            address.have = true
            Orderbean.id = bus.payModel!!.orderId
            address.id = bus.addressModel!!.id!!
            address.user_name = bus.addressModel!!.consignee!!
            address.user_phone = bus.addressModel!!.mobile!!
            address.address = bus.addressModel!!.fullAddr!!
            centerveiew.visibility = View.GONE
            address_name.setText(address.user_name)
            phone.setText(address.user_phone)
            address_detail.text = address.address
        } catch (e: Exception) {
            centerveiew.visibility = View.VISIBLE
        }

        val map = HashMap<String, String>()
        map.put("tagDetail", "true")
        GETParams(this,GetClassDetail,"https://api.lessons.example/v3/api/kc/course/detail/"+bus.courseId, GetClassDetail,map,true)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updata(bus: address_bean) {
        // With an order already created, the new address is posted to the server under code 1011,
        // whose reply branch does nothing, and the screen is updated at once without waiting.
        if (OrderIsCreate){
            val obj = JSONObject()
            obj.put("orderId", Orderbean.id)
            obj.put("addressId", bus.id)
            POST(this,1011, "https://api.lessons.example/v3/api/cu/order/address-change",obj,1011,true)
            address = bus
            centerveiew.visibility = View.GONE
            address_name.setText(address.user_name)
            phone.setText(address.user_phone)
            address_detail.text = address.address
            address!!.have = true
            return
        }
        // An empty id clears the shown address and marks it as not set, so buy() would send
        // whatever id the address object holds.
        if (bus.id.isNullOrEmpty()) {
            centerveiew.visibility = View.VISIBLE
            address_name.text = ""
            phone.text = ""
            address_detail.text = ""
            address?.have = false
            return
        }
        centerveiew.visibility = View.GONE
        address = bus
        address!!.have = true
        address_name.text = address!!.user_name
        phone.text = address!!.user_phone
        address_detail.text = address!!.address
    }

    /**
     * Dispatches on request code; each branch parses the "object" field of the reply.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode== UserHaveDefaultCode){
            // org.json returns the text "null" for a JSON null, which is how a user without a
            // default address is recognised.
            if (JSONObject(response).getString("object")=="null"){
                centerveiew.visibility = View.VISIBLE
                address_name.text = ""
                phone.text = ""
                address_detail.text = ""
                address?.have = false
                return
            }
            address?.have = true
            centerveiew.visibility = View.GONE
            // Copies the reply into the shared address, whose id buy() later sends as addressId.
            val object_ = JSONObject(response).getJSONObject("object")
            address.id = object_.getString("id")
            address.address = object_.getString("fullAddr")
            address.districtID = object_.getString("province")
            address.urbanID = object_.getString("urban")
            address.provinceID = object_.getString("district")
            address.provinceName = object_.getString("provinceName")
            address.urbanName = object_.getString("urbanName")
            address.districtName = object_.getString("districtName")
            address.user_name = object_.getString("consignee")
            address.user_phone = object_.getString("mobile")

            address_name.text = address.user_name
            phone.text = address.user_phone
            address_detail.text = address.address
        }else if (reqcode==1011){

        }else if (reqcode== GetClassDetail){
           // Each tag's name fills TagRecycle; AddCard then fills the course card from the same
           // bean.
           val bean =  Gson().fromJson(JSONObject(response).getString("object"),SkuBean::class.java)
            val list = ArrayList<String>()
            for (i in bean.tagCodes!!){
                list.add(i.name!!)
            }
            TagsAdapter.setNewData(list)
            AddCard(bean)
        }else if (reqcode==CreateOrder){
            Log.d("order",JSONObject(response).getString("object"))
            // Parses into the class of the current Orderbean and replaces it, so later signing,
            // address changes and pre-success all use this order id.
            Orderbean = Gson().fromJson(JSONObject(response).getString("object"), Orderbean.javaClass)
            val map = HashMap<String, String>()
            map.put("orderId",Orderbean.id!!)
            map.put("aType","app")
            map.put("paymentChannel","phone")
            // Uses the same parameters as buy(). Only one row is checked at a time, but if both
            // were, "weixin" would overwrite "alipay" because it is written second.
            if ((mAdapter.data[0] as Mine_Order_Bean).is_check_pay) {
                map.put("type", "alipay")
            }
            if ((mAdapter.data[1] as Mine_Order_Bean).is_check_pay) {
                map.put("type", "weixin")
            }
            OrderIsCreate = true
            // Chains straight into signing, so one tap both creates the order and starts payment.
            GETParams(this,GetPaySignCode,"https://api.lessons.example/v3/api/cu/pay/sign", GetPaySignCode,map,true)
        }else if (reqcode== GetPaySignCode){
            Log.d("GetPaySignCode",JSONObject(response).getString("object"))
            // The shape of the signed object depends on the chosen channel: AliPayBean for Alipay,
            // WXPayBean for WeChat.
            if ((mAdapter.data[0] as Mine_Order_Bean).is_check_pay) {
                aliPay(Gson().fromJson(
                    JSONObject(response).getString("object"),
                    AliPayBean::class.java
                ))
            }
            if ((mAdapter.data[1] as Mine_Order_Bean).is_check_pay) {
                WXPayTool.wechatPay(
                    Gson().fromJson(
                        JSONObject(response).getString("object"),
                        WXPayBean::class.java
                    ),
                    mWXApi
                )
            }
        }
    }

    private fun onclick() {
        // pos is the checked row. Example: pos=0 and the user taps row 1, so row 1 is checked, row
        // 0 unchecked, pos becomes 1, and removing row 3 is tried and its failure ignored when no
        // such row exists.
        mAdapter?.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(i: Int) {
                // While the row at index 3 is selected, all further taps are ignored.
                if (pos==3){
                    return
                }
                if (i==pos){
                    return
                }
                check(i)
                defaultcheck(pos)
                pos = i
                mAdapter.notifyDataSetChanged()
                // Selecting row 2 inserts the extra row at index 3; any other choice tries to
                // remove it.
                if (i == 2) {
                    add_edit()
                } else {
                    try {
                        mAdapter.removeItem(3)
                    } catch (e: Exception) {
                    }
                }
            }
        })
        check_address.setOnClickListener {
            AddressActivity.startChoose(this)
        }
        pay.closeSuperb()
        pay.setOnClickListener {
            if (PayState){
                ToastTool.show("您已经付款了哦！");
                finish()
                return@setOnClickListener
            }
            // If the course still has study days left, the user must confirm before buying again;
            // the dialog shows the day count IsBuyCourse stored.
            if (IsBuyCourse()){
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("购买提示")
                    .setMessage("该课程已购买，还剩余 ${day} 天可学习是否继续购买？")
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction("确定"){ dialog, _ ->
                        dialog.dismiss()
                        buy()
                    }
                    .show()
                return@setOnClickListener
            }
            buy()
        }
    }

    fun buy() {
        // An existing order is only signed, with the same parameters the CreateOrder branch uses.
        if (OrderIsCreate) {
            val map = HashMap<String, String>()
            map.put("orderId",Orderbean.id!!)
            map.put("aType","app")
            map.put("paymentChannel","phone")
            if ((mAdapter.data[0] as Mine_Order_Bean).is_check_pay) {
                map.put("type", "alipay")
            }
            if ((mAdapter.data[1] as Mine_Order_Bean).is_check_pay) {
                map.put("type", "weixin")
            }
            GETParams(this,GetPaySignCode,"https://api.lessons.example/v3/api/cu/pay/sign", GetPaySignCode,map,true)
        } else {
            // Builds a one-item order for CourseId with count 1, using the current address id; the
            // reply continues under CreateOrder.
            val obj = JSONObject()
            val detailobj = JSONArray()
            val card = JSONObject()
            card.put("entityId", CourseId)
            card.put("entityType", "course")
            card.put("totalCount", 1)
            detailobj.put(card)

            obj.put("remark", "android")
            obj.put("addressId", address.id)
            obj.put("entityType", "course")
            obj.put("entityId", CourseId)
            obj.put("totalCount", 1)
            obj.put("details", detailobj)
            POST(this,CreateOrder,"https://api.lessons.example/v3/api/cu/order/create-order",obj,CreateOrder,true)
        }
    }
    /**
     * Written by IsBuyCourse and read by the repurchase dialog text.
     */
    var day = 0
    /**
     * Scans PlayParameter.IsBuyCourse for an entry with this CourseId and SurplusDay above 0. The
     * first match stores its days and returns true; otherwise the result is false, since pay is
     * never changed.
     */
    fun IsBuyCourse(): Boolean {
        if (PlayParameter.IsBuyCourse.size <= 0){
            return false
        }
        var pay = false
        for (i in 0 until PlayParameter.IsBuyCourse.size){
            val b = PlayParameter.IsBuyCourse[i]
            if (b.CourseId==CourseId&&b.SurplusDay>0){
                day = b.SurplusDay
                return true
            }
        }
        return pay
    }

    private fun AddCard(skubean: SkuBean) {
        try {
            // An icon that HeaderToP.judgeHeader accepts is used as is; otherwise Url.IMG_HOST is
            // prefixed. A null icon throws and the image is left unloaded.
            val img: String? = if (HeaderToP.judgeHeader(skubean.icon!!)) skubean.icon else Url.IMG_HOST + skubean.icon
            PicassoUtils.loadfilletUrl(img!!, home_push_item_one_img, R.mipmap.defaultimg)
        } catch (e: Exception) {

        }
        home_push_item_one_title.text = skubean.name
        // The same price fills both the card and the ActualPrice total.
        home_push_item_one_price.text = "￥" + skubean.price
        ActualPrice.text = "￥" + skubean.price
        push_item_one.visibility = View.VISIBLE
    }

    private fun add_edit() {
        // The row takes the adapter's item_child view type and goes at index 3, which the click
        // handler later removes or treats as locked.
        val bean = Mine_Order_Bean()
        bean.viewType = mAdapter.item_child
        mAdapter.addItem(3, bean)
    }

    /**
     * Starts at 0 to match init_data, where Alipay is pre-checked.
     */
    private var pos: Int = 0

    private fun check(pos: Int) {
        (mAdapter.data[pos] as Mine_Order_Bean).is_check_pay = true
    }

    private fun defaultcheck(pos: Int) {
        (mAdapter.data[pos] as Mine_Order_Bean).is_check_pay = false
    }

    private fun init_data() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "支付订单"
        val mlist = ArrayList<Mine_Order_Bean>()
        val mine_order_bean = Mine_Order_Bean()
        // Alipay starts checked, so a purchase without any tap pays through Alipay.
        mine_order_bean.is_check_pay = true
        mine_order_bean.pay_name = "支付宝支付"
        mine_order_bean.fudai = "推荐有支付宝账号的用户使用"
        mlist.add(mine_order_bean)
        val bean = Mine_Order_Bean()
        bean.pay_name = "微信支付"
        bean.fudai = "简单快捷，推荐使用"
        mlist.add(bean)
        mAdapter.setNewData(mlist)
    }

    /**
     * A WeChat result arrives as an event; only Success reports to the server and shows the
     * success dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun check(bus: WeChatPayResultBus) {
        if (bus.code == WeChatPayResultBus.Success) {
            ToastTool.show("支付成功")
            SendServerCallback()
        } else if (bus.code == WeChatPayResultBus.Fail) {
            ToastTool.show("支付失败")
        } else if (bus.code == WeChatPayResultBus.Cancle) {
            ToastTool.show("取消支付")
        }
    }

    fun aliPay(payInfo: AliPayBean) {
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            // payV2 blocks until the Alipay flow ends, and its result map is passed to the main
            // thread as the message object; true asks the SDK to show its loading view.
            val result = alipay.payV2(payInfo.body, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Message code linking the payment thread's result to mHandler.
     */
    private val SDK_PAY_FLAG = 5

    /**
     * Created during activity construction on the main thread, so handleMessage, and the UI work
     * in SendServerCallback, run on that thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val aliPayResult = AliPayResult(msg.obj as Map<String, String>)
                    if (aliPayResult.isSuccessful()) {
                        ToastTool.show("支付成功")
                        SendServerCallback()
                    } else {
                        ToastTool.show("支付失败")
                    }
                }
            }
        }
    }

    fun SendServerCallback(){
        val map = HashMap<String, String>()
        map.put("orderId",Orderbean.id!!)
        // Reports the paid order under code 132215, which no reply branch handles; the last
        // argument is false, unlike the other requests.
        GETParams(this,132215,"https://api.lessons.example/v3/api/cu/pay/pre-success", 132215,map,false)
        PayState = true
        // Dims the window to 0.6 alpha behind the dialog; each button restores alpha 1 before
        // leaving.
        var lp = window.attributes
        lp.alpha = 0.6f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        var dialog = PaySuccessDialog(this)
        // Not cancelable, and back is consumed below, so the user must choose one of the two
        // buttons.
        dialog.setCancelable(false)
        dialog.setLeftOnclickListener(object : PaySuccessDialog.onLeftOnclickListener {
            override fun onClick() {
                // Clears the activity stack and opens MainActivity on page 1.
                ActivityUtils.finishAllActivities()
                MainActivity.startPgae(this@PayforActivity,1);
                dialog.dismiss()
                finish()
                lp.alpha = 1f
                window.attributes = lp
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        })
        dialog.setRightOnclickListener(object : PaySuccessDialog.onRightOnclickListener{
                override fun onClick() {
                    // Opens the purchased-course screen with the card title and CourseIds.
                    class_isbuy.start(this@PayforActivity,home_push_item_one_title.text.toString(),CourseIds)
                    dialog.dismiss()
                    finish()
                    lp.alpha = 1f
                    window.attributes = lp
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            })
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { di, i, event ->
            if (event.keyCode == KeyEvent.KEYCODE_BACK) { //处理事件
                // Returning true consumes the back key; other keys go to the activity's onKeyDown.
                return@OnKeyListener true
            } else {
                return@OnKeyListener super.onKeyDown(i, event)
            }
        })
        dialog.show()
        // Tells message-list screens to reload after payment.
        EventBus.getDefault().post(RefreshMessageList())
    }
    /**
     * The shared selected address, filled by the default-address reply, the sticky address event
     * or the existing order.
     */
    var address:address_bean = address_bean()
    /**
     * Request codes that tell replies apart in handlerRespSuccess; 1011 and 132215 are used
     * inline.
     */
    private val UserHaveDefaultCode: Int = 99999
    val GetClassDetail: Int = 19874632
    val CreateOrder: Int = 1999
    val GetPaySignCode:Int = 15454
    /**
     * The order whose id is used for signing, address changes and pre-success.
     */
    var Orderbean: OrderBean = OrderBean()
    /**
     * Read only when opening the purchased-course screen after payment.
     */
    private var CourseIds: String = ""
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The sticky order event is removed only when the screen is really finishing, so a
        // recreation still receives it.
        if (isFinishing) EventBus.getDefault().removeStickyEvent(OrderListBean.ObjectBean::class.java)
    }
    companion object {
        /**
         * Type 0 makes onCreate load the course detail and default address itself.
         */
        fun start(context: Context, defaultCourseId: String) {
            val intent = Intent(context, PayforActivity::class.java)
            intent.putExtra("courseId", defaultCourseId)
            intent.putExtra("Type", 0)
            context.startActivity(intent)
        }
        /**
         * Type 1 expects a sticky OrderListBean.ObjectBean to supply the order and course detail.
         */
        fun startCreate(context: Context, courseId: String) {
            val intent = Intent(context, PayforActivity::class.java)
            intent.putExtra("Type", 1)
            intent.putExtra("courseId", courseId)
            context.startActivity(intent)
        }
    }
}
