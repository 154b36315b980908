/*
 * Binds one feedback row per details_Bean: avatar through PicassoUtils with defaulthead as the
 * default, name, message, labels, count, and a liked or unliked icon. The icon id is registered as
 * a child click, so the page's listener receives taps on it.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter

import android.content.Context
import android.widget.ImageView

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

/**
 * 直播反馈列表：头像、昵称、内容、标签，点赞数；isFabulous 交给页面的 OnChildClickListener 去点赞
 */
class FeedbackListAdapter(context: Context, data: List<details_Bean>) : BaseAdapter<details_Bean>(context, data) {

    override fun initLayout(viewType: Int): Int {
        return R.layout.feedback_list_item
    }

    override fun convert(holder: BaseHolder?, item: details_Bean?, position: Int) {
        PicassoUtils.loadNormalCropCircleUrl(item!!.user_question_img, holder!!.getView(R.id.feedback_user_img) as ImageView, R.mipmap.defaulthead)
        // setText returns the holder, so the calls chain; a label list of a and b shows "a b".
        holder.setText(R.id.feedback_user_name, item.user_question_name)
            .setText(R.id.feedback_content, item.user_message_context)
            .setText(R.id.feedback_label, item.question_lable.joinToString(" "))
            .setText(R.id.feedback_fabulous_num, item.question_number)
            // IsAddOne: 当前用户已点赞
            .setImageRes(R.id.isFabulous, if (item.isAddOne) R.mipmap.dofabulous else R.mipmap.unfabulous)
            .addOnChildClickListener(R.id.isFabulous)
    }
}
