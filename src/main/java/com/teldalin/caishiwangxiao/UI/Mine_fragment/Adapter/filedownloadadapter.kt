/*
 * Builds download_data_item rows for DownloadFileBean entries, always showing the file name taken
 * from item.info. The item's viewType then picks between a file row (0) and a folder row (1). A
 * file row shows the rightview area, and its state decides whether the download image or the
 * StateView text appears and which views take child clicks. A folder row shows folderimg and hides
 * rightview.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DownloadFileBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class filedownloadadapter(context: Context, data: List<DownloadFileBean>) :
    BaseAdapter<DownloadFileBean>(
        context,
        data
    ) {
    override fun initLayout(viewType: Int): Int {
        return R.layout.download_data_item
    }
    override fun convert(holder : BaseHolder?, item: DownloadFileBean?, position : Int) {
        holder!!.getView<TextView>(R.id.filename).isSelected=true
        val info=item!!.info
        // info is forced non-null, so a bean without info throws here.
        holder.setText(R.id.filename,info!!.filename)
        var mViewType=item.viewType
        when(mViewType){
            0->{
                holder.setImageRes(R.id.icon,R.mipmap.data_img)
                val mDwonLoadImg=holder.getView<ImageView>(R.id.downloadimg)
                val mState=holder.getView<TextView>(R.id.StateView)
                // rightview is made visible again for file rows because folder rows hide it.
                holder.setVisibility(R.id.rightview,View.VISIBLE)
                // downloadimg is registered as a click target for every file row, whatever the
                // state, including states in which it is hidden below.
                holder.addOnChildClickListener(R.id.downloadimg)
                // 0 shows only the download image. 1 and 2 show StateView text in ad_check or
                // AreDownloadFile colour. 3 hides both views and clears the text. 4 shows 重新下载 in
                // pl colour. Any other state leaves both views as they were.
                when(item.state){
                    0->{
                        mDwonLoadImg.visibility=View.VISIBLE
                        mState.visibility=View.GONE
                    }
                    1->{
                        mDwonLoadImg.visibility=View.GONE
                        mState.visibility=View.VISIBLE
                        holder.setTextColor(R.id.StateView,ContextCompat.getColor(Utils.getApp(),R.color.ad_check))
                            .setText(R.id.StateView,"下载中")
                    }
                    2->{
                        mDwonLoadImg.visibility=View.GONE
                        mState.visibility=View.VISIBLE
                        holder.setTextColor(R.id.StateView,ContextCompat.getColor(Utils.getApp(),R.color.AreDownloadFile))
                            .setText(R.id.StateView,"已下载")
                    }
                    3->{
                        mDwonLoadImg.visibility=View.GONE
                        mState.visibility=View.GONE
                        holder.setText(R.id.StateView,"")
                    }
                    4->{
                        mDwonLoadImg.visibility=View.GONE
                        mState.visibility=View.VISIBLE
                        // StateView is registered for child clicks only in this state.
                        holder.addOnChildClickListener(R.id.StateView)
                        holder.setTextColor(R.id.StateView,ContextCompat.getColor(Utils.getApp(),R.color.pl))
                            .setText(R.id.StateView,"重新下载")
                    }
                }

            }
            // Folder rows only swap the icon and hide rightview. A viewType other than 0 or 1
            // binds nothing beyond the file name.
            1->{
                holder.setImageRes(R.id.icon,R.mipmap.folderimg)
                    .setVisibility(R.id.rightview,View.GONE)
            }
        }

    }

}
