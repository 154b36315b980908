/*
 * Fills download_item rows from DownLoadBean and switches each row between a finished look and an
 * in-progress look by completion. convert hands the row to exactly one of two private helpers.
 * Both helpers set the left image, the three side texts and the progress bar's visibility, so
 * whichever one runs decides the whole row.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter

import android.content.Context
import android.view.View

import cn.bingoogolapple.progressbar.BGAProgressBar

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DownLoadBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class downLoadAdapter(context: Context, data: List<DownLoadBean>) :
    BaseAdapter<DownLoadBean>(
        context,
        data
    ) {
    override fun initLayout(viewType: Int): Int {
        return R.layout.download_item;
    }
    override fun convert(holder : BaseHolder?, item: DownLoadBean?, position : Int) {
        // The two ifs test opposite values of completion, so exactly one helper runs for each
        // item.
        if(item!!.completion){
            InitViewOfOne(holder, item)
        }
        if(!item.completion){
            InitViewOfTwo(holder, item)
        }
    }

    /**
     * In-progress look: downloading_video_img with DownLoadingNum as text over it. The progress
     * bar is shown and takes ProgressDown as its value.
     */
    private fun InitViewOfTwo(holder: BaseHolder?, item: DownLoadBean?) {
        holder!!.setImageRes(R.id.Left_Img,R.mipmap.downloading_video_img)
            .setText(R.id.img_text,item!!.DownLoadingNum.toString())
            .setText(R.id.top_text,item.TopName)
            .setText(R.id.bottom_text,item.bottomName)
            .setText(R.id.right_text,item.righttext)
        holder.getView<BGAProgressBar>(R.id.progress_item).apply {
            visibility=View.VISIBLE
            progress=item.ProgressDown
        }
    }

    /**
     * Finished look: img_text is set to an empty string and the bar is hidden. Because both
     * helpers set these views explicitly, the result depends only on the item and not on what the
     * view showed before. The bar's progress value is not touched here.
     */
    private fun InitViewOfOne(holder: BaseHolder?, item: DownLoadBean?) {
        holder!!.setImageRes(R.id.Left_Img,R.mipmap.downloaded_img)
            .setText(R.id.img_text,"")
            .setText(R.id.top_text,item!!.TopName)
            .setText(R.id.bottom_text,item.bottomName)
            .setText(R.id.right_text,item.righttext)
        holder.getView<BGAProgressBar>(R.id.progress_item).apply {
            visibility=View.GONE
        }
    }



}
