/*
 * Fragment for the personal profile screen. initialize calls closeSuperb on the header views,
 * attaches click listeners that open other screens, fills the nickname, avatar and student number
 * from Tool_Data, and sends a GET for the app config. handlerRespSuccess takes the
 * customer-service URL from that config response and stores it in contact. The contact-service row
 * opens that URL in a browser, or asks for the config again while contact is still empty. onResume
 * fills the name and avatar again on every resume.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.widget.LinearLayout
import android.widget.TextView

import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.GoBrowser
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.bamUI.BamImageView
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation

class Mine_fragment :BaseFragment() {
    override fun initLayout(): Int {
       return R.layout.mine_fragment
    }
    /**
     * Stays empty until the config response is parsed, and the contact-service listener treats
     * empty as not loaded yet.
     */
    private var contact="" //客服url
    /**
     * Passed to GET as both the second and fourth argument, and compared with reqcode in
     * handlerRespSuccess to pick out the config response.
     */
    private val config = 10007
    override fun initialize() {

        //头像星光特效
        requireView().findViewById<BamImageView>(R.id.user_header).closeSuperb()
        requireView().findViewById<BamImageView>(R.id.right_more).closeSuperb()
        onclick_header()
        item_onclick()
        //赋值
        requireView().findViewById<TextView>(R.id.user_name).text = Tool_Data.getInstance().get(context,"nickName","").toString()
        // context!! throws if the fragment is not attached to a context.
        var header = Tool_Data.getInstance().get(context!!,"headUrl","").toString()
        if(header.isNotEmpty()){
            // When judgeHeader returns false, the stored value is prefixed with Url.IMG_HOST, so a
            // headUrl of "a/b.png" is loaded from IMG_HOST + "a/b.png"; otherwise it is used as
            // stored.
            if(!HeaderToP.judgeHeader(header)){
                header = Url.IMG_HOST + header
            }
            //赋值头像
            PicassoUtils.loadNormalCropCircleUrl(header, requireView().findViewById(R.id.user_header), R.mipmap.defaulthead)
        }
        //赋值学号
        val studentNo = Tool_Data.getInstance().get(context,"studentNo","")
        // With no stored number the empty default shows the label alone.
        requireView().findViewById<TextView>(R.id.user_id).text = "学号：$studentNo"
        //GET
        GET(context,config, "https://api.app.example/v3/api/sys/conf/value/app-config", config, false)


    }

    /**
     * Repeats the name and avatar steps from initialize so values saved after the first load are
     * shown; the student number is not refreshed here.
     */
    override fun onResume() {
        super.onResume()
        //赋值
        requireView().findViewById<TextView>(R.id.user_name).text = Tool_Data.getInstance().get(context,"nickName","").toString()
        var header = Tool_Data.getInstance().get(context!!,"headUrl","").toString()
        if(header!=""){
            if(!HeaderToP.judgeHeader(header)){
                header = Url.IMG_HOST + header
            }
            //赋值头像
            PicassoUtils.loadNormalCropCircleUrl(header, requireView().findViewById(R.id.user_header), R.mipmap.defaulthead)
        }
    }



    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if(reqcode==config){
            // Parses the response as JSON and reads "contact-customer-service" from its nested
            // "object"; other request codes leave contact unchanged.
            contact = NBSJSONObjectInstrumentation.init(response).getJSONObject("object").getString("contact-customer-service")
        }
    }

    private fun onclick_header(){
        //我的信息
        requireView().findViewById<LinearLayout>(R.id.user_info).setOnClickListener {
            Mine_Info.start(context!!)
        }
        // Tapping the avatar opens the same screen as the user_info row.
        requireView().findViewById<BamImageView>(R.id.user_header).setOnClickListener {
            Mine_Info.start(context!!)
        }
        //收藏
        requireView().findViewById<LinearLayout>(R.id.collection_mine).setOnClickListener {
            Mine_Collection.start(context!!)
        }

        //点赞
        requireView().findViewById<LinearLayout>(R.id.mine_three).setOnClickListener {
            CommentFabulousActivity.start(context!!)
        }

    }

    private fun item_onclick(){
        //设置
        requireView().findViewById<LinearLayout>(R.id.setting).setOnClickListener {
            Setting_Activity.start(context!!)
        }
        //帮助
        requireView().findViewById<LinearLayout>(R.id.help).setOnClickListener {
            MineFeedbackActivity.start(context!!)
        }
        //关于我们
        requireView().findViewById<LinearLayout>(R.id.about_us).setOnClickListener {
            Mine_about.start(context!!)
        }
        //地址管理
        requireView().findViewById<LinearLayout>(R.id.dizhi_mine).setOnClickListener {
            AddressActivity.start(context!!)
        }

        //我的订单
        requireView().findViewById<BamLinearLayout>(R.id.mine_one).closeSuperb()
        requireView().findViewById<BamLinearLayout>(R.id.mine_one).setOnClickListener {
            order_Activity.start(context!!)
        }

        //下载与离线
        requireView().findViewById<LinearLayout>(R.id.mine_two).setOnClickListener {
            DownloadActivity.start(context!!)
        }

        //联系客服
        requireView().findViewById<LinearLayout>(R.id.lxkf_mine).setOnClickListener {
            // If the config has not arrived, the click sends the request again and shows a loading
            // toast; the user must tap again after the response sets contact.
            if(contact.isEmpty()){
                GET(context,config, "https://api.app.example/v3/api/sys/conf/value/app-config", config, false)
                ToastTool.show("正在加载中...")
                return@setOnClickListener
            }else{
                //打开客服url
                GoBrowser.GoBrowser(context!!,contact)
            }
        }

    }

}
