/*
 * Shows a course column's chapters as an expandable list and lets the user download a lecture's
 * video through the Aliyun download manager. A chapter request fills father rows into the adapter
 * and keeps every lecture row in allData, inserting a chapter's lectures only when it is expanded.
 * Tapping a lecture row requests STS credentials, stores them with the video id in the shared
 * PlayParameter fields, and calls prepareDownload. The listener's onPrepared then opens the
 * quality dialog, and the chosen quality is checked against completed, downloading and stopped
 * tasks before startDownload runs. posDownload carries the tapped row across these callbacks so it
 * can be marked downloaded.
 */
package com.teldalin.caishiwangxiao.UI.DownLoadAliyunVideo

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse

import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.VidSts
import com.aliyun.vodplayerview.constants.PlayParameter
import com.aliyun.vodplayerview.utils.database.DatabaseManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadInfoListener
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo
import com.aliyun.vodplayerview.view.download.DownloadDataProvider
import com.teldalin.caishiwangxiao.Bean.DownLoadStata
import com.teldalin.caishiwangxiao.Dialog.Bean.definitionBean
import com.teldalin.caishiwangxiao.Dialog.DefinitionDialog
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Foo
import com.teldalin.caishiwangxiao.Tools.GetSha1
import com.teldalin.caishiwangxiao.Tools.MenmaryTool
import com.teldalin.caishiwangxiao.Tools.SizeConverter
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.broad_item_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Broad_Activity
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.B_child_Adapter
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.ChapterObject
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.ClassChapterBean
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.Lecture
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.google.gson.Gson

import java.util.Collections

import kotlinx.android.synthetic.main.child_activity.*

import org.json.JSONObject

class DownLoadFragment : BaseFragment() {
    /**
     * Read lazily from the arguments set by newInstance, so touching it on a fragment created
     * without arguments throws; it goes into the chapter request path and into prepareDownload.
     */
    private val SourceId by lazy { arguments!!.getString("SourceId") }
    private val columnName by lazy { arguments!!.getString("columnName") }
    /**
     * Holds only the rows on screen: one father row per chapter plus the lectures of expanded
     * chapters.
     */
    private val mAdapter by lazy { B_child_Adapter(context!!, mutableListOf<broad_item_Bean>()) }
    /**
     * Every lecture row of every chapter, in chapter order; father rows are never added here, and
     * rows inserted into the adapter are these same objects, so flag changes made here show up on
     * screen.
     */
    private val allData by lazy { arrayListOf<broad_item_Bean>() }
    /**
     * Request codes are compared in handlerRespSuccess to tell the chapter response from the
     * credential response.
     */
    private val CHAPTER_LIST = 10101//获取章节列表
    private var GetVidSts = 121351//获取视频凭证
    private var IsDownLoading = DownLoadStata.noDownLoad//判断是否是正在下载

    override fun initLayout(): Int {
        return R.layout.child_activity
    }

    /**
     * The dialog is created before any request goes out, because ShowDownLoadView dereferences it
     * with !! once onPrepared fires.
     */
    override fun initialize() {
        Definitiondialog = DefinitionDialog(context!!)
        rv_recycle.layoutManager = LinearLayoutManager(context!!)
        rv_recycle.adapter = mAdapter
        (rv_recycle.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false//更新数据不闪烁
        // Fills the bottom summary at once from the download database, before any network result
        // arrives.
        UserMenmary()
        GetListChapter()
        onclick()

        // 初始化下载管理器
        Init()
    }

    /**
     * Configures the shared download manager and registers the listener that drives the dialog and
     * the row flags; getExternalFilesDir is forced with !!, so this throws if external storage is
     * unavailable.
     */
    private fun Init() {
        // init
        downloadManager = AliyunDownloadManager.getInstance(JMRTCInternalUse.getApplicationContext())
        var path: String = requireContext().getExternalFilesDir(null)!!.getAbsolutePath() + "/teldalin/encryptedApp.dat";
        downloadManager!!.setEncryptFilePath(path)
        downloadManager!!.setDownloadDir(requireContext().getExternalFilesDir(null)!!.absolutePath + "/teldalinVideo_save/")
        // Concurrent download limit comes from the stored "DownLoadSameNum" setting and falls back
        // to 3 when it has never been saved.
        downloadManager!!.maxNum = Tool_Data.getInstance().getInt(JMRTCInternalUse.getApplicationContext()!!, "DownLoadSameNum", 3)
        Log.d("app_sha1", GetSha1.getCertificateSHA1Fingerprint(context!!))
        downloadDataProvider = DownloadDataProvider.getSingleton(JMRTCInternalUse.getApplicationContext())

        // onPrepared, onStart, onCompletion, onWait and onError act on the screen; the other
        // callbacks are left empty.
        downloadManager!!.setDownloadInfoListener(object : AliyunDownloadInfoListener {
            override fun onPrepared(infos: MutableList<AliyunDownloadMediaInfo>?) {//准备获取啊视频资源
                // 按文件大小升序排列
                Collections.sort(infos!!, Comparator<AliyunDownloadMediaInfo> { mediaInfo1, mediaInfo2 ->
                    if (mediaInfo1.getSize() > mediaInfo2.getSize()) {
                        return@Comparator 1
                    }
                    if (mediaInfo1.getSize() < mediaInfo2.getSize()) {
                        return@Comparator -1
                    }
                    0
                })
                IsDownLoading = DownLoadStata.noDownLoad
                ShowDownLoadView(infos)
            }

            override fun onStart(outMediaInfo: AliyunDownloadMediaInfo?) {//开始下载
                ToastTool.show("开始下载" + outMediaInfo!!.title)
                // A new task now appears in the database lists, so the count and size summary is
                // recomputed.
                UserMenmary()
            }

            override fun onProgress(outMediaInfo: AliyunDownloadMediaInfo?, percent: Int) {//下载中，进度回调
            }

            override fun onStop(outMediaInfo: AliyunDownloadMediaInfo?) {//下载停止
            }

            override fun onCompletion(outMediaInfo: AliyunDownloadMediaInfo?) {//视频下载完毕
                UserMenmary()
            }

            override fun onWait(outMediaInfo: AliyunDownloadMediaInfo?) {//正在等待下载
                ToastTool.show("正在等待下载中")
            }

            override fun onError(outMediaInfo: AliyunDownloadMediaInfo?, code: ErrorCode?, msg: String?, requestId: String?) {//下载失败
                ToastTool.show(msg.toString())
                // Clears IsDown on every row with the failed vid so DownLoadVideo accepts that row
                // again; the adapter is then refreshed because those rows are shared with it.
                allData.filter { it.VedioId == outMediaInfo?.vid }.forEach { it.IsDown = false }
                mAdapter.notifyDataSetChanged()
                UserMenmary()
            }

            override fun onDeleteAll() {

            }

            override fun onAdd(outMediaInfo: AliyunDownloadMediaInfo?) {

            }

            override fun onFileProgress(outMediaInfo: AliyunDownloadMediaInfo?) {
            }

            override fun onDelete(info: AliyunDownloadMediaInfo?) {
            }
        })
    }


    private fun onclick() {
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(i: Int) {
                val it = mAdapter.getItem(i) as broad_item_Bean
                // Father rows toggle their chapter; lecture rows fall through to the download
                // check below.
                when (it.viewType) {
                    mAdapter.father_view -> {
                        if (!it.zhankai) {
                            it.zhankai = true
                            // Walks allData backward and inserts each matching lecture at i + 1,
                            // which keeps the original order: lectures A, B, C are visited as C,
                            // B, A, and each insert pushes the earlier ones down, giving A, B, C.
                            for (index in allData.size - 1 downTo 0) {
                                val devBean = allData[index]
                                if (devBean.viewType==it.viewType) {
                                    break
                                }
                                if (devBean.item_id == it.item_id) {
                                    mAdapter.data.add(i + 1, devBean)
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                        } else {
                            it.zhankai = false
                            // Walks the adapter backward from the end down to i so that removing a
                            // row never shifts rows not yet visited; the clicked father row is
                            // kept by the index != i check.
                            for (index in mAdapter.itemCount - 1 downTo i) {
                                val item = mAdapter.getItem(index) as broad_item_Bean
                                if (!TextUtils.isEmpty(item.item_id) && item.item_id == it.item_id && index != i) {
                                    mAdapter.data.removeAt(index)
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                    else -> {
                    }
                }
                // data[i] is re-read after the toggle, but position i still holds the clicked row,
                // so only a lecture row starts a download.
                when (mAdapter.data[i].viewType) {
                    mAdapter.DownLoadChildItem -> {
                        DownLoadVideo(i)//下载视频
                    }
                }
            }

        }, false)

        //监听点击下载
        mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(v: View?, i: Int) {
                // Child clicks on father rows are ignored; on lecture rows only the downImg view
                // starts a download.
                val it = mAdapter.data[i]
                when (it.viewType) {
                    mAdapter.DownLoadChildItem -> {
                    }
                    else -> {
                        return
                    }
                }
                when (v!!.id) {
                    R.id.downImg -> {//下载
                        DownLoadVideo(i)//下载视频
                    }
                }
            }
        })
    }

    /**
     * 正在请求下载的条目位置
     */
    private var posDownload: Int? = null

    /**
     * IsDown is set after startDownload succeeds and cleared again in onError, so it blocks repeat
     * requests only while a download is live or finished.
     */
    private fun DownLoadVideo(i: Int) {
        val tag = (mAdapter.data[i] as broad_item_Bean)
        if (tag.IsDown) {
            ToastTool.show("视频已下载")
            return
        }
        // Remembers which row asked for a download, so that row can be marked once its download
        // starts.
        posDownload = i

        // Credentials are requested per video; the download itself is prepared only when that
        // response arrives.
        GetSts(tag.VedioId, tag.LectureId)
    }

    /**
     * 获取章节列表
     */
    private fun GetListChapter() {
        val maps: HashMap<String, String> = HashMap()
        maps.put("type", "video")
        maps.put("children", "true")
        maps.put("watchTime", "true")
        // The query asks for video entries with their child lectures and watch time; the response
        // is handled under CHAPTER_LIST.
        GETParams(context, CHAPTER_LIST, "https://api.videoschool.example/v3/api/kc/classroom/chapter/$SourceId", CHAPTER_LIST, maps, true)

    }

    var pos = 0
    /**
     * Builds a father row per chapter in list_return for the adapter, while each lecture row goes
     * only into allData; afterwards the first chapter is expanded with the same backward insert
     * used by the click handler, here at position 1.
     */
    private fun addRecycleDataTopSecond(objList: ArrayList<ChapterObject>) {
        val list_return = mutableListOf<broad_item_Bean>()
        for (chapterIndex in objList.indices) {
            val Lectures = objList[chapterIndex].lectures
            val RecycItem = broad_item_Bean()
            RecycItem.viewType = mAdapter.father_view
            RecycItem.father_title_name = objList[chapterIndex].name//章节名称
            RecycItem.item_id = objList[chapterIndex].id
            list_return.add(RecycItem)

            for (lecture_index in Lectures.indices) {
                val lecture = Lectures[lecture_index]
                val it_re = broad_item_Bean()
                // Lecture rows share their chapter's id, which is the only link used to expand and
                // collapse them.
                it_re.item_id = RecycItem.item_id//共同父类ID
                it_re.LectureId = lecture.id
                it_re.viewType = mAdapter.DownLoadChildItem
                it_re.title_name_broad = lecture.name//讲次名称
                it_re.entityId = lecture.entityId
                it_re.tag = lecture.isFree//是否免费
                allData.add(it_re)
                // Fills VedioId, which DownLoadVideo and onError match on.
                FormatVedioDetail(it_re, lecture)//格式化视频
                mAdapter.notifyItemChanged(lecture_index)
            }
        }
        mAdapter.setNewData(list_return)
        // An empty chapter list leaves the adapter empty and skips the auto-expand.
        if (mAdapter.data.size > 0) {
            val item = (mAdapter.data[0] as broad_item_Bean)
            item.zhankai = true
            for (index in allData.size - 1 downTo 0) {
                val it = allData[index]
                if (it.viewType==item.viewType) {
                    break
                }
                if (it.item_id == item.item_id) {
                    mAdapter.data.add(1, it)
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Dispatches on the request code passed when the request was sent.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        //列获取表
        if (reqcode == CHAPTER_LIST) {
            val responseObj = Gson().fromJson(response, ClassChapterBean::class.java)
            addRecycleDataTopSecond(responseObj.`object`)
        } else if (reqcode == GetVidSts) {
            // Stores the temporary key id, secret and token in the shared PlayParameter fields
            // read just below.
            val obj = JSONObject(response).getJSONObject("object")
            PlayParameter.PLAY_PARAM_AK_ID = obj.getString("accessKeyId")
            PlayParameter.PLAY_PARAM_AK_SECRE = obj.getString("accessKeySecret")
            PlayParameter.PLAY_PARAM_SCU_TOKEN = obj.getString("securityToken")
            PlayParameter.LectureId = PlayParameter.LectureId
            //将视频Vid 与凭证进行绑定
            //获取到后进行配置
            val data = VidSts()
            // Vid and LectureId come from PlayParameter as GetSts set them, so they belong to the
            // most recent credential request.
            data.setVid(PlayParameter.Vid)
            data.setAccessKeyId(PlayParameter.PLAY_PARAM_AK_ID)
            data.setAccessKeySecret(PlayParameter.PLAY_PARAM_AK_SECRE)
            data.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN)
            data.setRegion(PlayParameter.PLAY_PARAM_REGION)
            // prepareDownload answers through onPrepared with the available qualities, which opens
            // the dialog.
            downloadManager!!.prepareDownload(data, SourceId, columnName, PlayParameter.LectureId)
        }
    }

    /**
     * 格式化视频时长
     */
    private fun FormatVedioDetail(flag: broad_item_Bean, lecture: Lecture) {
        // The duration is truncated to an Int before being formatted by Foo.change.
        flag.play_time = Foo.change(lecture.entity.duration.toInt())//获取格式化获取时长
        flag.VedioId = lecture.entity.videoId//获取视频
        flag.img_path = lecture.entity.coverUrl//获取图片
    }

    /**
     * A fresh copy of the prepared list is made for each dialog opening.
     */
    private var currentPreparedMediaInfo: MutableList<AliyunDownloadMediaInfo>? = null

    private var downloadManager: AliyunDownloadManager? = null
    private var downloadDataProvider: DownloadDataProvider? = null

    /**
     * Sums the sizes of downloading and stopped tasks from the database and reports their count,
     * that total and the free internal storage; e.g. tasks of 100 and 250 bytes give count "2" and
     * 350 bytes before conversion.
     */
    private fun UserMenmary() {
        val DownLoading = DatabaseManager.getInstance().selectDownloadingList()
        val DownLoadWait = DatabaseManager.getInstance().selectStopedList()
        val allCount = DownLoading.size + DownLoadWait.size
        var downLoadSize = 0L
        for (index in 0 until DownLoading.size) {
            downLoadSize += DownLoading[index].getSize()
        }
        for (index in 0 until DownLoadWait.size) {
            downLoadSize += DownLoadWait[index].getSize()
        }
        BottomView(allCount.toString(), SizeConverter.BTrim.convert(downLoadSize.toDouble()).toString(), SizeConverter.BTrim.convert(MenmaryTool.getAvailableInternalMemorySize().toDouble()).toString())
    }


    /**
     * 刷新底部信息
     */
    private fun BottomView(downLoadAllSize: String, downLoadSize: String, ResidueSize: String) {
        (activity as? Broad_Activity)?.SetBottomView(downLoadAllSize, downLoadSize, ResidueSize)
    }


    /**
     * 获取视频STS及视频信息
     */
    private fun GetSts(vid: String, lectureId: String) {
        // Sends the lecture id as a query parameter and records vid and lectureId in PlayParameter
        // for the response handler.
        val maps: HashMap<String, String> = HashMap()
        maps.put("lectureId", lectureId)
        GETParams(context, GetVidSts, "https://api.videoschool.example/v3/api/kc/video-auth/$vid", GetVidSts, maps, true)
        PlayParameter.LectureId = lectureId
        PlayParameter.Vid = vid
    }

    private var Definitiondialog: DefinitionDialog? = null
    private fun ShowDownLoadView(infos: List<AliyunDownloadMediaInfo>) {
        // 获取到资源信息后
        // 显示弹窗
        currentPreparedMediaInfo = ArrayList()
        currentPreparedMediaInfo!!.addAll(infos)
        // The dialog listener is replaced on every prepare, so a selection always refers to the
        // latest prepared list.
        Definitiondialog!!.setonItemclickListener(currentPreparedMediaInfo, object : DefinitionDialog.onItemListnener {
            override fun itemClick(it: Any, bean: definitionBean?) {
                // Returns with no action when the dialog reports false together with no bean.
                if (it == false && bean == null) {
                    return
                }
                // A quality already downloaded for this vid is refused.
                val CompeletionItem = DatabaseManager.getInstance().selectCompletedList()
                for (index in CompeletionItem.indices) {
                    val ItemTag = CompeletionItem[index]
                    if (ItemTag.vid == bean!!.tag.vid && ItemTag.quality == bean!!.tag.quality) {
                        ToastTool.show("已下载完成该清晰度视频")
                        return
                    }
                }
                // A database row marked downloading is refused only if the manager's live list
                // also holds it; otherwise the leftover record is deleted and the download may
                // start again.
                val loadingList = DatabaseManager.getInstance().selectDownloadingList()
                for (index in loadingList.indices) {
                    val tag = loadingList[index]
                    if (tag.vid == bean!!.tag.vid && tag.quality == bean!!.tag.quality) {
                        if (downloadManager != null) {
                            if (downloadManager!!.downloadingList.size > 0) {
                                for (index_1 in downloadManager!!.downloadingList.indices) {
                                    val ItemList = downloadManager!!.downloadingList[index_1]
                                    if (ItemList.vid == bean.tag.vid && ItemList.quality == bean.tag.quality) {
                                        ToastTool.show("该视频正在下载中哦")
                                        return
                                    }
                                }
                            }
                            DatabaseManager.getInstance().delete(tag);
                        } else {
                            // Without a download manager a matching downloading record stops the
                            // selection.
                            return
                        }
                    }
                }
                // A task already stopped or queued for the same vid and quality is refused.
                val stopLoadCenter = DatabaseManager.getInstance().selectStopedList()
                for (index in stopLoadCenter.indices) {
                    val ItemTag = stopLoadCenter[index]
                    if (ItemTag.vid == bean!!.tag.vid && ItemTag.quality == bean.tag.quality) {
                        ToastTool.show("该视频正处于下载队列中哦")
                        return
                    }
                }
                //发起下载
                // CanDown defaults to false, so downloads start only after that flag has been
                // stored as true.
                val canDown = Tool_Data.getInstance().get(context, "CanDown", false) as Boolean
                if (!canDown) {//判断无权限，提示无法下载
                    // The chosen quality is kept in definitioninfos even though the download is
                    // refused.
                    definitioninfos = bean!!.tag
                    ToastTool.show("没有相关权限，无法下载视频")
                } else {//有下载权限
                    downloadManager!!.startDownload(bean!!.tag);
                    // posDownload is cleared after marking so a later selection with no new row
                    // tap marks nothing.
                    if (posDownload != null) {
                        (mAdapter.data[posDownload!!] as broad_item_Bean).IsDown = true
                        mAdapter.notifyDataSetChanged()
                        posDownload = null
                    }
                }

            }
        })
        //显示视频清晰度界面
        if (!Definitiondialog!!.isShowing) {
            Definitiondialog!!.show()
        }
    }

    /**
     * 无下载权限时记录的所选清晰度信息
     */
    private var definitioninfos :AliyunDownloadMediaInfo?=null

    companion object {
        /**
         * The bundle keys must match those read by the lazy SourceId and columnName properties.
         */
        fun newInstance(columnId: String, columnName: String): DownLoadFragment {
            val fragment = DownLoadFragment()
            val args = Bundle()
            args.putString("SourceId", columnId)
            args.putString("columnName", columnName)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputes the bottom summary so changes made while the fragment was paused are shown.
        UserMenmary()
    }
}
