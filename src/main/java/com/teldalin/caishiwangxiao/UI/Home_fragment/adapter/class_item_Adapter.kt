/*
 * Binds each Child_Bean course entry into the item_class row of a RecyclerView list built on
 * BaseAdapter. convert registers the child-click targets and loads the cover plus up to three
 * thumbnails through PicassoUtils. It also fills in the title, headcount, introduction and price.
 * It then calls vib to hide the time labels of thumbnail slots that have no image. The thumbnail
 * slots are filled strictly in order, so a later slot is read only when every earlier slot had an
 * image.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.bamUI.BamButton
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.Child_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class class_item_Adapter(context: Context, data: MutableList<Child_Bean>) : BaseAdapter<Child_Bean>(context, data) {
    override fun initLayout(viewType: Int): Int = R.layout.item_class

    override fun convert(holder: BaseHolder?, item: Child_Bean?, position: Int) {
        (holder!!.getView<BamLinearLayout>(R.id.item_class_ll)).closeSuperb()
        (holder!!.getView<BamButton>(R.id.chos)).closeSuperb()
        (holder!!.getView<BamButton>(R.id.update)).closeSuperb()
        // vib only ever sets time labels to GONE, and nothing in convert sets them back to
        // VISIBLE. Keeping this holder out of recycling stops a row with fewer thumbnails from
        // passing its hidden labels on to another item.
        holder!!.setIsRecyclable(false)
        holder!!.addOnChildClickListener(R.id.item_class_ll)
            .addOnChildClickListener(R.id.home_push_item_one_follow_anim)
            .addOnChildClickListener(R.id.update)
            .addOnChildClickListener(R.id.home_push_item_one_img_one)
            .addOnChildClickListener(R.id.home_push_item_one_img_two)
            .addOnChildClickListener(R.id.home_push_item_one_img_three)
            .addOnChildClickListener(R.id.chos)
            .addOnChildClickListener(R.id.xiangqing)

        // The cover is loaded only when img_zero is non-empty. When HeaderToP.judgeHeader accepts
        // the value it is used unchanged; otherwise Url.IMG_HOST is prepended. Each thumbnail
        // below follows the same rule.
        if (item!!.img_zero.isNotEmpty()) {
            val imgUrl = if (HeaderToP.judgeHeader(item.img_zero))
                item.img_zero
            else
                Url.IMG_HOST + item.img_zero

            val image = holder.getView<View>(R.id.home_push_item_one_img) as ImageView
            PicassoUtils.loadfilletUrl(imgUrl, image, R.mipmap.default_course)
        }
        holder.setText(R.id.item_one_text, item.title_class)
            .setText(R.id.item_one_number, item.people_number)

       // The introduction is set only when it is neither the literal text "null" nor empty. It is
       // parsed as HTML, so markup in it shows formatted rather than as raw tags.
       if( item.introduction!="null"){
           if(item.introduction?.isEmpty()==false){
               holder.setText(R.id.item_jianjie, Html.fromHtml(item.introduction))
           }
       }



        // With priceLow 99 and priceUp 199 the price reads "￥99 - 199". When both are equal, for
        // example 99 and 99, only "￥99" is shown.
        if (item.priceLow != item.priceUp) {
            holder.setText(R.id.home_push_item_one_price, "￥" + item.priceLow + " - " + item.priceUp)
        } else {
            holder.setText(R.id.home_push_item_one_price, "￥" + item.priceLow)
        }

        // img_two is examined only if img_one is set, and img_three only if img_two is set. Each
        // else branch therefore passes vib the number of slots filled before the first empty one.
        if (item.img_one != "") {
            val imgOneUrl = if (HeaderToP.judgeHeader(item.img_one)) item.img_one else Url.IMG_HOST + item.img_one
            val imagetemp1 = holder.getView<View>(R.id.home_push_item_one_img_one) as ImageView
            PicassoUtils.loadfilletUrl(imgOneUrl, imagetemp1, R.mipmap.defaultbottom)
            holder.setText(R.id.play_time_one, item.play_time_one)
                .addOnChildClickListener(R.id.home_push_item_one_img_one)

            if (item.img_two != "") {
                val imgTwoUrl = if (HeaderToP.judgeHeader(item.img_two)) item.img_two else Url.IMG_HOST + item.img_two

                val imagetemp2 = holder.getView<View>(R.id.home_push_item_one_img_two) as ImageView
                PicassoUtils.loadfilletUrl(imgTwoUrl, imagetemp2, R.mipmap.defaultbottom)
                holder.setText(R.id.play_time_two, item.play_time_two)
                    .addOnChildClickListener(R.id.home_push_item_one_img_two)

                if (item.img_three != "") {
                    val imgThreeUrl = if (HeaderToP.judgeHeader(item.img_three)) item.img_three else Url.IMG_HOST + item.img_three

                    val imagetemp3 =
                        holder.getView<View>(R.id.home_push_item_one_img_three) as ImageView
                    PicassoUtils.loadfilletUrl(imgThreeUrl, imagetemp3, R.mipmap.defaultbottom)
                    holder.setText(R.id.play_time_three, item.play_time_three)
                        .addOnChildClickListener(R.id.home_push_item_one_img_three)
                } else {
                    vib(holder, 2)
                }
            } else {
                vib(holder, 1)
            }
        } else {
            vib(holder, 0)
        }
    }

    /**
     * dp 转 px
     */
    private fun dip2px(context: Context, dipValue: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.resources.displayMetrics).toInt()
    }

    /**
     * Hides time labels from slot number onward: 0 hides all three, 1 hides the second and third,
     * and 2 hides only the third. Any other number, such as 3, hides nothing.
     */
    private fun vib(holder: BaseHolder?, number: Int) {
        when (number) {
            0 -> {
                holder!!.setVisibility(R.id.time_one, View.GONE)
                holder!!.setVisibility(R.id.time_two, View.GONE)
                holder!!.setVisibility(R.id.time_three, View.GONE)
            }
            1 -> {
                holder!!.setVisibility(R.id.time_three, View.GONE)
                holder!!.setVisibility(R.id.time_two, View.GONE)
            }
            2 -> {
                holder!!.setVisibility(R.id.time_three, View.GONE)
            }
        }
    }
}
