/*
 * Shows the user's finished downloads, read from SQLite, in a RecyclerView. A tap opens an image
 * file in an image viewer and any other file in a file reader. A long press deletes the entry
 * after a confirmation dialog. initialize sets up the listeners and then builds the list. A
 * DownloadBus event rebuilds the list. Both paths share mAdapter's data and the NoData empty view.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.graphics.BitmapFactory
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.DataBaseSqlLite.MySQLiteOpenHelper
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.DownloadBus
import com.teldalin.caishiwangxiao.UI.Message_fragment.BrowseIMG
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.filedownloadadapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DownloadFileBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.teldalin.caishiwangxiao.base.CustomDialog
import com.dds.x5web.XFileReaderActivity

import java.io.File

import kotlinx.android.synthetic.main.download_data_fragment.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadDataFragment :BaseFragment(){
  /**
   * Created on first access, so it needs the fragment to be attached; before that, context!!
   * throws.
   */
  private val mAdapter :filedownloadadapter by lazy {
      return@lazy filedownloadadapter(context!!, mutableListOf())
  }

    override fun initLayout(): Int {
        return R.layout.download_data_fragment
    }

    override fun usedEventBus(): Boolean {
        return true
    }

    override fun initialize() {
       onclick()
        InitView()
    }

    private fun onclick(){
        mAdapter.setOnItemClickListener(object :BaseAdapter.OnItemClickListener{
            override fun click(pos: Int) {
                val mFile=  File((mAdapter.data[pos] as DownloadFileBean).info.filepath)
                if (!mFile.exists())
                {
                    ToastTool.show("找不到相关文件")
                    return
                }
                //判断文件的类型
                var fType: String = mFile.name.substring(mFile.name.lastIndexOf(".") + 1).toLowerCase()
                if (fType=="jpg"||fType=="gif"||fType=="png"||fType=="jpeg"||fType=="bmp"){  //图片格式
                    // Only the image bounds are decoded, to read its width and height for the image
                    // viewer.
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile((mAdapter.data[pos] as DownloadFileBean).info.filepath, options)
                    // With inJustDecodeBounds no bitmap is returned. The outWidth and outHeight
                    // fields stay at -1 when the file cannot be decoded as an image, so a renamed
                    // or corrupt file stops here.
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        ToastTool.show("无法打开该图片")
                        return
                    }
                    val height1: Int = options.outHeight              //获取高度
                    val width1: Int = options.outWidth     //获取宽度
                    BrowseIMG.startImg(context!!,(mAdapter.data[pos] as DownloadFileBean).info.filepath,width1,height1)
                }else{
                     // Requires the host activity to be DownloadActivity, or the cast throws.
                     XFileReaderActivity.openActivity(activity as DownloadActivity,(mAdapter.data[pos] as DownloadFileBean).info.filepath,(mAdapter.data[pos] as DownloadFileBean).info.filename)
                }
            }
        })
        mAdapter.setOnItemLongClickListener(object :BaseAdapter.OnItemLongClickListener{
            override fun longClick(pos: Int) {
                DeleteFile(pos)
            }
        })
    }

    private fun DeleteFile(pos :Int){
        // The record is read before the dialog opens, so the confirm handler deletes the entry
        // that was long-pressed at that moment.
        val item=mAdapter.data[pos] as DownloadFileBean
       val mDialog= CustomDialog
                .Builder(context)
                .setView(R.layout.delete_video_dialog)
                .setDialogAnim(R.style.shake_dialog_adim_style)
                .cancelTouchout(false)
                .build()
        val content="是否删除 <font color='#FF3535'>${item.info.filename}</font> 删除后不可恢复"
        val mEnterText: TextView =mDialog!!.findView(R.id.textContent)
        val mCancel: TextView =mDialog.findView(R.id.dialog_close)
        val mConFirm: TextView =mDialog.findView(R.id.dialog_commit)
        mEnterText.text = Html.fromHtml(content)
        mDialog.show()
        mCancel.setOnClickListener {
            mDialog.dismiss()
        }
        mConFirm.setOnClickListener {
            //删除数据
            MySQLiteOpenHelper.deleteItem(item.info)
            mAdapter.removeItem(pos)
            mAdapter.notifyItemChanged(pos)
            // Repeats the empty-state check from InitRecycle, so removing the last item shows the
            // "no downloads" text.
            if (mAdapter.data.size==0){
                NoData.visibility=View.VISIBLE
                textBody.text="暂无相关资料下载"
            }else{
                NoData.visibility=View.GONE
            }
            mDialog.dismiss()
        }

    }

    private fun InitView() {
        DataRecycle.layoutManager = LinearLayoutManager(context!!)
        DataRecycle.adapter = mAdapter
        InitRecycle()
    }

    private fun  InitRecycle(){

        // Only records whose filestate is "2" are listed. Each one is given the adapter state 3,
        // and all other records are skipped.
        MySQLiteOpenHelper.selectHistorySearch().forEach{

            val mFileDownLoadBean = DownloadFileBean()
            mFileDownLoadBean.info =it
            if (it.filestate=="2")//已完成
            {
                mFileDownLoadBean.state=3
                mAdapter.addItem(mFileDownLoadBean)
            }
        }
        // Decided after filtering: five records with none finished still show the empty view.
        if (mAdapter.data.size==0){
            NoData.visibility=View.VISIBLE
            textBody.text="暂无相关资料下载"
        }else{
            NoData.visibility=View.GONE
        }
    }

    // Queued, not run inside the post: the receiver posts before it stores the finished state.
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun DownloadComplete(bus: DownloadBus) {
        // InitRecycle only appends, so without this clear every completion event would duplicate
        // the entries already shown.
        if (mAdapter.data.size>0){
            mAdapter.clear()
        }
       //下载完成重新查数据
        InitRecycle()
    }
}
