/*
 * Lets the user enter a shipping address and saves it to the server, either as a new address or as
 * an update of an existing one. The mode comes from the "page" extra that the companion launchers
 * set. onCreate prefills the form for that mode and requests the region tree. handlerRespSuccess
 * tells the region reply from the save reply by request code: the first builds the
 * province/city/county lists for the picker, and the second closes the screen. The phone field is
 * checked against the server in the background whenever it reaches 11 digits, and that result
 * gates saving; the picked region's ids and names sit in fields until the confirm button combines
 * them with the text fields.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View

import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.picker.AddressPicker

import com.blankj.utilcode.util.ToastUtils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import java.io.IOException

import kotlinx.android.synthetic.main.add_dress.*

import org.json.JSONArray
import org.json.JSONObject

import pl.droidsonroids.gif.GifDrawable

class Add_address : BaseCompatActivity() {

    /**
     * Each extra is read only on first access, so a mode must touch only the extras its launcher
     * put in; page 0 reads none of the string ones.
     */
    private val name: String by lazy { intent.getStringExtra("NAME") }

    private val phone: String by lazy { intent.getStringExtra("PHONE") }

    private val diqu: String by lazy { intent.getStringExtra("DIQU") }

    private val xq: String by lazy { intent.getStringExtra("XQ") }

    private val province: String by lazy { intent.getStringExtra("province") }

    private val urban: String by lazy { intent.getStringExtra("urban") }

    private val district: String by lazy { intent.getStringExtra("district") }

    private val provinceid: String by lazy { intent.getStringExtra("provinceid") }

    private val urbanid: String by lazy { intent.getStringExtra("urbanid") }

    private val districtid: String by lazy { intent.getStringExtra("districtid") }

    private val id: String by lazy { intent.getStringExtra("id_other") }

    /**
     * Defaults to 1 when absent; 0 leaves the default-address switch unchecked, and in page 2 the
     * value 1 checks it.
     */
    private val is_choose: Int by lazy { intent.getIntExtra("ISCHOOSE", 1) }

    private val size: Int by lazy { intent.getIntExtra("size", 1) }

    /**
     * Mode selector: 0 new address, 1 switch address, 2 edit address, as set by the launchers
     * below; an absent extra means 0.
     */
    private val page: Int by lazy { intent.getIntExtra("page", 0) }

    /**
     * Request code that handlerRespSuccess matches to treat a reply as the region list.
     */
    private val CITY_LIST = 10000
    /**
     * Province, city and county tree that formatdata builds and the picker reads; it is only
     * appended to, and the picker uses it only after city_data turns true.
     */
    private var Provincedata = ArrayList<Province>()
    /**
     * Request code whose success reply closes the screen after an add or update.
     */
    private var PUT_ADDRESS = 10001

    /**
     * Set only by the reply handled in USER_PHONE_STATE; saving is refused while it is false.
     */
    private var PhoneIsRight = false

    /**
     * Ids of the chosen region, sent as province, urban and district. They stay empty until the
     * picker returns or page 2 copies them from the extras.
     */
    private var provinceId = ""
    private var urbanId = ""
    private var districtId = ""

    /**
     * Names matching the ids above; besides being sent on their own, they are concatenated into
     * fullAddr.
     */
    private var provinceName = ""
    private var urbanName = ""
    private var districtName = ""
    /**
     * Loading animation shown in anmin while a phone check is pending; the check's reply replaces
     * it with a still image.
     */
    internal var gifDrawable: GifDrawable? = null
    /**
     * Exit confirmation shared by the back arrow and the hardware back key.
     */
    private lateinit var dialog_finish: QMUIDialog.MessageDialogBuilder

    /**
     * Becomes true only after formatdata has filled Provincedata, so the picker is never opened on
     * a half-built tree.
     */
    private var city_data: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_dress)
        // "编辑" only closes the dialog so editing continues; "退出" closes it and finishes the
        // activity without saving.
        dialog_finish = QMUIDialog.MessageDialogBuilder(this)
            .setTitle("是否保存")
            .setMessage("您当前还未保存修改，是否继续修改")
            .addAction("编辑",
                object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {

                        dialog.dismiss()
                    }
                })
            .addAction("退出", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    dialog.dismiss()
                    finish()
                }
            })
        // The region tree is fetched on every open because the picker depends on it; its reply is
        // handled in handlerRespSuccess under CITY_LIST.
        GET(
            this@Add_address,
            CITY_LIST,
            "https://api.shop.example/v3/api/address/cities/list",
            CITY_LIST,
            false
        )
        // The arrow always asks before leaving, even when the form is empty, unlike the back key
        // in onKeyDown.
        iv_back.setOnClickListener {
            dialog_finish.show()
        }
        when (page) {
            //0:新增地址，1:切换地址，2：修改地址
            0 -> {
                tv_title.setText("添加收货地址")
                switch_button.setChecked(true)
            }
            // Switch mode gets the whole region as one display string in diqu and no ids, so the
            // region fields stay empty unless the user picks again.
            1 -> {
                name_add.append(name)
                phone_add.append(phone)
                address.setText(diqu)
                xiangxidiqu.append(xq)
                // Only 0 changes the switch here; any other value leaves the layout's initial
                // state.
                if (is_choose == 0) {
                    switch_button.setChecked(false)
                }
            }
            // The region is shown in the same dash format the picker writes, e.g. province P,
            // urban U and district D show as "P-U-D".
            2 -> {
                name_add.append(name)
                phone_add.append(phone)
                address.setText(province + "-" + urban + "-" + district)
                xiangxidiqu.append(xq)
                // The text watcher is attached only at the end of onCreate, so the prefilled
                // number does not trigger a check; this call starts one so PhoneIsRight can become
                // true without retyping.
                Thread {
                    USER_PHONE_STATE(phone)
                }.start()
                // Values other than 0 and 1 leave the switch untouched.
                when (is_choose) {
                    0 -> {
                        switch_button.setChecked(false)
                    }
                    1 -> {
                        via.setVisibility(View.GONE)
                        switch_button.setChecked(true)
                    }
                }
                tv_title.setText("编辑收货地址")
                // Copying the extras into the working fields resends an unchanged region as it
                // was; a new pick overwrites them.
                provinceId = provinceid
                urbanId = urbanid
                districtId = districtid
                provinceName = province
                urbanName = urban
                districtName = district
            }
        }
        queding.setOnClickListener {
            onclick_botton()
        }
        // Until the region reply has been parsed, the picker is not opened and a toast asks the
        // user to retry.
        address.setOnClickListener {
            if (city_data) {
                show_citypicker()
            } else {
                ToastTool.show("地址正在加载中，请稍后再试")
            }
        }
        // Clears only the name field.
        clear.setOnClickListener {
            name_add.text.clear()

        }
        // Runs after the prefill above, so appending the stored phone does not fire the watcher.
        phne_number()
    }
    /*
     * 监听手机号码输入的位数*/
    private fun phne_number() {
        // The 11-character cap makes length 11 the longest possible input, so reaching it is the
        // trigger for a check.
        phone_add.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
        phone_add.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                Log.d("charSequence", charSequence!!.length.toString())
                // Every edit that lands on 11 characters starts a new check; for example, deleting
                // and retyping the last digit checks again.
                if (charSequence.length == 11) {
                    try {
                        Thread {
                            USER_PHONE_STATE(phone_add.text.toString())
                        }.start()

                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    try {
                        // The GIF covers the wait until USER_PHONE_STATE's reply swaps it for
                        // phone_ok or phone_error.
                        gifDrawable = GifDrawable(resources, R.mipmap.ti)
                        anmin.setVisibility(View.VISIBLE)
                        anmin.setImageDrawable(gifDrawable)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    gifDrawable?.start()
                } else {
                    // Shorter input only hides the indicator; PhoneIsRight keeps whatever the last
                    // check set.
                    anmin.setVisibility(View.GONE)
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

    // 手机号码验证，空号状态
    fun USER_PHONE_STATE(user_phone: String) {
        // Sends the number in the URL path. A reply whose "code" is 0 marks the number valid and
        // shows phone_ok, and any other code marks it invalid; without a success reply,
        // PhoneIsRight keeps its previous value.
        OkGo.get<String>(
            "https://api.shop.example/v3/api/personal/validate/mobile/" + user_phone
        )
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    // The reply must be a JSON object with an integer "code"; org.json throws if
                    // either is missing.
                    var jsonobjtojsonobj = JSONObject(response.body())
                    var CODE = jsonobjtojsonobj.getInt("code")
                    if (CODE == 0) {
                        anmin.setImageResource(R.mipmap.phone_ok)
                        PhoneIsRight = true
                    } else {
                        anmin.setImageResource(R.mipmap.phone_error)
                        PhoneIsRight = false
                    }
                }
            })
    }

    override fun handlerRespSuccess(
        reqcode: Int,
        response: String?
    ) {
        super.handlerRespSuccess(reqcode, response)
        // The region reply carries the tree under "object" as a JSON array string; request codes
        // other than these two are ignored here.
        if (reqcode == CITY_LIST) {
            //数据源
            formatdata(JSONObject(response).getString("object"))
        } else if (reqcode == PUT_ADDRESS) {
            // Reaching here means the add or update succeeded, so the screen closes.
            finish()
            ToastTool.show("保存成功")
        }
    }

    /**
     * Builds three levels from one array: each province's "cityVOS" holds its cities, each city's
     * own "cityVOS" holds its counties, and every level takes "id" and "fullname". For example,
     * one province with two cities of three counties each adds one Province holding two City
     * objects with three County objects apiece.
     */
    private fun formatdata(json: String) {
        var jsonArray = JSONArray(json)
        // For an empty array the range 0..-1 is empty, so nothing is added, but city_data still
        // turns true.
        for (i in 0..(jsonArray.length() - 1)) {
            var jsonObject = jsonArray.getJSONObject(i)
            var province = Province()
            var citylist = ArrayList<City>()
            var cityjsonarry = JSONArray(jsonObject.getString("cityVOS"))
            for (ii in 0..(cityjsonarry.length() - 1)) {
                var cityjsonarry_data = cityjsonarry.getJSONObject(ii)
                var city = City()
                var countylist = ArrayList<County>()
                var countyjsonarry = JSONArray(cityjsonarry_data.getString("cityVOS"))
                for (iii in 0..(countyjsonarry.length() - 1)) {
                    var county = County()
                    var countyjsonarry_data = countyjsonarry.getJSONObject(iii)
                    county.setAreaId(countyjsonarry_data.getString("id"))
                    county.setAreaName(countyjsonarry_data.getString("fullname"))
                    countylist.add(county)
                }
                city.setCounties(countylist)
                city.setAreaId(cityjsonarry_data.getString("id"))
                city.setAreaName(cityjsonarry_data.getString("fullname"))
                citylist.add(city)
            }
            province.setCities(citylist)
            province.setAreaId(jsonObject.getString("id"))
            province.setAreaName(jsonObject.getString("fullname"))
            Provincedata.add(province)
        }
        // Set last, after every province is in place, so the picker sees the full tree.
        city_data = true
    }

    private fun show_citypicker(): Unit {
        // The listener stores the picked ids for the request and the names for fullAddr and the
        // display.
        val picker = AddressPicker(this, Provincedata)
        picker.setOnAddressPickListener(object : AddressPicker.OnAddressPickListener {
            override fun onAddressPicked(p: Province?, c: City?, d: County?) {
                provinceId = p!!.areaId
                urbanId = c!!.areaId
                districtId = d!!.areaId

                provinceName = p.areaName
                urbanName = c.areaName
                districtName = d.areaName
                // Shown with dashes, e.g. "P-U-D", while fullAddr later joins the same names
                // without separators.
                address.text =
                    p.areaName + "-" + c.areaName + "-" + d.areaName
            }
        })
        picker.show()
    }

    /**
     * Checks run in order: all four fields non-empty, then the phone exactly 11 characters, then
     * the server check passed. Only then is the request built for the current mode.
     */
    private fun onclick_botton() {
        if (!TextUtils.isEmpty(name_add.text) &&
            !TextUtils.isEmpty(phone_add.text) &&
            !TextUtils.isEmpty(address.text) &&
            !TextUtils.isEmpty(xiangxidiqu.text)
        ) {
            if (phone_add.text.length != 11) {
                ToastTool.show("请输入正确的手机号")
                return
            } else if(!PhoneIsRight){
                // Clearing the phone forces re-entry, and reaching 11 digits again starts a fresh
                // check.
                phone_add.setText("")
                ToastTool.show("手机校验不通过，请输入正确的手机号")
                return
            }
            // Modes 0 and 2 build the same body, except that 2 adds the address id and posts to
            // the update path.
            when (page) {
                //0:新增地址，1:切换地址，2：修改地址
                0 -> {
                    val jsonobj = JSONObject()
                    jsonobj.put(
                        "userId",
                        Tool_Data.getInstance().get(this@Add_address, "id", "")
                    )
                    jsonobj.put("consignee", name_add.text)
                    jsonobj.put("mobile", phone_add.text)
                    jsonobj.put("province", provinceId)
                    jsonobj.put("provinceName", provinceName)
                    jsonobj.put("urban", urbanId)
                    jsonobj.put("urbanName", urbanName)
                    jsonobj.put("district", districtId)
                    jsonobj.put("districtName", districtName)
                    // The switch on sends 1, off sends 0.
                    jsonobj.put("defaultAddr", if (switch_button.isChecked()) 1 else 0)
                    // The names run together with the detail text, e.g. P, U, D and "Room 1" give
                    // "PUDRoom 1".
                    jsonobj.put(
                        "fullAddr",
                        provinceName + urbanName + districtName + xiangxidiqu.text
                    )
                    jsonobj.put("detailAddr", xiangxidiqu.text)
                    Log.d("addr_dev", "onclick_botton: "+jsonobj)
                    // Success is handled in handlerRespSuccess under PUT_ADDRESS.
                    POST(
                        this@Add_address,
                        PUT_ADDRESS,
                        "https://api.shop.example/v3/api/address/add",
                        jsonobj,
                        PUT_ADDRESS,
                        true
                    )
                }
                2 -> {
                    val jsonobj = JSONObject()
                    jsonobj.put(
                        "userId",
                        Tool_Data.getInstance().get(this@Add_address, "id", "")
                    )
                    jsonobj.put("consignee", name_add.text)
                    jsonobj.put("mobile", phone_add.text)
                    // Address id from the "id_other" extra, read here for the first time.
                    jsonobj.put("id", id)
                    jsonobj.put("province", provinceId)
                    jsonobj.put("provinceName", provinceName)
                    jsonobj.put("urban", urbanId)
                    jsonobj.put("urbanName", urbanName)
                    jsonobj.put("district", districtId)
                    jsonobj.put("districtName", districtName)
                    jsonobj.put("defaultAddr", if (switch_button.isChecked()) 1 else 0)
                    jsonobj.put(
                        "fullAddr",
                        provinceName + urbanName + districtName + xiangxidiqu.text
                    )
                    jsonobj.put("detailAddr", xiangxidiqu.text)
                    POST(
                        this@Add_address,
                        PUT_ADDRESS,
                        "https://api.shop.example/v3/api/address/update",
                        jsonobj,
                        PUT_ADDRESS,
                        true
                    )
                }
            }
        } else {
            ToastUtils.showLong("请完善信息后在保存")
        }
    }

    /**
     * Key code 4 is the back key. With all four fields empty, the default handling closes the
     * screen; otherwise the confirmation dialog shows, and returning true consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.getKeyCode() == 4) {
            if (name_add.text.toString().length == 0 &&
                phone_add.text.toString().length == 0 &&
                address.text.toString().length == 0 &&
                xiangxidiqu.text.toString().length == 0
            ) {
                return super.onKeyDown(keyCode, event)
            } else {
                dialog_finish.show()
                return true
            }
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    companion object {
        /**
         * Opens an empty form in add mode.
         */
        fun start(context: Context) {
            val intent = Intent(context, Add_address::class.java)
            intent.putExtra("page", 0)
            context.startActivity(intent)
        }

        //切换地址
        fun change_address(
            context: Context,
            name_add: String,
            phone_add: String,
            diqu: String,
            xiangxidiqu: String,
            is_choose: Int
        ) {
            // Switch mode passes the region as a single display string, with no region ids and no
            // address id.
            val intent = Intent(context, Add_address::class.java)
            intent.putExtra("page", 1)
            intent.putExtra("NAME", name_add)
            intent.putExtra("PHONE", phone_add)
            intent.putExtra("DIQU", diqu)
            intent.putExtra("XQ", xiangxidiqu)
            intent.putExtra("ISCHOOSE", is_choose)
            context.startActivity(intent)
        }

        //编辑地址
        fun change_address_new(
            context: Context,
            id: String,
            name_add: String,
            phone_add: String,
            province: String,
            urban: String,
            district: String,
            xiangxidiqu: String,
            is_choose: Int,
            province1: String,
            urban1: String,
            district1: String
        ) {
            // Edit mode: province, urban and district carry names, while province1, urban1 and
            // district1 carry the matching ids under the "...id" keys; id goes under "id_other".
            val intent = Intent(context, Add_address::class.java)
            intent.putExtra("page", 2)
            intent.putExtra("NAME", name_add)
            intent.putExtra("PHONE", phone_add)
            intent.putExtra("province", province)
            intent.putExtra("urban", urban)
            intent.putExtra("district", district)
            //id
            intent.putExtra("provinceid", province1)
            intent.putExtra("urbanid", urban1)
            intent.putExtra("districtid", district1)

            intent.putExtra("id_other", id)
            intent.putExtra("XQ", xiangxidiqu)

            intent.putExtra("ISCHOOSE", is_choose)
            context.startActivity(intent)
        }
    }
}
