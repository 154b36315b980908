/*
 * Covers the address book, the order list, order details and checkout of the mine tab under
 * Robolectric. The screen is configured tall, 360 × 1600 dp, so every row of a short list is laid
 * out as a child. setUp logs in by posting straight to the server's login path. It keeps the token
 * from the answer's token header and saves it, together with id u1, in Tool_Data, so screens run
 * as the seed member without a login screen. The call helper both seeds data and reads the
 * server's state over HTTP with that token. Screens are driven through views and dialogs, and
 * answers are awaited by polling the main looper.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Dialog.PaySuccessDialog
import com.teldalin.caishiwangxiao.UI.Study_fragment.class_isbuy
import com.teldalin.caishiwangxiao.server.BackendServer
import com.teldalin.caishiwangxiao.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.a.a
import com.tencent.mm.opensdk.modelpay.PayResp
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Address book, orders and checkout of the mine tab against the backend stand-in (seed member u1). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ShopScreensTest {

    private lateinit var server: BackendServer
    /**
     * One client is shared by every call of the test.
     */
    private val http = OkHttpClient()
    /**
     * Empty until setUp logs in, so the login request itself carries an empty token header.
     */
    private var token = ""

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        // The token comes from the answer's header, the second value of call's pair, not from the
        // body.
        token = call("/v3/api/login", JSONObject().put("type", "username").put("userType", "member")
                .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")).second
        Tool_Data.getInstance().Save_Token(app, token)
        // The id is stored by hand because no login screen runs here.
        Tool_Data.getInstance().put(app, "id", "u1")
        EventBus.getDefault().removeAllStickyEvents() // orders and addresses handed on by earlier tests
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    /** Answer body and token header of a request to the stand-in; a body means POST. */
    private fun call(path: String, body: JSONObject? = null): Pair<JSONObject, String> {
        val request = Request.Builder().url(server.baseUrl() + path).header("token", token)
        if (body != null) request.post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
        // use closes the response. A missing token header becomes an empty string, and a missing
        // body fails on !!.
        return http.newCall(request.build()).execute().use { Pair(JSONObject(it.body()!!.string()), it.header("token") ?: "") }
    }

    /**
     * Reads the seed member's address list straight from the server, so the checks do not depend
     * on what the screen shows.
     */
    private fun addresses(): JSONArray = call("/v3/api/address/list/u1").first.getJSONArray("object")

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Searches depth-first and returns the first TextView, in child order, whose text equals text,
     * or null if none does.
     */
    private fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the button with this text in the dialog shown last. */
    private fun tapInDialog(text: String) {
        // A missing button fails on !!. The idle afterwards runs whatever the tap posted before
        // the test continues.
        find(ShadowDialog.getLatestDialog().window!!.decorView, text)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun addressBookSetsAnotherDefaultAndDeletesTheOldOne() {
        // Adds a second address with defaultAddr 0, so the list shows two rows and the seed
        // address stays default.
        call("/v3/api/address/add", JSONObject().put("consignee", "王芳").put("mobile", "13800000002").put("defaultAddr", 0)
                .put("province", "440000").put("provinceName", "广东省").put("urban", "440100").put("urbanName", "广州市")
                .put("district", "440106").put("districtName", "天河区").put("detailAddr", "天河路1号"))
        val activity = Robolectric.buildActivity(AddressActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.ma_recycle)
        await { list.childCount == 2 }
        // The row is picked by the name it shows, so the test does not depend on on-screen order.
        val second = (0..1).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.name).text == "王芳" }

        // The is_true control makes this address the default once its confirmation dialog is
        // accepted.
        second.findViewById<View>(R.id.is_true).performClick()
        tapInDialog("确定")
        // The server must show both changes: the new address at index 1 is now default, and the
        // one at index 0 no longer is, so exactly one default remains.
        await { addresses().let { it.getJSONObject(1).getInt("defaultAddr") == 1 && it.getJSONObject(0).getInt("defaultAddr") == 0 } }
        assertEquals("王芳", addresses().getJSONObject(1).getString("consignee"))
        assertEquals(1, addresses().getJSONObject(1).getInt("defaultAddr"))

        await { list.childCount == 2 }
        // The former default, the seed address, is then deleted through its own confirmation.
        val first = (0..1).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.name).text == "李明" }
        first.findViewById<View>(R.id.delete).performClick()
        tapInDialog("确定")
        // One address must be left on the server, and then one row on screen once the list has
        // reloaded.
        await { addresses().length() == 1 }
        assertEquals("王芳", addresses().getJSONObject(0).getString("consignee"))
        await { list.childCount == 1 }
        assertEquals(1, list.childCount)
    }

    @Test
    fun newAddressIsSavedWithTheRegionPicked() {
        val activity = Robolectric.buildActivity(Add_address::class.java).setup().get()
        val region = activity.findViewById<TextView>(R.id.address)
        // The tap repeats on every poll until a dialog is open.
        await { region.performClick(); ShadowDialog.getLatestDialog() != null }
        tapInDialog("确定") // first province, city and county of the picker
        // The picker shows the three region names joined by dashes.
        assertEquals("北京市-北京市-东城区", region.text.toString())
        activity.findViewById<EditText>(R.id.name_add).setText("王芳")
        activity.findViewById<EditText>(R.id.xiangxidiqu).setText("东直门1号")
        activity.findViewById<EditText>(R.id.phone_add).setText("13800000002") // checked by the server as typed
        val mark = activity.findViewById<ImageView>(R.id.anmin)
        // The test waits for the phone_ok drawable on the mark before saving.
        await { shadowOf(mark.drawable).createdFromResId == R.mipmap.phone_ok }
        activity.findViewById<View>(R.id.queding).performClick()
        // The screen finishes once the save is answered.
        await { activity.isFinishing }

        // The new address follows the seed one, at index 1.
        val saved = addresses().getJSONObject(1)
        assertEquals("王芳", saved.getString("consignee"))
        // The stored district is the picker's county code, 110101. fullAddr joins the three region
        // names and the detail with no separators.
        assertEquals("110101", saved.getString("district"))
        assertEquals("北京市北京市东城区东直门1号", saved.getString("fullAddr"))
    }

    /**
     * Posts an empty JSON body, so call sends POST. The answer's object array is turned into a
     * list of orders.
     */
    private fun orders(): List<JSONObject> = call("/v3/api/cu/order/user-order", JSONObject()).first.getJSONArray("object")
            .let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    @Test
    fun myOrdersShowTheStatusAndDeleteAnUnpaidOrder() {
        val activity = Robolectric.buildActivity(order_Activity::class.java).setup().get()
        // order_Activity holds one fragment per page. The one with PAGE 0 lists both seed orders.
        val all = activity.supportFragmentManager.fragments.first { it.requireArguments().getInt("PAGE") == 0 }
        val list = all.requireView().findViewById<RecyclerView>(R.id.order_recycle_fragment)
        await { list.childCount == 2 }
        val rows = (0..1).map { list.getChildAt(it) }
        // Rows appear in list order, unpaid first, then paid, each with its status text.
        assertEquals(listOf("等待支付", "成功"), rows.map { it.findViewById<TextView>(R.id.stata_order).text.toString() })

        // Deleting the unpaid row after confirming leaves only o1 on the server, so that row was
        // o2.
        rows[0].findViewById<View>(R.id.delete).performClick()
        tapInDialog("确定")
        await { orders().size == 1 }
        assertEquals(listOf("o1"), orders().map { it.getString("id") })
    }

    /** the intent WeChat starts WXPayEntryActivity with after a payment */
    private fun fromWeChat(resp: PayResp): Intent {
        val extras = Bundle()
        // PayResp writes its fields, errCode among them, into the extras.
        resp.toBundle(extras)
        val content = "weixin://sendresp"
        // The extras give the message content, SDK version 1 and app package. The checksum extra
        // is computed from those same three values, so they must change together.
        return Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity::class.java).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 1, "com.tencent.mm"))
    }

    @Test
    fun checkoutStaysUnpaidUntilAPaidResultArrivesThenOffersToStudy() {
        // Checkout opens for course c2 with Type 0.
        val intent = Intent(RuntimeEnvironment.getApplication(), PayforActivity::class.java).putExtra("courseId", "c2").putExtra("Type", 0)
        val screen = Robolectric.buildActivity(PayforActivity::class.java, intent).setup()
        val activity = screen.get()
        // Both the default address and the course title must arrive from the server before paying.
        await { activity.findViewById<TextView>(R.id.address_name).text == "李明" &&
                activity.findViewById<TextView>(R.id.home_push_item_one_title).text.isNotEmpty() }

        activity.findViewById<View>(R.id.pay).performClick() // Alipay, chosen by default; no Alipay app pays
        // The failed toast ends the first half, yet an order must already exist on the server.
        await { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        // The new order is the one whose id is neither seed order, o1 nor o2.
        val order = orders().first { it.getString("id") !in listOf("o1", "o2") }
        assertEquals("c2", order.getJSONArray("orderDetail").getJSONObject(0).getString("entityId"))
        // The order carries course c2 and the default address ad1. It stays unpaid, and no
        // PaySuccessDialog shows while no success has arrived.
        assertEquals("ad1", order.getJSONObject("addressModel").getString("id"))
        assertEquals("unpaid", order.getString("payStatus"))
        assertTrue(ShadowDialog.getLatestDialog() !is PaySuccessDialog)

        // A WeChat result with errCode 0, delivered to WXPayEntryActivity, must turn this same
        // order's payStatus to paid on the server.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, fromWeChat(PayResp().apply { errCode = 0 })).setup()
        await { orders().first { it.getString("id") == order.getString("id") }.getString("payStatus") == "paid" }
        assertEquals("paid", orders().first { it.getString("id") == order.getString("id") }.getString("payStatus"))

        // The success dialog is now the latest dialog. Its go-study button opens class_isbuy for
        // c2 and finishes the checkout screen.
        val done = ShadowDialog.getLatestDialog() as PaySuccessDialog
        done.findViewById<View>(R.id.tv_goStudy).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(class_isbuy::class.java.name, next.component!!.className)
        assertEquals("c2", next.getStringExtra("courseId"))
        assertTrue(activity.isFinishing)
        screen.destroy()
    }

    @Test
    fun orderDetailShowsTheUnpaidOrderAndBuyingAsTouristAsksForAPhone() {
        val orders = Robolectric.buildActivity(order_Activity::class.java).setup().get()
        val all = orders.supportFragmentManager.fragments.first { it.requireArguments().getInt("PAGE") == 0 }
        val list = all.requireView().findViewById<RecyclerView>(R.id.order_recycle_fragment)
        // The first row must show its name before it is tapped, not just exist.
        await { list.childCount == 2 && list.getChildAt(0).findViewById<TextView>(R.id.name_expenses).text.isNotEmpty() }
        list.getChildAt(0).performClick() // o2, unpaid
        // The detail screen is built from the intent the row tap started.
        val detail = Robolectric.buildActivity(Order_details::class.java, shadowOf(orders).nextStartedActivity).setup().get()
        assertEquals("李明", detail.findViewById<TextView>(R.id.address_name).text.toString())
        // The payment is shown as ￥ followed by the amount with one decimal place.
        assertEquals("￥199.0", detail.findViewById<TextView>(R.id.payment).text.toString())
        assertEquals("立即购买", detail.findViewById<TextView>(R.id.pay_order).text.toString())
        // made as the stand-in started, seconds ago: 30 minutes less that age are left
        assertEquals(TimeUtils.getNowString().take(10), detail.findViewById<TextView>(R.id.create_time).text.toString().take(10))
        // Worked example: an order 1 to 15 seconds old leaves between 29 min 59 s and 29 min 45 s.
        // The pattern allows up to 15 seconds between the server's start and this check.
        assertTrue(Regex("您的订单已提交，请在29分[45]\\d秒内完成支付，超时订单自动取消").matches(detail.findViewById<TextView>(R.id.close_order_time).text))

        // As a tourist, the buy tap opens InputPhoneActivity and shows a toast asking for a phone
        // binding.
        SpTool.savelogintype(SpTool.loginType.tourists)
        detail.findViewById<View>(R.id.pay_order).performClick()
        assertEquals(InputPhoneActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        assertEquals("请您绑定手机号后再购买哦！", ShadowToast.getTextOfLatestToast())

        // With a phone login, the same tap opens PayforActivity for the order's course c2.
        SpTool.savelogintype(SpTool.loginType.phone)
        detail.findViewById<View>(R.id.pay_order).performClick()
        val pay = shadowOf(detail).nextStartedActivity
        assertEquals(PayforActivity::class.java.name, pay.component!!.className)
        assertEquals("c2", pay.getStringExtra("courseId"))
    }

    @Test
    fun anOpenOrderLeftUnpaidIsNotPaidByTheNextCheckout() {
        val orderList = Robolectric.buildActivity(order_Activity::class.java).setup().get()
        val all = orderList.supportFragmentManager.fragments.first { it.requireArguments().getInt("PAGE") == 0 }
        val list = all.requireView().findViewById<RecyclerView>(R.id.order_recycle_fragment)
        await { list.childCount == 2 && list.getChildAt(0).findViewById<TextView>(R.id.name_expenses).text.isNotEmpty() }
        // The row's own pingjia_buy button also leads to the order detail.
        list.getChildAt(0).findViewById<View>(R.id.pingjia_buy).performClick() // 立即购买 on o2
        val detail = Robolectric.buildActivity(Order_details::class.java, shadowOf(orderList).nextStartedActivity).setup()
        // The phone login type is set before the tap, so it goes to checkout and not to phone
        // binding.
        SpTool.savelogintype(SpTool.loginType.phone)
        detail.get().findViewById<View>(R.id.pay_order).performClick()
        // Checkout opens for the open order o2 and is left through iv_back without paying. Both
        // screens are then destroyed.
        val open = Robolectric.buildActivity(PayforActivity::class.java, shadowOf(detail.get()).nextStartedActivity).setup()
        await { open.get().findViewById<TextView>(R.id.home_push_item_one_title).text.isNotEmpty() }
        open.get().findViewById<View>(R.id.iv_back).performClick()
        open.destroy()
        detail.destroy()

        // A fresh checkout opens for course c3, and its payment attempt fails as in the test
        // above.
        val intent = Intent(RuntimeEnvironment.getApplication(), PayforActivity::class.java).putExtra("courseId", "c3").putExtra("Type", 0)
        val screen = Robolectric.buildActivity(PayforActivity::class.java, intent).setup()
        val activity = screen.get()
        await { activity.findViewById<TextView>(R.id.address_name).text == "李明" &&
                activity.findViewById<TextView>(R.id.home_push_item_one_title).text.isNotEmpty() }
        activity.findViewById<View>(R.id.pay).performClick()
        await { ShadowToast.getTextOfLatestToast() == "支付失败" }
        screen.destroy()
        // Exactly one new order must exist, for c3. Leaving o2's checkout added none, and the c3
        // checkout made its own order rather than reusing o2.
        val created = orders().filter { it.getString("id") !in listOf("o1", "o2") }
        assertEquals(listOf("c3"), created.map { it.getJSONArray("orderDetail").getJSONObject(0).getString("entityId") })
    }
}
