/*
 * Binds a list of ChatBean items, each wrapping a JMessage message, to chat rows. getItemViewType
 * reads the bean's viewType, initLayout_2 maps that code to a layout, and convert fills the
 * inflated row. convert first drops retracted items and items with no message. It renders group
 * event notifications (mute, unmute, join, remove) as one line of text. Otherwise it shows a time
 * header, an upload spinner, the text or image and an avatar; group rows also get a rank label
 * from the PlayParameter.theme JSON followed by a nickname.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.DownloadCompletionCallback
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.ConversationType

import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.JMessage.TimeFormat
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.ChatBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

import org.json.JSONArray
import org.json.JSONObject

import java.io.File

class ChatAdapter(context: Context, data: List<ChatBean>) : BaseAdapter<ChatBean>(context, data) {

    /**
     * View-type codes compared with ChatBean.viewType by getItemViewType and initLayout_2; within
     * convert, the SEND or RECEIVE code also decides where the avatar URL is read from.
     */
    val TEXT_SEND = 1
    val TEXT_RECEIVE = 2
    val IMG_SEND = 3
    val IMG_RECEIVE = 4
    val SILENCE = 5                                 //禁言
    val ADD_REMOVE = 6                              //加入退出
    /**
     * Compared with ChatBean.itemType, not viewType, at the top of convert; initLayout_2 has no
     * branch for this value.
     */
    val RETRACT = 99   //自定义的                     //撤回

    /**
     * Delegates to initLayout_2, so the nullable return type never actually carries null.
     */
    override fun initLayout(i: Int): Int? {
        return initLayout_2(i)
    }

    /**
     * Any code outside 1 to 6, RETRACT included, yields 0 instead of a layout id; SILENCE and
     * ADD_REMOVE share the same layout.
     */
    protected fun initLayout_2(viewType: Int): Int {
        return when (viewType) {
            TEXT_SEND -> R.layout.item_chat_text_send
            TEXT_RECEIVE -> R.layout.item_chat_text_receive
            IMG_SEND -> R.layout.item_chat_img_send
            IMG_RECEIVE -> R.layout.item_chat_img_receive
            SILENCE -> R.layout.slice
            ADD_REMOVE -> R.layout.slice
            else -> 0
        }
    }

    /**
     * The type comes straight from the bean, so a bean's viewType must be one of the codes above
     * for initLayout_2 to return a real layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }


    override fun convert(holder: BaseHolder?, item: ChatBean?, position: Int) {

        // Retracted items return before anything in the row is set.
        if (item!!.itemType == RETRACT) {
            return
        }

        // A bean without a message has nothing to draw, so the row is left as it is.
        if (item.message == null) {
            return
        }

        val message = item.message

        //判断多类型 加入，删除，禁言
        if (message!!.contentType == ContentType.eventNotification) {
            // The notification is read from the content's JSON form. userNames and
            // userDisplayNames come back as strings holding JSON arrays, so each is parsed a
            // second time as a JSONArray. Only index 0 is read, so a notification naming several
            // members reports only the first.
            val jsonObject = JSONObject(message.content.toJson())
            //group_member_removed 被选人的userNames
            val beRemove = JSONArray(jsonObject.getString("userNames")).get(0)
            // A match with the logged-in user's userName selects first-person wording. Otherwise
            // the first display name is prefixed; for example, removing member X shows X followed
            // by the removed text. Notification types not listed here set no text.
            if (beRemove == JMessageClient.getMyInfo().userName) {
                when (JSONObject(message.content.toJson()).getString("eventNotificationType")) {
                    "group_member_keep_silence" -> holder!!.setText(R.id.jinyan, "你已被禁言")
                    "group_member_keep_silence_cancel" -> holder!!.setText(R.id.jinyan, "你被解除禁言")
                    "group_member_added" -> holder!!.setText(R.id.jinyan, "你已加入群聊")
                    "group_member_removed" -> holder!!.setText(R.id.jinyan, "你已被移除群聊")

                }

            } else {

                when (JSONObject(message.content.toJson()).getString("eventNotificationType")) {
                    "group_member_keep_silence" -> holder!!.setText(R.id.jinyan, (JSONArray(JSONObject(message.content.toJson()).getString("userDisplayNames")).get(0)).toString() + "已被禁言")
                    "group_member_keep_silence_cancel" -> holder!!.setText(R.id.jinyan, (JSONArray(JSONObject(message.content.toJson()).getString("userDisplayNames")).get(0)).toString() + "被解除禁言")
                    "group_member_added" -> holder!!.setText(R.id.jinyan, (JSONArray(JSONObject(message.content.toJson()).getString("userDisplayNames")).get(0)).toString() + "加入群聊")
                    "group_member_removed" -> holder!!.setText(R.id.jinyan, (JSONArray(JSONObject(message.content.toJson()).getString("userDisplayNames")).get(0)).toString() + "已被移除群聊")

                }
            }
            // Returning here skips the time header, spinner and content binding below for every
            // event notification.
            return
        }

        // The first row always shows its message time.
        if (position == 0) {
            holder!!.setText(R.id.tv_time, TimeFormat(Utils.getApp(), message.createTime).getDetailTime())
            holder.getView<View>(R.id.tv_time).visibility = View.VISIBLE
        } else {
            // The previous bean in the adapter's data; if it or either message is null, the time
            // label is hidden.
            val bean = data[position - 1]
            if (bean != null && bean.message != null && item.message != null) {
                val oldTime = bean.message!!.createTime
                val message1 = item.message
                // A later row shows its time only when its message is more than 5 minutes (300000
                // ms) newer than the previous one. For example, 299000 ms apart hides the label,
                // 301000 shows it, and exactly 300000 hides it.
                if (message1!!.createTime - oldTime > 5 * 60 * 1000) {
                    holder!!.setText(R.id.tv_time, TimeFormat(Utils.getApp(), item.message!!.createTime).getDetailTime())
                    holder.getView<View>(R.id.tv_time).visibility = View.VISIBLE
                } else
                    holder!!.getView<View>(R.id.tv_time).visibility = View.GONE
            } else
                holder!!.getView<View>(R.id.tv_time).visibility = View.GONE
        }
        // When upload is true the spinner is set INVISIBLE, which keeps its space in the layout;
        // when false it is shown.
        if (item.upload) {
            (holder.getView<View>(R.id.pb) as ProgressBar).visibility = View.INVISIBLE
        } else {
            (holder.getView<View>(R.id.pb) as ProgressBar).visibility = View.VISIBLE
        }
        // Only single and group conversations bind content; any other target type leaves the text,
        // image and avatar unset.
        when (item.targetType) {
            // One-to-one rows carry no sender name line.
            ConversationType.single -> {
                (holder.getView<View>(R.id.name) as TextView).visibility = View.GONE
                when (item.viewType) {
                    TEXT_SEND -> {
                        // The cast assumes text view types always carry TextContent; any other
                        // content type throws ClassCastException here.
                        val textContent = item.message!!.content as TextContent
                        holder.setText(R.id.tv, textContent.text).addOnChildLongClickListener(R.id.tv)
                        // The own avatar is the avatar field of the current user's info JSON,
                        // passed through HeaderToP.Header. If reading it throws, for example
                        // because the field is missing, the headUrl preference (default a) is used
                        // instead. R.mipmap.defaultchat is passed along as the image resource.
                        PicassoUtils.loadfilletUrl(
                                try {
                                    HeaderToP.Header(JSONObject(JMessageClient.getMyInfo().toJson()).getString("avatar"))
                                } catch (e: Exception) {
                                    HeaderToP.Header(Tool_Data.getInstance().get(Utils.getApp()!!, "headUrl", "a"))
                                }, holder.getView(R.id.iv_head) as ImageView, R.mipmap.defaultchat
                        )

                        // optString returns an empty string instead of throwing when avatar is
                        // missing, so this log line cannot fail the bind.
                        Log.e("avatar", JSONObject(JMessageClient.getMyInfo().toJson()).optString("avatar"))
                    }
                    TEXT_RECEIVE -> {
                        val message1 = item.message
                        val textContent1 = message1!!.content as TextContent
                        holder.setText(R.id.tv, textContent1.text).addOnChildLongClickListener(R.id.tv)
                        var msg = ""
                        try {
                            val headerMessage = item.message
                            // The sender's avatar URL travels in the headerUrl string extra of the
                            // message content; if reading or converting it throws, msg stays empty
                            // and the empty string goes to the loader.
                            msg = HeaderToP.Header((headerMessage!!.content as TextContent).getStringExtra("headerUrl"))
                        } catch (e: Exception) {
                        }
                        PicassoUtils.loadfilletUrl(
                                msg, holder.getView(R.id.iv_head) as ImageView, R.mipmap.defaultchat)
                    }
                    IMG_SEND -> {
                        // Registers the image for both click and long-click handling through the
                        // holder.
                        holder.addOnChildClickListener(R.id.iv).addOnChildLongClickListener(R.id.iv)
                        PicassoUtils.loadfilletUrl(

                                try {
                                    HeaderToP.Header(JSONObject(JMessageClient.getMyInfo().toJson()).getString("avatar"))
                                } catch (e: Exception) {
                                    HeaderToP.Header(Tool_Data.getInstance().get(Utils.getApp()!!, "headUrl", "a"))
                                }, holder.getView(R.id.iv_head) as ImageView, R.mipmap.img_i
                        )
                        // Image requests fit the picture inside the view, show white until loaded,
                        // and cache both source and decoded data on disk.
                        val options = RequestOptions()
                        options.centerInside().placeholder(R.color.white).diskCacheStrategy(DiskCacheStrategy.ALL)

                        val iv = holder.getView(R.id.iv) as ImageView
                        // Tagging the view with this message under the key R.id.iv lets the
                        // download callback detect a view that was recycled and rebound before the
                        // download finished.
                        iv.setTag(R.id.iv, message)
                        (item.message!!.content as ImageContent).downloadOriginImage(item.message, object : DownloadCompletionCallback() {
                            override fun onComplete(responseCode: Int, responseMessage: String?, file: File) {
                                // The original image is drawn only when the download reports code
                                // 0 and the view still shows this message; otherwise the
                                // placeholder stays. The callback runs after convert has returned.
                                if (responseCode == 0 && iv.getTag(R.id.iv) === message) {
                                    Glide.with(Utils.getApp()).load(file.path).apply(options).into(iv)
                                }
                            }
                        })
                        PicassoUtils.loadfilletUrl(
                                try {
                                    JSONObject(JMessageClient.getMyInfo().toJson()).getString("avatar")
                                } catch (e: Exception) {
                                    Tool_Data.getInstance().get(Utils.getApp()!!, "headUrl", "a")
                                }, holder.getView(R.id.iv_head) as ImageView, R.mipmap.defaultchat
                        )
                    }
                    IMG_RECEIVE -> {
                        holder.addOnChildClickListener(R.id.iv).addOnChildLongClickListener(R.id.iv)

                        var msg = ""
                        try {
                            msg = HeaderToP.Header((item.message!!.content as ImageContent).getStringExtra("headerUrl"))
                        } catch (e: Exception) {
                        }
                        PicassoUtils.loadfilletUrl(
                                msg, holder.getView(R.id.iv_head) as ImageView, R.mipmap.defaultchat)

                        val options = RequestOptions()
                        options.centerInside().placeholder(R.color.white).diskCacheStrategy(DiskCacheStrategy.ALL)

                        // Received images load only the locally stored thumbnail path; no download
                        // is started for them.
                        Glide.with(Utils.getApp()).load((item.message!!.content as ImageContent).localThumbnailPath).apply(options).into((holder.getView(R.id.iv) as ImageView))

                    }
                }
            }
            // Group rows add a name line: a blue bracketed rank followed by a nickname.
            ConversationType.group -> {
                when (item.viewType) {

                    TEXT_SEND -> {
                        val textContent = item.message!!.content as TextContent
                        holder.setText(R.id.tv, textContent.text).addOnChildLongClickListener(R.id.tv)
                        // Own messages use the current user's nickname and the rank stored under
                        // the UserImType preference.
                        val userid = JMessageClient.getMyInfo().nickname
                        //身份名称，取不到时不显示
                        var rank = ""
                        try {
                            // Rank example: if the theme maps 3 to an object whose name is Admin
                            // and UserImType is 3, the label is [Admin]. Any parse or lookup
                            // failure leaves rank empty, so only the nickname shows.
                            rank = "[" + JSONObject(PlayParameter.theme).getJSONObject(Tool_Data.getInstance().get(Utils.getApp(), "UserImType", "")).getString("name") + "]"
                        } catch (e: Exception) {
                        }
                        // Html.fromHtml colours only the bracketed rank; the nickname follows in
                        // the view's own colour.
                        holder.setText(R.id.name, Html.fromHtml("<font color='#3366FF'>" + rank + "</font>" + userid))
                        PicassoUtils.loadfilletUrl(
                                try {
                                    HeaderToP.Header(JSONObject(JMessageClient.getMyInfo().toJson()).getString("avatar"))
                                } catch (e: Exception) {
                                    HeaderToP.Header(Tool_Data.getInstance().get(Utils.getApp()!!, "headUrl", "a"))
                                }, holder.getView(R.id.iv_head) as ImageView, R.mipmap.defaultchat
                        )

                        Log.e("avatar", JSONObject(JMessageClient.getMyInfo().toJson()).optString("avatar"))
                    }
                    // For received messages, the avatar, rank type and nickname all come from
                    // string extras attached to the message content.
                    TEXT_RECEIVE -> {
                        var msg = ""
                        try {
                            msg = HeaderToP.Header((item.message!!.content as TextContent).getStringExtra("headerUrl"))
                        } catch (e: Exception) {
                        }
                        // The sender's userImType extra is written back into the bean, so
                        // item.userType keeps this value after the row is bound.
                        item.userType = (item.message!!.content as TextContent).getStringExtra("userImType")
                        val nickname: String? = (item.message!!.content as TextContent).getStringExtra("nickname")
                        var rank = ""
                        try {
                            rank = "[" + JSONObject(PlayParameter.theme).getJSONObject(item.userType).getString("name") + "]"
                        } catch (e: Exception) {
                        }
                        // TextUtils.htmlEncode escapes the nickname before parsing, so markup in
                        // it shows as literal text; a null nickname turns into the text null
                        // through toString.
                        holder.setText(R.id.name, Html.fromHtml("<font color='#3366FF'>" + rank + "</font>" + TextUtils.htmlEncode(nickname.toString())))
                        val textContent1 = item.message!!.content as TextContent
                        holder.setText(R.id.tv, textContent1.text)
                        holder.addOnChildLongClickListener(R.id.tv)
                        PicassoUtils.loadfilletUrl(
                                msg, holder.getView(R.id.iv_head) as ImageView, R.mipmap.defaultchat)
                    }
                    // Binds like the single-chat IMG_SEND branch, plus the name line built as in
                    // the group TEXT_SEND branch.
                    IMG_SEND -> {
                        holder.addOnChildClickListener(R.id.iv).addOnChildLongClickListener(R.id.iv)

                        PicassoUtils.loadfilletUrl(

                                try {
                                    HeaderToP.Header(JSONObject(JMessageClient.getMyInfo().toJson()).getString("avatar"))
                                } catch (e: Exception) {
                                    HeaderToP.Header(Tool_Data.getInstance().get(Utils.getApp()!!, "headUrl", "a"))
                                }, holder.getView(R.id.iv_head) as ImageView, R.mipmap.img_i
                        )
                        val userid = JMessageClient.getMyInfo().nickname

                        try {
                            JSONObject(PlayParameter.theme).getJSONObject(Tool_Data.getInstance().get(Utils.getApp(), "UserImType", "")).getString("fColor")
                        } catch (e: Exception) {
                        }

                        var rank = ""
                        try {
                            rank = "[" + JSONObject(PlayParameter.theme).getJSONObject(Tool_Data.getInstance().get(Utils.getApp(), "UserImType", "")).getString("name") + "]"
                        } catch (e: Exception) {
                        }
                        holder.setText(R.id.name, Html.fromHtml("<font color='#3366FF'>" + rank + "</font>" + userid))

                        val options = RequestOptions()
                        options.centerInside().placeholder(R.color.white).diskCacheStrategy(DiskCacheStrategy.ALL)

                        val iv = holder.getView(R.id.iv) as ImageView
                        // Same tagging as the single-chat branch, so a late download cannot draw
                        // into a view now showing another message.
                        iv.setTag(R.id.iv, message)
                        (item.message!!.content as ImageContent).downloadOriginImage(item.message, object : DownloadCompletionCallback() {
                            override fun onComplete(responseCode: Int, responseMessage: String?, file: File) {
                                // The original image is drawn only on response code 0 and only
                                // while the view's tag is still this same message.
                                if (responseCode == 0 && iv.getTag(R.id.iv) === message) {
                                    Glide.with(Utils.getApp()).load(file.path).apply(options).into(iv)
                                }
                            }
                        })
                        PicassoUtils.loadfilletUrl(
                                try {
                                    JSONObject(JMessageClient.getMyInfo().toJson()).getString("avatar")
                                } catch (e: Exception) {
                                    Tool_Data.getInstance().get(Utils.getApp()!!, "headUrl", "a")
                                }, holder.getView(R.id.iv_head) as ImageView, R.mipmap.defaultchat
                        )
                    }
                    // Binds like the single-chat IMG_RECEIVE branch, plus the sender's rank and
                    // escaped nickname read from the image content's extras.
                    IMG_RECEIVE -> {
                        holder.addOnChildClickListener(R.id.iv).addOnChildLongClickListener(R.id.iv)

                        var msg = ""
                        try {
                            msg = HeaderToP.Header((item.message!!.content as ImageContent).getStringExtra("headerUrl"))
                        } catch (e: Exception) {
                        }
                        PicassoUtils.loadfilletUrl(
                                msg, holder.getView(R.id.iv_head) as ImageView, R.mipmap.defaultchat)
                        // As with received text, the sender's userImType is stored into the bean
                        // before the rank is looked up.
                        item.userType = (item.message!!.content as ImageContent).getStringExtra("userImType")
                        val nickname: String? = (item.message!!.content as ImageContent).getStringExtra("nickname")

                        try {
                            JSONObject(PlayParameter.theme).getJSONObject(item.userType).getString("fColor")
                        } catch (e: Exception) {
                        }
                        var rank = ""
                        try {
                            rank = "[" + JSONObject(PlayParameter.theme).getJSONObject(item.userType).getString("name") + "]"
                        } catch (e: Exception) {
                        }
                        holder.setText(R.id.name, Html.fromHtml("<font color='#3366FF'>" + rank + "</font>" + TextUtils.htmlEncode(nickname.toString())))

                        val options = RequestOptions()
                        options.centerInside().placeholder(R.color.white).diskCacheStrategy(DiskCacheStrategy.ALL)

                        // As in single chats, only the local thumbnail is shown; no original
                        // download is started.
                        Glide.with(Utils.getApp()).load((item.message!!.content as ImageContent).localThumbnailPath).apply(options).into((holder.getView(R.id.iv) as ImageView))
                    }
                }
            }
            else -> {
            }
        }
    }
}
