/*
 * Shows the signed-in user's delivery addresses in a pull-to-refresh list and lets the user add,
 * edit, delete or mark an address as default. All network calls go through the base class's GET,
 * POST and DELETE helpers, and each reply comes back to handlerRespSuccess. There, one of three
 * request codes decides whether to rebuild the list, drop one row, or reload after a default
 * change. A delete stores its row index in pos_delete before the request is sent, so the success
 * branch knows which row to remove. In choose mode, tapping a row posts that address as a sticky
 * EventBus event and closes the screen.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.Mine_item_address_Adapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.address_bean
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AddressActivity : BaseCompatActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Holds whichever confirmation dialog was built last, for delete or for set-default, and is
     * replaced on every new prompt.
     */
    private var dialog_add: QMUIDialog.MessageDialogBuilder? = null
    /**
     * Starts with an empty list and is filled only by add_data once the address list reply
     * arrives.
     */
    private val mAdapter by lazy {
        Mine_item_address_Adapter(this, mutableListOf<address_bean>())
    }
    /**
     * Each code is passed to the request helpers as both the second and the fifth argument, and
     * handlerRespSuccess branches on it to tell the replies apart.
     */
    private val RECEVICING_ADDRESS_LIST = 10000
    private val DELETE_ADDRESS = 10001
    private val UPDATA_DEFAULT = 10002
    private var default_set: Int = 0

    /**
     * Read once from the launching intent. It is true only when the screen was opened through
     * startChoose and false for start or any intent without the extra.
     */
    private val choose by lazy {
        intent.getBooleanExtra("ChooseAddress", false)
    }

    companion object {

        /**
         * Opens the screen in plain management mode, where tapping a row does nothing.
         */
        fun start(context: Context) {
            val intent = Intent(context, AddressActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Opens the screen in choose mode, where tapping a row returns that address to the caller
         * through EventBus.
         */
        fun startChoose(context: Context) {
            val intent = Intent(context, AddressActivity::class.java)
            intent.putExtra("ChooseAddress", true)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.address)
        Log.d(TAG, "onCreate: ${Tool_Data.getInstance().get(this, "id", "")}")
        findViewById<RecyclerView>(R.id.ma_recycle).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.ma_recycle).adapter =
            mAdapter
        item_onclick()
        findViewById<ImageView>(R.id.add_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                Add_address.start(this@AddressActivity)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // Load-more is turned off because one request returns the whole list, so only
        // pull-to-refresh applies.
        findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setEnableLoadMore(false)
        // A pull re-requests the full list for the stored user id, and add_data ends the refresh
        // animation when the reply is handled.
        findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener {
            GET(this, RECEVICING_ADDRESS_LIST, "https://api.shop.example/v3/api/address/list/" + Tool_Data.getInstance().get(this, "id", ""), RECEVICING_ADDRESS_LIST, false)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                this@AddressActivity.finish()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private val TAG = "address"
    /**
     * Dispatches each successful reply by its request code. Codes other than the three defined
     * here only reach the base implementation.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == RECEVICING_ADDRESS_LIST) {//传回来的是地址列表
            // The reply's "object" field is read as a string holding the JSON array of addresses.
            add_data(NBSJSONObjectInstrumentation.init(response).getString("object"))
        } else if (reqcode == DELETE_ADDRESS) {
            // Removes the row whose index was stored when the delete was confirmed. The list is
            // not reloaded here.
            mAdapter.removeItem(pos_delete)
            ToastTool.show("删除成功")
        } else if (reqcode == UPDATA_DEFAULT) {
            // In choose mode a successful default change closes the screen. The list request below
            // is still sent.
            if (choose) {
                finish()
            }
            GET(this,RECEVICING_ADDRESS_LIST,"https://api.shop.example/v3/api/address/list/" + Tool_Data.getInstance().get(this, "id", ""),RECEVICING_ADDRESS_LIST,true)
            Log.d(TAG, "handlerRespSuccess: $response   \n  https://api.shop.example/v3/api/address/list/${Tool_Data.getInstance().get(this, "id", "")}")
            // While the flag is set, exactly one success toast is swallowed and the flag is
            // cleared.
            if (suppressSetDefaultToast) {
                suppressSetDefaultToast = false
            } else {
                ToastTool.show("设置成功")
            }
        }
    }


    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        // Reloading on every resume means addresses added or edited on the Add_address screen
        // appear when the user comes back.
        GET(this, RECEVICING_ADDRESS_LIST, "https://api.shop.example/v3/api/address/list/${Tool_Data.getInstance().get(this, "id", "")}",
            RECEVICING_ADDRESS_LIST, true)
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Routes taps on the row's child views by view id, and sends whole-row taps to the choose-mode
     * handler.
     */
    private fun item_onclick() {
        mAdapter.setOnChildClickListener { view, position ->
            when (view.id) {
                R.id.is_true -> {
                    // is_check is 0 for a non-default address. Only those get the confirm
                    // dialog, because re-setting the current default would change nothing.
                    if (mAdapter.getData()[position].is_check==0){
                        default_address(position, true)
                    }else{
                        ToastTool.show("已设置默认收货地址")
                    }
                }
                R.id.edit -> {
                    // Hands every stored field of the tapped address to the editor, including both
                    // names and ids for province, urban and district.
                    Add_address.change_address_new(
                        this,
                        mAdapter.getData()[position].id,
                        mAdapter.getData()[position].user_name,
                        mAdapter.getData()[position].user_phone,
                        mAdapter.getData()[position].provinceName,
                        mAdapter.getData()[position].urbanName,
                        mAdapter.getData()[position].districtName,
                        mAdapter.getData()[position].detailAddr,
                        mAdapter.getData()[position].is_check(),
                        mAdapter.getData()[position].provinceID,
                        mAdapter.getData()[position].urbanID,
                        mAdapter.getData()[position].districtID
                    )
                }
                // The checkbox follows the same rule as is_true: only a non-default address opens
                // the confirm dialog.
                R.id.checkBox -> {
                    if (mAdapter.getData()[position].is_check==0){
                        default_address(position, true)
                    }else{
                        ToastTool.show("已设置默认收货地址")
                    }
                }
                R.id.delete -> {
                    // The delete request is sent only after the user confirms, and the cancel
                    // action just closes the dialog.
                    dialog_add =
                        QMUIDialog.MessageDialogBuilder(this).setTitle("是否删除该地址")
                            .setMessage("删除该地址后所有对应收货地址将失效，是否删除")
                            .addAction("确定") { dialog, _ ->
                                dialog.dismiss()
                                // Saved before the request because the success callback receives
                                // only the request code, not the position.
                                pos_delete = position
                                DELETE(
                                    this,
                                    DELETE_ADDRESS,
                                    "https://api.shop.example/v3/api/address/delete/" + mAdapter.getData()[position].id,
                                    JSONObject(),
                                    DELETE_ADDRESS, true
                                )
                            }.addAction("取消") { dialog, _ -> dialog.dismiss() }
                    dialog_add!!.show()
                }

            }
        }
        // Whole-row taps act only in choose mode. The sticky post lets a subscriber that registers
        // after this screen finishes still receive the chosen address_bean.
        mAdapter.setOnItemClickListener { position ->
            if (choose) {
                EventBus.getDefault().postSticky(mAdapter.getData()[position])
                finish()
            }
        }
    }

    /**
     * Asks for confirmation and only then calls SetDefault. d_a is passed through unchanged and
     * becomes the defaultAddr flag.
     */
    private fun default_address(position: Int, d_a: Boolean) {
        dialog_add =
            QMUIDialog.MessageDialogBuilder(this).setTitle("设置确认")
                .setMessage("是否设置该地址为默认收货地址")
                .addAction("确定") { dialog, _ ->
                    SetDefault(position, d_a)
                    dialog.dismiss()
                }.addAction("取消") { dialog, _ -> dialog.dismiss() }
        dialog_add?.show()
    }

    /**
     * Clears the adapter, then builds a fresh bean for each array element. If any element lacks
     * one of the read keys, JSONException is thrown after the clear and the new list is never set.
     */
    private fun add_data(json_array: String) {
        mAdapter.clear()
        var list_bean = mutableListOf<address_bean>()
        val JSONArray = NBSJSONArrayInstrumentation.init(json_array)
        repeat(JSONArray.length()) {
            val jsonObject = JSONArray.getJSONObject(it)
            val address_bean = address_bean()
            // defaultAddr is read as an int, and the click handlers treat 0 as a non-default
            // address.
            address_bean.is_check = jsonObject.getInt("defaultAddr")
            address_bean.id = jsonObject.getString("id")
            address_bean.address = jsonObject.getString("fullAddr")
            address_bean.detailAddr = jsonObject.getString("detailAddr")
            address_bean.user_name = jsonObject.getString("consignee")
            address_bean.user_phone = jsonObject.getString("mobile")
            address_bean.provinceID = jsonObject.getString("province")
            address_bean.urbanID = jsonObject.getString("urban")
            address_bean.districtID = jsonObject.getString("district")
            address_bean.provinceName = jsonObject.getString("provinceName")
            address_bean.urbanName = jsonObject.getString("urbanName")
            address_bean.districtName = jsonObject.getString("districtName")

            list_bean.add(address_bean)
        }
        mAdapter.setNewData(list_bean)
        // The empty-state layout is shown when the reply has no addresses and hidden otherwise.
        if (mAdapter.getData().isEmpty()) {
            findViewById<LinearLayout>(R.id.NoData).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.NoData).visibility = View.GONE
        }
        // Any exception from ending the refresh is swallowed so the list update above still
        // stands.
        try {
            findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
        } catch (e: Exception) {
        }
    }

    private var suppressSetDefaultToast: Boolean = false
    /**
     * Posts the update body with pos as the row index. For example, z=true on a row with id "5"
     * sends defaultAddr 1, id "5" and the stored user id.
     */
    private fun SetDefault(pos: Int, z: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("defaultAddr", (if (z) 1 else 0))
        jsonObject.put("id", mAdapter.getData()[pos].id)
        jsonObject.put("userId", Tool_Data.getInstance().get(this, "id", ""))
        Log.d(TAG, "SetDefault: $jsonObject")
        POST(this, UPDATA_DEFAULT, "https://api.shop.example/v3/api/address/update", jsonObject, UPDATA_DEFAULT, false)
        default_set = pos
    }

    /**
     * Set when a delete is confirmed and read by the DELETE_ADDRESS success branch.
     */
    private var pos_delete = 0

    /**
     * This and the following lifecycle overrides only report the event to the tracing library and
     * then defer to the base behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // The state monitor is notified before super.onStart, and in onStop likewise before
        // super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
