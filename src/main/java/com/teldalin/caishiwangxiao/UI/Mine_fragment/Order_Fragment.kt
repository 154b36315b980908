/*
 * Shows one tab of the user's orders as a paged list with pull-to-refresh and load-more, filtered
 * by the column string passed to newInstance. Order pages are requested by POST through
 * BaseFragment, and handlerRespSuccess tells the replies apart by request code: a first-page reply
 * replaces the list, a load-more reply appends to it, and a delete reply only shows a toast. After
 * each list reply, every order in the adapter gets its own GET for course detail, which fills the
 * course name, image and SKU fields and redraws the list. Tapping an order hands it on as a sticky
 * EventBus event.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.SkuBean
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.Mine_Order_Adapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.OrderListBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class  Order_Fragment :BaseFragment() {
    companion object {
        /**
         * Stores the column string under COLUMN, which picks the order filter in GetData, and the
         * position under PAGE.
         */
        fun newInstance(columnId: String, position: Int) =
            Order_Fragment().apply {
                arguments = Bundle().apply {
                    putString("COLUMN", columnId)
                    putInt("PAGE", position)
                }
            }
    }

    /**
     * Holds the builder of the latest delete confirmation; each call to delete replaces it.
     */
    private var dialog_add : QMUIDialog.MessageDialogBuilder?=null


    /**
     * Built on first use with context!!, so it must first be touched while the fragment is
     * attached, as initialize does.
     */
    private val mAdapter : Mine_Order_Adapter by lazy {
        Mine_Order_Adapter(context!!, mutableListOf<OrderListBean.ObjectBean>())
    }
    private val page : Int by lazy {
        arguments!!.getInt("PAGE")
    }
    private val Type : String? by lazy {
        arguments!!.getString("COLUMN")
    }
    /**
     * Last parsed page reply; add_data_order reads its object list.
     */
    private var OrderBena : OrderListBean = OrderListBean()
    /**
     * Request codes marking a POST as a first-page load, a next-page load or a delete, so
     * handlerRespSuccess can route each reply.
     */
    val GetOrderListCode=132515111
    val GetOrderListCodeLoad=1325151111
    /**
     * currentPage is sent as the page number and pageSize as the page length, so each request asks
     * for two orders; after a refresh and one load-more, pages 1 and 2 give up to four rows.
     */
    var currentPage=1
    var pageSize=2
    val DeleteCode=11111111
    override fun initialize() {
        requireView().findViewById<RecyclerView>(R.id.order_recycle_fragment).layoutManager= LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.order_recycle_fragment).adapter=mAdapter
        mAdapter.setOnItemClickListener(object :BaseAdapter.OnItemClickListener{
            override fun click(int: Int) {
                val bean=mAdapter.data[int]
                // Orders whose status equals the sixth entry of paymentType are not opened.
                if(bean.orderStatus==bean.paymentType[5]){
                    return
                }
                // Posted sticky so the screen started next can still receive the order after it
                // registers.
                EventBus.getDefault().postSticky(bean)
                Order_details.start(context!!)
            }

        })
        mAdapter.setOnChildClickListener(object :BaseAdapter.OnChildClickListener{
            override fun click(view: View, int: Int) {
                val bean= mAdapter.getData()[int]
                when (view.id) {
                    R.id.pingjia_buy -> {
                        if(bean.orderStatus== bean.paymentType[5]){
                            return
                        }
                        // Bought orders go to the comment screen with the course name and image
                        // that GetDetailofCourse filled in; others open the order details like a
                        // row tap.
                        if (bean.isBuy) {
                            comment_class.start(context!!, mAdapter.getData()[int].courseNmae, mAdapter.getData()[int].courseImg)
                        } else {
                            EventBus.getDefault().postSticky(bean)

                            Order_details.start(context!!)

                        }
                    }
                    R.id.delete -> {

                        // Only shows a confirmation dialog; nothing is sent until the user
                        // confirms.
                        delete(int)

                    }
                }
            }

        })
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener ( object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Pull-to-refresh starts again from page 1, and its reply replaces the list.
                currentPage=1
                GetData(GetOrderListCode,false)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnLoadMoreListener ( object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Advances the page before asking, so the reply is appended after the rows already
                // shown.
                currentPage++
                GetData(GetOrderListCodeLoad,false)

            }
        })

    }

    /**
     * Every return to the screen clears the list and requests again from the first page.
     */
    override fun onResume() {
        super.onResume()
        if(mAdapter.data.size>0) {
            mAdapter.clear()
        }
        currentPage=1
        // Loads with the loading flag set, unlike refresh and load-more.
        GetData(GetOrderListCode,true)
    }
    private fun GetData(requestCode: Int, loading: Boolean){
        // The column string chooses the orderStatus filter: empty for all orders, waitPay or
        // success; any other column sends no request. Every body also asks for the detail, payment
        // and address parts.
        when(Type){
            "全部"->{
                val json= JSONObject()
                json.put("currentPage",currentPage)
                json.put("pageSize",pageSize)
                json.put("orderStatus","")
                json.put("payStatus","")
                json.put("detail",true)
                json.put("payDetail",true)
                json.put("addressDetail",true)
                POST(context,requestCode,"https://api.learning-app.example/v3/api/cu/order/user-order",json,requestCode,loading)
            }
            "待付款"->{
                val json= JSONObject()
                json.put("currentPage",currentPage)
                json.put("pageSize",pageSize)
                json.put("orderStatus","waitPay")
                json.put("payStatus","")
                json.put("detail",true)
                json.put("payDetail",true)
                json.put("addressDetail",true)
                POST(context,requestCode,"https://api.learning-app.example/v3/api/cu/order/user-order",json,requestCode,loading)
            }
            "已付款"->{
                val json= JSONObject()
                json.put("currentPage",currentPage)
                json.put("pageSize",pageSize)
                json.put("orderStatus","success")
                json.put("payStatus","")
                json.put("detail",true)
                json.put("payDetail",true)
                json.put("addressDetail",true)
                POST(context,requestCode,"https://api.learning-app.example/v3/api/cu/order/user-order",json,requestCode,loading)
            }
        }
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if(reqcode==GetOrderListCode){
            Log.d("GetOrderListCode",response)
            // Parsed with Gson; add_data_order(0) then replaces the adapter data, while the
            // load-more branch below passes 1 to append.
            OrderBena=Gson().fromJson(response,OrderListBean::class.java)
            add_data_order(0)
        }else if(reqcode==GetOrderListCodeLoad){
            Log.d("GetOrderListCode",response)
            OrderBena=Gson().fromJson(response,OrderListBean::class.java)
            add_data_order(1)
        }else if(reqcode==DeleteCode){
            ToastTool.show("删除成功")
        }
    }
    private fun delete(pos : Int){
         dialog_add=  QMUIDialog.MessageDialogBuilder(context!!)
          .setTitle("是否删除该订单")
          .setMessage("该订单未购买，删除后将不可恢复，是否删除")
          .addAction(
              "确定",
              QMUIDialogAction.ActionListener { dialog, _ ->
                  dialog.dismiss()
                  val json= JSONObject()
                  // pos was captured when the dialog was built, so whatever order sits at that
                  // index when the user confirms is the one deleted.
                  json.put("orderId",mAdapter.data[pos].id)
                  json.put("type","delete")
                  POST(getContext(),DeleteCode,"https://api.learning-app.example/v3/api/cu/order/status-change",json,DeleteCode,false)
                  // The row is removed right after the request is sent, without waiting for the
                  // reply; the DeleteCode reply only shows a toast.
                  mAdapter.removeItem(pos)
                  mAdapter.notifyItemChanged(pos)
              })
          .addAction(
              "取消",
              QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() })
        dialog_add!!.show()

    }
    private fun add_data_order(load:Int){
        if(load==0){
            mAdapter.setNewData(OrderBena.`object`)
        }else{
            mAdapter.LoadMore(OrderBena.`object`)
        }
        // Every order in the adapter, not only the new page, gets a detail request, so after a
        // load-more the earlier orders are fetched again too.
        for(i in mAdapter.data){
            GetDetailofCourse(i)
        }
        // Both finish calls run whichever request came back, and any exception from them is
        // ignored.
        try {
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
        }catch (e:Exception){

        }
        // Shows the empty view when no orders remain after this reply.
        if(mAdapter.data.size==0){
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility=View.VISIBLE
        }else
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility=View.GONE


    }
    private fun GetDetailofCourse(item:OrderListBean.ObjectBean){
        // Uses the entityId of the first order detail as the course id; orderDetail must be
        // non-null or !! throws.
        var url="https://api.learning-app.example/v3/api/kc/course/detail/"+item.orderDetail!![0].entityId

        val params: MutableMap<String, String> = HashMap()
        params["tagDetail"]="true"
        // tagDetail=true is encoded into the URL by urlEncode and the map is then cleared, so
        // params(params) below adds nothing.
        if (!params.isEmpty() && params.size != 0) {
            url = OkGoExpandUtils.urlEncode(url, params)
            params.clear()
        }
        // With no network no detail is requested and the order keeps its current course fields.
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>(url)
                .params(params)
                .headers("Cookie", Tool_Data.getInstance().get(Utils.getApp(), "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .execute(object : StringCallback() {

                    override fun onSuccess(response: Response<String>) {
                        // Any exception while reading the reply is swallowed, so fields set before
                        // the failure stay and the rest keep their earlier values.
                        try {
                            // The object field of the body is read as a JSON string and parsed
                            // twice, once for the fields below and once by Gson into SkuBean.
                            val jsonObject=JSONObject(JSONObject(response.body()).getString("object"))
                            item.skuBean= Gson().fromJson(JSONObject(response.body()).getString("object"),SkuBean::class.java)
                            // Icons that HeaderToP.judgeHeader accepts are used as they are;
                            // others get Url.IMG_HOST put in front.
                            val img: String = if (HeaderToP.judgeHeader(jsonObject.getString("icon"))) {
                                jsonObject.getString("icon")
                            } else {
                                Url.IMG_HOST + jsonObject.getString("icon")
                            }
                            item.courseId=jsonObject.getString("id")
                            item.courseNmae=jsonObject.getString("showName")
                            item.courseImg=img
                            // Redraws the whole list once per finished detail request.
                            mAdapter.notifyDataSetChanged()
                        }catch (e:Exception){

                        }
                    }

                })
        }
    }
    /**
     * This layout must hold order_recycle_fragment, SmartRefresh and NoData, which initialize and
     * add_data_order look up through requireView.
     */
    override fun initLayout(): Int {
        return R.layout.order_fragment
    }
}
