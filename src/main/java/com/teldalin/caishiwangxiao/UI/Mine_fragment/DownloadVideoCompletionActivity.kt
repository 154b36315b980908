/*
 * Shows the finished offline downloads of one curriculum and lets the user play one or select and
 * delete several. onCreate builds the list from the completed database rows whose curriculumId
 * equals the CurriculumId extra, wrapping each in a DownloadingBean with videoState 4. Each bean's
 * IsCheck holds the shared mode: 0 normal (a tap plays), 1 edit mode unselected, 2 selected.
 * ChooseAll and the click listeners write that state, and ChnageBottonView counts it for the
 * bottom panel. A confirmed delete removes the file, the database row and the list item together;
 * IsNull then toggles the empty placeholder.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.aliyun.vodplayerview.utils.database.DatabaseManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.CurrencyView.VedioPlayerActivity
import com.teldalin.caishiwangxiao.Dialog.DeleteDialog
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.MenmaryTool
import com.teldalin.caishiwangxiao.Tools.SizeConverter
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.downLoadingDetailAdapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DownloadingBean
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.MediaInfobus
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity

import kotlinx.android.synthetic.main.download_video_completion_activity.*

import org.greenrobot.eventbus.EventBus

/**
 * 第二级离线缓存
 */
class DownloadVideoCompletionActivity:BaseCompatActivity() {
    /**
     * Assigned in InitView; the delete confirmation dereferences it with !!, so InitView must run
     * before any deletion.
     */
    private var DownloadManager: AliyunDownloadManager? = null

    /**
     * Read lazily from the launching intent; the key must match the one written in start.
     */
    private val TopTitle by lazy{
        intent.getStringExtra("TopTitle")
    }
    /**
     * Compared with each database row's curriculumId to choose which completed downloads appear;
     * it is null if the extra is missing.
     */
    private val CurriculumId by lazy{
        intent.getStringExtra("CurriculumId")
    }
    /**
     * Starts empty; InitRecycle fills it, and the later steps cast each item to DownloadingBean.
     */
    private val ListApdater by lazy{
        downLoadingDetailAdapter(this,ArrayList<DownloadingBean>())
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.download_video_completion_activity)
        tv_title.text=TopTitle
        InitView()
    }

    private fun InitView(){
        // Obtained before the list is built so that deleteView's confirm handler can use it.
        DownloadManager = AliyunDownloadManager.getInstance(applicationContext)
        //初始化recycle
        DownloadListRecycle.layoutManager=LinearLayoutManager(this)
        DownloadListRecycle.adapter=ListApdater

        // Total internal space followed by the available internal bytes converted to a readable
        // size.
        storageTexts.text="手机存储：总空间"+MenmaryTool.getInternalToatalSpace(this)+"/剩余"+
                SizeConverter.BTrim.convert(MenmaryTool.getAvailableInternalMemorySize())

        InitRecycle()
        //监听recycle
        RecycleOnClick()
        // Listeners are attached only after the data is loaded, so the handlers see the filled
        // list.
        onclick()
    }

    /**
     * 按钮点击事件
     */
    private fun onclick(){
        iv_backs.setOnClickListener {
            finish()
        }
        DeleteButtons.setOnClickListener {
            //删除
            deleteView()
        }
        CheckButtons.setOnClickListener {
            // If every item is already selected, the button clears all selections but stays in
            // edit mode (1); otherwise it selects all (2). The bottom panel is then recounted.
            if(IsAllCheck()){
                ChooseAll(1)
            }else{
                ChooseAll(2)
            }
            ChnageBottonView(1)
        }
        RightTopTexts.setOnClickListener {
            ChangeTopRightText()
        }
    }

    /**
     * The label text doubles as the edit-mode flag: entering edit mode marks every item 1, and
     * leaving it resets every item to 0 and restores the storage panel.
     */
    private fun ChangeTopRightText(){
        //将文本变为取消，开启编辑状态
        if(RightTopTexts.text=="编辑"){
            ChooseAll(1)
            ChnageBottonView(1)
            RightTopTexts.text="取消"
        }else{
            RightTopTexts.text="编辑"
            ChooseAll(0)
            ChnageBottonView(0)
        }
    }


    //删除选中视频
    private fun deleteView(){
        var n=0
        var IsAll=true
        val pos=ArrayList<Int>()
        // Collects the selected indices in ascending order; IsAll stays true only when no item is
        // left unselected.
        for(i in 0 until ListApdater.data.size) {
            if ((ListApdater.data[i] as DownloadingBean).IsCheck == 2) {
                n++
                pos.add(i)
            }else{
                IsAll=false
            }
        }


        if(n>0){
            val DealteDialogs=DeleteDialog(this)
            DealteDialogs.setNoOnclickListener(object :DeleteDialog.onNoOnclickListener{
                override fun onNoClick() {
                    DealteDialogs.dismiss()
                }
            })
            // The dialog receives true when every item is selected, otherwise the selected count
            // n.
            DealteDialogs.setYesOnclickListener(if(IsAll) IsAll else n,object :DeleteDialog.onYesOnclickListener{
                override fun onYesOnclick() {
                    DealteDialogs.dismiss()
                    // Edit mode is left before removal, so ChooseAll(0) runs over the items that
                    // are about to be removed as well.
                    RightTopTexts.text="编辑"
                    ToastTool.show("删除成功")
                    ChnageBottonView(0)
                    ChooseAll(0)
                    var index=0
                    // Each removal shifts later items up by one, so index subtracts the earlier
                    // removals. Example: pos [1,3] removes position 1, then 3-1=2.
                    for(i in 0 until pos .size) {
                        val bean = ListApdater.data[pos[i] - index] as DownloadingBean
                        DownloadManager!!.deleteFile(bean.mediaInfo)
                        DatabaseManager.getInstance().delete(bean.mediaInfo)
                        ListApdater.removeItem(pos[i] - index)
                        index++
                    }
                    IsNull()
                }
            })
            DealteDialogs.show()
        }else{
            ToastTool.show("请选择相关视频再进行操作哦！")
        }
    }

    /**
     * 初始化数据
     */
    private fun InitRecycle(){
        // Cleared first so that a reload does not append to the old items.
        if(ListApdater.data.size>0){
            ListApdater.clear()
        }
        val AliyunDownLoadlist=DatabaseManager.getInstance()
            .selectCompletedList()

        //过滤
        val downLoading = ArrayList<DownloadingBean>()
        AliyunDownLoadlist.forEach { info ->
            if(info.curriculumId == CurriculumId){
                val bean = DownloadingBean()
                // State 4 marks a finished download; the click handler plays items in this state.
                bean.videoState = 4
                bean.Vid = info.vid
                bean.VideoName = info.title
                bean.Img = info.coverUrl
                // The size is converted to a float for SizeConverter.
                bean.videoSize = SizeConverter.BTrim.convert(info.size.toFloat())
                bean.DownloadProgress = info.progress
                bean.mediaInfo = info
                downLoading.add(bean)
            }
        }


        ListApdater.setNewData(downLoading)
        IsNull()
    }

    /**
     * recycle监听
     */
    private fun RecycleOnClick(){
        ListApdater.setOnItemClickListener(object :BaseAdapter.OnItemClickListener{
            override fun click(position: Int) {
                val bean:DownloadingBean=
                    (ListApdater.data[position] as DownloadingBean)

                // With 0 a tap plays the video; with 1 or 2 the tap toggles the selection and the
                // bottom panel recounts.
                when(bean.IsCheck){
                    0 -> {
                        when(bean.videoState){
                            // 播放
                            4 -> {
                                val MediaInfobuss=MediaInfobus()
                                MediaInfobuss.info=bean.mediaInfo
                                // Posted as sticky so the player activity receives the media info
                                // once it registers after starting.
                                EventBus.getDefault().postSticky(MediaInfobuss)
                                VedioPlayerActivity.start(this@DownloadVideoCompletionActivity)
                            }
                            5 -> {
                                val MediaInfobuss=MediaInfobus()
                                MediaInfobuss.info=bean.mediaInfo
                                EventBus.getDefault().postSticky(MediaInfobuss)
                                VedioPlayerActivity.start(this@DownloadVideoCompletionActivity)
                            }
                        }
                    }//点击状态下
                    1 -> {
                        bean.IsCheck = 2
                        ChnageBottonView(1)
                        //选择
                    }//选中状态下
                    2 -> {
                        bean.IsCheck = 1
                        ChnageBottonView(1)

                        //取消选择
                    }//选中后状态
                }
                ListApdater.notifyDataSetChanged()
            }
        })
        ListApdater.setOnItemLongClickListener(object :BaseAdapter.OnItemLongClickListener{
            override fun longClick(position: Int) {
                // A long press only acts outside edit mode: it enters edit mode with the pressed
                // item already selected.
                if(RightTopTexts.text=="编辑"){
                    ChooseAll(1)
                    ((ListApdater.data[position] as DownloadingBean)
                        .IsCheck)=2
                    ListApdater.notifyDataSetChanged()
                    ChnageBottonView(1)
                    if(RightTopTexts.text=="编辑"){
                        RightTopTexts.text="取消"
                    }else{
                        RightTopTexts.text="编辑"
                    }
                    ListApdater.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * 改变底部view
     * 0 显示存储view
     * 1 显示编辑view
     */
    private fun ChnageBottonView(ViewId:Int){
        // Mode 0 returns early; only mode 1 recounts the delete label and the select-all label.
        if(ViewId==0){
            EditModulars.visibility=View.GONE
            storageModularViews.visibility=View.VISIBLE
            return
        }else if(ViewId==1){
            EditModulars.visibility=View.VISIBLE
            storageModularViews.visibility=View.GONE
        }
        //判断是否存在选中状态
        var n=0
        for(i in 0 until ListApdater.data.size){
            if((ListApdater.data[i] as DownloadingBean)
                    .IsCheck==2){
                n++
            }
        }

        // Example: two selected items give a red "删除(2)"; none gives the default color and a bare
        // label.
        if(n>0){
            DeleteButtons.setTextColor(ContextCompat.getColor(Utils.getApp()
                ,R.color.redC))
            DeleteButtons.text="删除("+n+")"
        }else{
            DeleteButtons.setTextColor(ContextCompat.getColor(Utils.getApp()
                ,R.color.nock))
            DeleteButtons.text="删除"
        }

        //判断是否选了全部
        if(IsAllCheck()){
            CheckButtons.text="取消全选"
        }else{
            CheckButtons.text="全选"
        }


    }

    /**
     * Returns true only when no item is in state 0 or 1; an empty list also returns true.
     */
    private fun IsAllCheck():Boolean{
        var n=true
        for(i in 0 until ListApdater.data.size){
            if((ListApdater.data[i] as DownloadingBean)
                    .IsCheck==1
                ||(ListApdater.data[i] as DownloadingBean)
                    .IsCheck==0
            ){
                n=false
            }
        }
        return n
    }


    /**
     * 全选 还是 取消全选
     * 0 正常状态下
     * 1 编辑状态下
     * 2 选中状态下
     */
    private fun ChooseAll(chooseType:Int){
        // Overwrites every item's IsCheck with the given mode; an empty list leaves the adapter
        // unnotified.
        for(i in 0 until ListApdater.data.size){
            ((ListApdater.data[i] as DownloadingBean)
                .IsCheck)=chooseType
            ListApdater.notifyDataSetChanged()
        }

    }

    /**
     * Shows the NoData placeholder only when the list is empty; it runs after the initial load and
     * after each delete.
     */
    private fun IsNull(){
        if(ListApdater.data.size>0){
            NoData.visibility=View.GONE
        }else{
            NoData.visibility=View.VISIBLE
        }
    }

    companion object {
        /**
         * Puts both values under the keys that the lazy fields read.
         */
        fun start(context: Context,TopTitle:String,CurriculumId:String) {
            val starter = Intent(context, DownloadVideoCompletionActivity::class.java)
            starter.putExtra("TopTitle",TopTitle)
            starter.putExtra("CurriculumId",CurriculumId)
            context.startActivity(starter)
        }
    }
}
