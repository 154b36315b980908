/*
 * Binds chat-room message beans to list rows, filling a name-and-body text view and an avatar.
 * Only text messages are rendered; others get a placeholder and the default avatar. Sent messages
 * use the logged-in user's nickname and avatar. Received ones read nickname, role and avatar URL
 * from extras on the text content. Binding also writes body, name and userType back into the bean.
 */
package com.teldalin.caishiwangxiao.CurrencyView.Adapter

import android.content.Context
import android.text.Html
import android.util.Log
import android.widget.ImageView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.model.UserInfo

import com.teldalin.caishiwangxiao.CurrencyView.Bean.ChatRoomBean
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

import org.json.JSONArray
import org.json.JSONObject

class ChatRoomAdapter(context: Context, data:List<ChatRoomBean>):
        BaseAdapter<ChatRoomBean>(context,data) {

    /**
     * Throws if item or holder is null; a bean without a message returns before any view is
     * changed.
     */
    override fun convert(holder: BaseHolder?, item: ChatRoomBean?, position: Int) {


        if(item!!.message==null) return
        //msg只支持文本。其他不做处理。

        if(item.message!!.contentType!= ContentType.text){
            // The placeholder is shown in the row and the avatar is reset to the default image.
            item.body="暂不支持接收该类型消息"
            holder!!.setText(R.id.Namebody, Html.fromHtml(item.body))
            (holder!!.getView(R.id.UserImg) as ImageView).setImageResource(R.mipmap.img_i)
            return
        }

        if(item.message!!.contentType== ContentType.eventNotification) {
            val json=item.message!!.content.toJson()

            val userName=JSONArray(JSONObject(json).getString("userNames")).get(0)
            if(userName==(JMessageClient.getMyInfo() as UserInfo).userName){
                //事件针对当前用户
            }

            Log.d("eventNotification",json)
            return;
        }
        // Directions other than send and receive bind nothing and fall through to the log call.
        when(item.message!!.direct){
            MessageDirect.send -> {
                // The cast cannot fail here because every non-text message returned above.
                item.body = (item.message!!.content as TextContent).text
                item.name= (item.message!!.fromUser as UserInfo).nickname
                val Mineinfo= "<font color='#1157E6'>"+item.name+":</font> "+item.body
                holder!!.setText(R.id.Namebody, Html.fromHtml(Mineinfo))
                // The avatar comes from the current user's JSON; optString yields an empty string
                // when the field is missing.
                val mineImg= JSONObject(JMessageClient.getMyInfo().toJson()).optString("avatar")
                PicassoUtils.loadfilletUrl(HeaderToP.Header(mineImg), holder!!.getView(R.id.UserImg) as ImageView, R.mipmap.defaultimg)
            }

            MessageDirect.receive ->{
                //收到的消息。

                item.body = (item.message!!.content as TextContent).text


                //加载对方名字
                item.name =(item.message!!.content as TextContent).getStringExtra("nickname")
                //加载用户身份
                item.userType= (item.message!!.content as TextContent).getStringExtra("userImType")

                // Prefixes the nickname with the role label from the theme JSON, and the prefix is
                // empty if parsing or the lookup fails. For example, userType "teacher" with theme
                // {"teacher":{"name":"T-"}} and nickname "Li" gives "T-Li".
                item.name=try {


                    JSONObject(PlayParameter.theme).getJSONObject(item.userType).getString("name")

                }catch (e:Exception){
                    ""
                }+item.name



                val msg=
                    "<font color='#1157E6'>" +(if(item.name!!.length>0) item.name else "才士学员")+": "+item.body+"</font>"
                holder!!.setText(R.id.Namebody, Html.fromHtml(msg))
                PicassoUtils.loadfilletUrl(HeaderToP.Header((item.message!!.content as TextContent).getStringExtra("headerUrl")), holder!!.getView(R.id.UserImg) as ImageView, R.mipmap.img_i)
            }
        }

        Log.d("msgjm",item.message!!.toJson())
    }

    override fun initLayout(viewType: Int): Int {
        return R.layout.chat_room_message_item
    }
}
