/*
 * Binds a mixed list of course rows, where each broad_item_Bean carries its own viewType that
 * picks both the layout in initLayout_2 and the branch of convert that fills it. Chapter header
 * rows show an expanded or collapsed arrow. Schedule rows show times, a status dot, a frame
 * animation and an action button driven by stata_broad. Replay rows show a cover, play time and an
 * optional handout link, and download rows show a download icon. Booking state lives on the bean
 * in isSubscribe: null triggers a server lookup, false shows the booking button and true shows the
 * booking count. A button click either posts a booking tagged with request code 1011, the code
 * handlerRespSuccess answers with a toast and a full refresh, or goes to the listener set through
 * setExpandOnclickListener.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.Tools.FileDownloadManager
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.broad_item_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * The constants below are compared against the bean's viewType, stata_broad and line_stata fields;
 * the status and line constants reuse small numbers, so each only has meaning next to the field it
 * is compared with.
 */
class B_child_Adapter (context: Context, data: MutableList<broad_item_Bean>) : BaseAdapter<broad_item_Bean>(context , data){
    val context = context

    //父布局
    val father_view = 1

    //  一级子布局(非回放)
    val child_view = 2

    //   一级子布局(回放)
    val child_broad = 3

    //   二级布局
    val child_two = 4

    //    新的回放布局
    val new_child_broad = 5

    //   预约
    val child_img_zero = 0

    //    正在直播
    val child_img_one = 1

    //  回放
    val child_img_two = 2

    //   顶部线
    val child_line_zero = 0

    //    底部线
    val child_line_one = 1

    //    底部线(中间的线)
    val child_line_two = 2

    //    展开布局
    private var ExpandOnclickListener: onExpandOnclickListener? = null

    /**
     * viewType 5 is matched by the DownLoadChildItem test before new_child_broad is checked, so a
     * row with 5 gets download_child_item and the download binding.
     */
    val DownLoadChildItem = 5

    override fun initLayout(viewType: Int): Int? {
        return initLayout_2(viewType)
    }

    /**
     * Tests the constants in order; any value not listed, such as 0, falls back to
     * child_rv_item_two, the same layout used for child_two rows.
     */
    protected fun initLayout_2(viewType: Int): Int {
        return if (viewType == father_view) {
            R.layout.child_rv_item
        } else if (viewType == child_view) {
            R.layout.item_child_to
        } else if (viewType == child_broad) {
            R.layout.item_broad_table
        } else if (viewType == child_two) {
            R.layout.child_rv_item_two
        }else if (viewType == DownLoadChildItem){
            R.layout.download_child_item
        }else if (viewType == new_child_broad){
            R.layout.new_item_broad_table
        }else {
            R.layout.child_rv_item_two
        }
    }

    /**
     * The layout comes from the bean itself, so the data list alone decides the mix of row kinds.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }


    /**
     * Fills only the views of the row's own layout; a viewType outside the handled ones leaves the
     * holder untouched. Holder and item are dereferenced with !!, so a null from the base class
     * throws.
     */
    override fun convert(holder:BaseHolder?, item: broad_item_Bean?, position: Int):kotlin.Unit {
        holder!!.setIsRecyclable(true)
        val viewType = item!!.viewType
        if (viewType == father_view) {
            holder.setText(R.id.zj_name, item.father_title_name)
            // Both arrow images are set on every bind, so a reused holder never keeps the other
            // row's state.
            if (item.zhankai) {
                holder.setImageRes(R.id.zhankai, R.mipmap.zhankai)
            } else {
                holder.setImageRes(R.id.zhankai, R.mipmap.weizhankai)
            }

        } else if (viewType == child_view) {//一级子布局
            holder.setText(R.id.time_top, item.top_time)
                .setText(R.id.time_bottom, item.bottom_time)
            // stata_broad picks the status look: 0 and 2 show both time texts and a still image,
            // while 1 hides the times, shows the live label and runs the frame animation.
            if (item.stata_broad == child_img_zero){
                holder.getView<TextView>(R.id.broadImgText).visibility = View.GONE
                holder.getView<TextView>(R.id.time_top).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.time_bottom).visibility = View.VISIBLE
                // A holder reused from a live row gets back the still image and plain dot.
                holder.setImageRes(R.id.Img, R.drawable.frame_broading_blue)
                holder.setBackgroundRes(R.id.stata_oval, R.color.ab)
            }else if (item.stata_broad == child_img_one){
                holder.getView<TextView>(R.id.broadImgText).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.time_top).visibility = View.GONE
                holder.getView<TextView>(R.id.time_bottom).visibility = View.GONE
                holder.setImageRes(R.id.Img, R.drawable.frame_broading_blue)
                var anim = holder.getView<ImageView>(R.id.Img).drawable as AnimationDrawable
                // Starting only when not already running keeps a rebind from restarting the
                // frames.
                if (anim.isRunning) {
                } else {
                    anim.start()
                }
                holder.setBackgroundRes(R.id.stata_oval, R.drawable.broading)
            }else if (item.stata_broad == child_img_two){
                holder.getView<TextView>(R.id.broadImgText).visibility = View.GONE
                holder.getView<TextView>(R.id.time_top).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.time_bottom).visibility = View.VISIBLE
                holder.setImageRes(R.id.Img, R.drawable.frame_broading_blue)
                holder.setBackgroundRes(R.id.stata_oval, R.color.ab)
            }

            // Both visibilities are set so a recycled holder does not carry the previous row's
            // line state.
            if (item.ViLine) {//最后一个元素就不显示 线
                holder.getView<LinearLayout>(R.id.bottom_line).visibility = View.GONE
            } else {
                holder.getView<LinearLayout>(R.id.bottom_line).visibility = View.VISIBLE
            }

            // line_stata 0 colors the top line and 1 the bottom line; for 2 or any other value
            // neither background is set here, so they keep what the layout or an earlier bind gave
            // them.
            if (item.line_stata == child_line_zero) {
                holder.setBackgroundRes(R.id.top_line, R.color.darker_gray)
            } else if (item.line_stata == child_line_one) {
                holder.setBackgroundRes(R.id.bottom_line, R.color.darker_gray)
            }
            holder.setText(R.id.child_title_name, item.child_title_name)
                .setText(R.id.teacher_name, item.child_teacher_name)
                .setText(R.id.yuyue_number, item.yuyue_number)

            // When IsFirst is true the action button and booking count are not configured at all,
            // so they keep the layout defaults or a previous row's state.
            if (!item.IsFirst){
                BroadCastTableState(holder, item)
            }
        } else if (viewType == child_broad) {//回放布局
            val view = holder.getView<TextView>(R.id.handoutLook)
            // stateLoad 0 hides the handout link and any other value shows it. The click reads the
            // first object of the JSON array in FilePath and opens IMG_HOST plus its url under its
            // name.
            if (item.stateLoad == 0) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                view.setOnClickListener(View.OnClickListener {
                    val jsonArray = JSONArray(item.FilePath)
                    val jsonObject = jsonArray.getJSONObject(0)
                    val fileUrl = Url.IMG_HOST + jsonObject.getString("url")
                    val fileName = jsonObject.getString("name")
                    FileDownloadManager.Lookfile(fileUrl, fileName)
                })
                // 讲义数据无法解析时隐藏入口
                try {
                    // Repeats the click handler's first two parsing steps, so a FilePath that is
                    // not a JSON array with at least one object hides the link instead of failing
                    // on click.
                    val jsonArray = JSONArray(item.FilePath)
                    val jsonObject = jsonArray.getJSONObject(0)

                } catch (e: Exception) {
                    view.visibility = View.GONE
                }
            }
            val view1 = holder.getView<BamLinearLayout>(R.id.anim_to)
            // Called on every bind, before the row's texts are filled.
            view1.closeSuperb()
            holder.setText(R.id.play_time, item.play_time)
                .setText(R.id.title_broad, item.title_name_broad)
                .setText(R.id.stata_broad, item.stata_broad_play)
            PicassoUtils.loadfilletUrl(item.img_path, holder.getView<ImageView>(R.id.img_broad), R.mipmap.defaultimg)
            // A checked row overrides the status text set just above with the playing label.
            // Context.getColor(int) exists from API 23, so older devices use plain blue instead of
            // the ab color.
            if (item.isCheck) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.setText(R.id.stata_broad, "正在播放").setTextColor(R.id.stata_broad, Utils.getApp().getColor(R.color.ab))
                } else {
                    holder.setText(R.id.stata_broad, "正在播放").setTextColor(R.id.stata_broad, Color.BLUE)
                }
            }
        } else if (viewType == child_two) {
            holder.setText(R.id.zj_name, item.father_title_name)
            if (item.zhankai) {
                holder.setImageRes(R.id.zhankai, R.mipmap.zhankai)
            } else {
                holder.setImageRes(R.id.zhankai, R.mipmap.weizhankai)
            }

        }else if (viewType == DownLoadChildItem){
            // IsDown false shows downloading_img and true shows download_are; the downImg click is
            // registered through the base adapter's child-click mechanism rather than a listener
            // set here.
            holder.addOnChildClickListener(R.id.downImg,true).setText(R.id.VedioName,item.title_name_broad).setImageRes(R.id.downImg,if (!item.IsDown){
                R.mipmap.downloading_img
            }else{
                R.mipmap.download_are
            })
        }
    }

//    预约/观看直播/观看回放布局
    private fun BroadCastTableState(holder: BaseHolder, item: broad_item_Bean) {
        holder.addOnChildClickListener(R.id.ExpandView)
        val Expand = holder.getView<TextView>(R.id.ExpandView)
        val yuyue_number = holder.getView<TextView>(R.id.yuyue_number)
        // Only a booking row (0) whose isSubscribe is exactly false posts the subscribe request;
        // every other case, including a null isSubscribe, goes to the listener with the holder's
        // current layout position and whether the row is live.
        Expand.setOnClickListener {
            if (item.stata_broad == child_img_zero && item.isSubscribe == false){
                val jsonObject = JSONObject()
                jsonObject.put("directId",item.id)
                jsonObject.put("type",true)
                // isSubscribe is set to true right after sending, before any reply, so a second
                // tap on the same row falls through to the listener.
                POST(Utils.getApp()!!, 1011, "https://api.edu-portal.example/v3/api/cu/log/member-subscribe-log", jsonObject, 1011, true)
                //                预约成功
                item.isSubscribe = true
            }else {
                ExpandOnclickListener?.Onclick(holder.layoutPosition, item.stata_broad == child_img_one)
            }


        }
        // Booking rows defer to Issubscribe; live and replay rows always show the button, hide the
        // count and get their own background, text color and label.
        if (item.stata_broad == child_img_zero) {//预约
            Issubscribe(holder,item,Expand,yuyue_number)
        } else if (item.stata_broad == child_img_one) {//进入直播
            Expand.visibility = View.VISIBLE
            yuyue_number.visibility = View.GONE
            holder.setBackgroundRes(R.id.ExpandView, R.drawable.nowbroad).setTextColor(R.id.ExpandView, Utils.getApp().resources.getColor(R.color.child_check_yes))
                .setText(R.id.ExpandView, "前往观看")
        } else if (item.stata_broad == child_img_two) {//观看回放
            Expand.visibility = View.VISIBLE
            yuyue_number.visibility = View.GONE
            holder.setBackgroundRes(R.id.ExpandView, R.drawable.broad_last).setTextColor(R.id.ExpandView, Utils.getApp().resources.getColor(R.color.huifang))
                .setText(R.id.ExpandView, "观看回放")
        }
    }

    /**
     * false shows the booking button and hides the count; true hides the button and shows the
     * count. null sends a lookup with the row's entityId plus the stored cookie and token headers,
     * then stores the answer on the bean so later binds of that item skip the request.
     */
    private fun Issubscribe(holder: BaseHolder, item: broad_item_Bean, Expand: TextView, yuyue_number: TextView) {
        if (item.isSubscribe != null){
            if (item.isSubscribe == false){
                yuyue_number.visibility = View.GONE
                Expand.visibility = View.VISIBLE
                holder.setBackgroundRes(R.id.ExpandView, R.drawable.yuyue).setTextColor(R.id.ExpandView, Utils.getApp().resources.getColor(R.color.child_check_yes))
                        .setText(R.id.ExpandView, "预约")
            }else{
                Expand.visibility = View.GONE
                yuyue_number.visibility = View.VISIBLE
                holder.setBackgroundRes(R.id.ExpandView, Utils.getApp().resources.getColor(R.color.alivc_common_bg_transparent)).setTextColor(R.id.ExpandView, Utils.getApp().resources.getColor(R.color.nock))
            }
        }else{
            // 预约状态未知时向服务器查询
            val jsonObject = JSONObject()
            jsonObject.put("liveId",item.entityId)
            OkGo.post<String>("https://api.edu-portal.example/v3/api/cu/log/user-have-subscribe-live").upJson(jsonObject).headers("Cookie", Tool_Data.getInstance().get(Utils.getApp(), "cookie", "")).headers("token",Tool_Data.getInstance().Get_Token(Utils.getApp())).execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    try {
                        // The reply's object field becomes the stored flag; a null response,
                        // malformed JSON or a missing or non-boolean field all throw here and
                        // count as not booked.
                        item.isSubscribe = JSONObject(response!!.body()).getBoolean("object")
                    }catch (e:Exception){
                        item.isSubscribe = false
                    }
                    // Same drawing as the non-null branch above, applied to the holder and views
                    // captured when the request was sent.
                    if (item.isSubscribe == false){
                        yuyue_number.visibility = View.GONE
                        Expand.visibility = View.VISIBLE
                        holder.setBackgroundRes(R.id.ExpandView, R.drawable.yuyue).setTextColor(R.id.ExpandView, Utils.getApp().resources.getColor(R.color.child_check_yes))
                                .setText(R.id.ExpandView, "预约")
                    }else{
                        Expand.visibility = View.GONE
                        yuyue_number.visibility = View.VISIBLE
                        holder.setBackgroundRes(R.id.ExpandView, Utils.getApp().resources.getColor(R.color.alivc_common_bg_transparent)).setTextColor(R.id.ExpandView, Utils.getApp().resources.getColor(R.color.nock))
                    }
                }
            })
        }
    }

    /*提交预约数据的回调接口*/
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        // Code 1011 is the booking post from BroadCastTableState; notifyDataSetChanged redraws
        // every row, so the booked row now shows its count instead of the button.
        if (reqcode == 1011){
            ToastTool.show("预约成功")
            notifyDataSetChanged()
        }
    }


    fun setExpandOnclickListener(listener: onExpandOnclickListener) {
        // Only one listener is kept: a later call replaces the earlier one, and until one is set
        // the non-booking clicks do nothing.
        this.ExpandOnclickListener = listener
    }

    interface onExpandOnclickListener {
        /**
         * position is the holder's layoutPosition at click time; stata is true only for live rows
         * (stata_broad 1).
         */
        fun Onclick(position: Int, stata: Boolean)
    }
}
