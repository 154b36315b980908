package com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter

import android.content.Context
import android.widget.ImageView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

/**
 * 直播反馈列表：头像、名字、标签、内容，点赞（isFabulous 子 view 点击交给页面处理）
 */
class FeedbackListAdapter(context: Context, data: List<details_Bean>) : BaseAdapter<details_Bean>(context, data) {

    override fun initLayout(viewType: Int): Int {
        return R.layout.feedback_list_item
    }

    override fun convert(holder: BaseHolder?, item: details_Bean?, position: Int) {
        holder!!.setText(R.id.feedback_user_name, item!!.user_question_name)
            .setText(R.id.feedback_lable, item.question_lable.joinToString(" "))
            .setText(R.id.feedback_context, item.user_message_context)
            .setText(R.id.feedback_fabulous_num, item.question_number)
            .setImageRes(R.id.isFabulous, if (item.IsAddOne) R.mipmap.dofabulous else R.mipmap.unfabulous)
            .addOnChildClickListener(R.id.isFabulous)
        PicassoUtils.loadNormalCropCircleUrl(item.user_question_img, holder.getView(R.id.feedback_user_img) as ImageView, R.mipmap.defaulthead)
    }
}
