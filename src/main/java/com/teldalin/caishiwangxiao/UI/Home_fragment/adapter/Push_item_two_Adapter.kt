/*
 * Binds the home live-broadcast list, where each Push_Bean's viewType picks one of three layouts:
 * a section title row, a broadcast card or a now-live card. getItemViewType hands the bean's
 * viewType straight to initLayout, which picks the layout, and convert then fills the views for
 * that same type. Broadcast cards first style the yuyue button from item.type and then call
 * JoinInfo for the views they share. Now-live cards load a cover image, show elapsed time and
 * viewer count, and keep a frame animation running.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Push_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class Push_item_two_Adapter(context: Context, data: List<Push_Bean>) :
    BaseAdapter<Push_Bean>(context, data) {

    /**
     * These three values must equal the numbers the beans carry in viewType, since getItemViewType
     * returns that field unchanged and both initLayout and convert compare against these fields.
     */
    val typebroad_push = 1
    val typetitle = 2
    val typebroad_now = 3

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * Any view type other than 1, 2 or 3 gets 0 in place of a layout id.
     */
    override fun initLayout(viewType: Int): Int? {
        return when (viewType) {
            typetitle -> R.layout.broad_title
            typebroad_push -> R.layout.live_broadcast
            typebroad_now -> R.layout.broad_now
            else -> 0
        }
    }

    override fun convert(helper: BaseHolder?, item: Push_Bean?, position: Int) {
        // Both item and helper are asserted non-null, so a null from the caller throws here.
        val viewType = item!!.viewType

        if (viewType == typetitle) {
            // Title rows handle title_viewtype 1 and 2: 1 sets the title and greys the right-hand
            // push_more text, while 2 sets both texts and registers push_more for child clicks.
            if (item.title_viewtype==1){
                helper!!.setText(R.id.broad_title, item.title_name).setTextColor(
                    R.id.push_more,
                    Utils.getApp().resources.getColor(R.color.darker_gray)
                )
            }
            if (item.title_viewtype==2){
                helper!!.setText(R.id.broad_title, item.title_name)
                    .setText(R.id.push_more, item.title_name_right)
                helper.addOnChildClickListener(R.id.push_more)
            }
        } else if (viewType == typebroad_push) {
            (helper!!.getView(R.id.anim_item_two) as BamLinearLayout).closeSuperb()
            // yuyue is registered for child clicks on every broadcast card, whatever its type.
            helper.addOnChildClickListener(R.id.yuyue)
            if (item.type==1){
                // Only an explicit false for isSubscribe shows 预约 with the yuyue background; any
                // other value shows 已预约 with the nobroad background.
                helper
                    .setBackgroundRes(R.id.yuyue, if (item.isSubscribe==false)R.drawable.yuyue else R.drawable.nobroad)
                    .setTextColor(R.id.yuyue, Utils.getApp().resources.getColor(R.color.child_check_yes))
                    .setText(R.id.yuyue,if (item.isSubscribe==false)"预约" else "已预约")
                JoinInfo(helper, item)
            }
            if (item.type==2){
                helper
                    .setBackgroundRes(R.id.yuyue,R.drawable.broad_last)
                    .setTextColor(R.id.yuyue, Utils.getApp().resources.getColor(R.color.huifang))
                    .setText(R.id.yuyue, "观看回放")
                JoinInfo(helper,item)
            }
            // Type 3 also fills the teacher, title, time and count views through JoinInfo.
            if (item.type==3){
                helper
                    .setBackgroundRes(R.id.yuyue, R.drawable.nowbroad)
                    .setTextColor(R.id.yuyue, Utils.getApp().resources.getColor(R.color.child_check_yes))
                    .setText(R.id.yuyue, "正在直播")
                JoinInfo(helper, item)
            }
            if (item.type==4){
                helper
                    .setBackgroundRes(R.id.yuyue, R.drawable.nobroad)
                    .setTextColor(R.id.yuyue, Utils.getApp().resources.getColor(R.color.child_check_yes))
                    .setText(R.id.yuyue, "直播无效")
                JoinInfo(helper,item)
            }
            if (item.type==5){
                helper
                    .setBackgroundRes(R.id.yuyue, R.drawable.nobroad)
                    .setTextColor(R.id.yuyue, Utils.getApp().resources.getColor(R.color.child_check_yes))
                    .setText(R.id.yuyue, "直播准备中")
                JoinInfo(helper, item)
            }
        } else if (viewType == typebroad_now){
            val zhibo_img = item.zhibo_img
            val broad_card_img = helper!!.getView<ImageView>(R.id.card_img)
            // The cover comes from zhibo_img through PicassoUtils, with R.mipmap.defaultimg passed
            // as the default image.
            PicassoUtils.loadfilletUrl(zhibo_img,broad_card_img,R.mipmap.defaultimg)
            helper
                .setText(R.id.time_aready,item.zhibo_time_aready)
            helper
                .setText(R.id.now_see_people_number,if (item.people_see_now == "null") "0 人正在观看"
                else item.people_see_now +" 人正在观看")
            // broadimg must already hold an AnimationDrawable or the cast throws; the isRunning
            // check means rebinding the same view leaves a running animation alone instead of
            // starting it again.
            val broad_now_img:AnimationDrawable = helper.getView<ImageView>(R.id.broadimg).drawable as AnimationDrawable
            if (!broad_now_img.isRunning){
                broad_now_img.start()
            }
        }
    }

    /**
     * ViewHolder摸起抽出来
     */
    private fun JoinInfo(helper: BaseHolder?, item: Push_Bean) {
        //直播老师头像
        val teach_head_img = item.teach_head_img
        // Fills the shared teacher, title, time and booking-count views used by card types 1 to 5.
        val broad_teacher_img = helper!!.getView<ImageView>(R.id.broad_teacher_img)
        // The teacher avatar is loaded through PicassoUtils with R.mipmap.teacher_head as its
        // default image.
        PicassoUtils.loadNormalCropCircleUrl(teach_head_img,broad_teacher_img,R.mipmap.teacher_head)
        //直播老师名字
        helper.setText(R.id.broad_teacher_name,item.teach_name)
        //直播标题
        helper.setText(R.id.push_title,item.title)
        //直播日期
        helper.setText(R.id.broad_time,item.time)
        //想看人数
        helper.setText(R.id.will_look_number, item.yuyue_number)
    }

}
