/*
 * Lists download entries in downloading_detail_item rows. Each row shows a thumbnail, the video
 * name and size, a state label with a progress bar, and a delete-selection mark. convert runs in a
 * fixed order on every call: common fields first, then the progress value, then a switch on
 * videoState for the label, its colour and the bar, and finally a switch on IsCheck for the
 * CheckImg mark. holder and item are forced non-null, so a null for either throws.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.bingoogolapple.progressbar.BGAProgressBar

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DownloadingBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class downLoadingDetailAdapter(context: Context, data: List<DownloadingBean>) :
    BaseAdapter<DownloadingBean>(
        context,
        data
    ) {
    override fun initLayout(viewType: Int): Int {
     return R.layout.downloading_detail_item
    }
    override fun convert(holder : BaseHolder?, item: DownloadingBean?, position : Int) {
        // The progress value is set and the bar made visible before the state switch; states 4
        // to 6 then hide the bar.
        val mProgressBar=holder!!.getView<BGAProgressBar>(R.id.DownloadProgress)
        // The thumbnail comes from item.Img through PicassoUtils.loadfilletUrl, with
        // R.mipmap.downloaded_img passed as its resource argument.
        PicassoUtils.loadfilletUrl(item!!.Img,holder.getView<ImageView>(R.id.Left_Img), R.mipmap.downloaded_img)
        holder.setText(R.id.VideoName,item.VideoName)
            .setText(R.id.right_text,item.videoSize)
        // The progress value is written for every state, including 4 to 6, which hide the bar
        // right after.
        mProgressBar.setProgress(item.DownloadProgress)
        mProgressBar.visibility=View.VISIBLE
        // States 0 to 3 keep the bar and also colour its outline spot shadow: 0 uses ad_check for
        // both text and shadow, 1 and 2 use ad_uncheck text with a waitColor shadow, and 3 uses
        // alivc_common_line_red text with a waitColor shadow. Any videoState outside 0 to 6 leaves
        // StateText as the view already had it and keeps the bar visible.
        when(item.videoState){
            //下载中
            0->{
                holder.setText(R.id.StateText,"正在下载")
                    .setTextColor(R.id.StateText,ContextCompat.getColor(Utils.getApp(),R.color.ad_check))
                mProgressBar.setOutlineSpotShadowColor(ContextCompat.getColor(Utils.getApp(),R.color.ad_check))
            }
            //已暂停
            1->{
                holder.setText(R.id.StateText,"已暂停")
                    .setTextColor(R.id.StateText,ContextCompat.getColor(Utils.getApp(),R.color.ad_uncheck))
                mProgressBar.setOutlineSpotShadowColor(ContextCompat.getColor(Utils.getApp(),R.color.waitColor))
            }
            //等待缓存
            2->{
                holder.setText(R.id.StateText,"等待缓存")
                    .setTextColor(R.id.StateText,ContextCompat.getColor(Utils.getApp(),R.color.ad_uncheck))
                mProgressBar.setOutlineSpotShadowColor(ContextCompat.getColor(Utils.getApp(),R.color.waitColor))
            }
            //下载出错
            3->{
                holder.setText(R.id.StateText,"缓存出错")
                    .setTextColor(R.id.StateText,ContextCompat.getColor(Utils.getApp(),R.color.alivc_common_line_red))
                mProgressBar.setOutlineSpotShadowColor(ContextCompat.getColor(Utils.getApp(),R.color.waitColor))
            }
            //未观看
            4->{
                mProgressBar.visibility=View.GONE
                holder.setText(R.id.StateText,"未观看")
                    .setTextColor(R.id.StateText,ContextCompat.getColor(Utils.getApp(),R.color.ad_uncheck))
            }
            5->{
                mProgressBar.visibility=View.GONE
                holder.setText(R.id.StateText,"已看完")
                    .setTextColor(R.id.StateText,ContextCompat.getColor(Utils.getApp(),R.color.ad_uncheck))
            }
            6->{
                mProgressBar.visibility=View.GONE
                // Unlike states 4 and 5, which show fixed labels, state 6 shows the bean's own
                // SeeString text.
                holder.setText(R.id.StateText,item.SeeString)
                    .setTextColor(R.id.StateText,ContextCompat.getColor(Utils.getApp(),R.color.ad_uncheck))
            }
        }
        val mCheckImg=holder.getView<ImageView>(R.id.CheckImg)
        // IsCheck 0 hides the mark, 1 shows uncheck_delete and 2 shows check_delete. Any other
        // value leaves CheckImg's visibility and picture unchanged.
        when(item.IsCheck){
            0->{
                mCheckImg.visibility=View.GONE
            }
            1->{
                mCheckImg.visibility=View.VISIBLE
                mCheckImg.setImageResource(R.mipmap.uncheck_delete)
            }
            2->{
                mCheckImg.visibility=View.VISIBLE
                mCheckImg.setImageResource(R.mipmap.check_delete)
            }
        }
    }

}
