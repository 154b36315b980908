/*
 * Binds teacher search results to rows, each with a circular-cropped photo, a name and detail
 * text, all in one layout.
 */
package com.teldalin.caishiwangxiao.CurrencyView.Adapter

import android.content.Context
import android.widget.ImageView

import com.teldalin.caishiwangxiao.CurrencyView.Bean.TeacherSimpleSearchBean
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class TeacherSimpleInfoAdapter(context: Context,data:List<TeacherSimpleSearchBean>):
        BaseAdapter<TeacherSimpleSearchBean>(context,data) {

    override fun convert(holder: BaseHolder?, item: TeacherSimpleSearchBean?, position: Int) {

        // R.mipmap.teacher_head is passed as the placeholder image, and a null item or holder
        // throws before binding.
        PicassoUtils.loadNormalCropCircleUrl(item!!.teacherImg, holder!!.getView(R.id.user_img_head) as ImageView, R.mipmap.teacher_head)

        // The result of setText is chained to set the second text view.
        holder.setText(R.id.UserName,item.userName)
                .setText(R.id.body_detail,item.bodyDetails)
    }
    override fun initLayout(viewType: Int): Int = R.layout.teacher_simple_info

}
