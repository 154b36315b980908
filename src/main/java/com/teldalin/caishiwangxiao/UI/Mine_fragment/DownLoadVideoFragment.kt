/*
 * Shows a download overview list: one "正在缓存" row summarising unfinished downloads, followed by one
 * row per fully downloaded course. Rows are built from the Aliyun download manager's downloading,
 * stopped and waited queues and from the completed list in DatabaseManager. The adapter, the
 * manager reference and the row order are shared by every method. Row 0 is the unfinished-download
 * row whenever any unfinished video exists, and progress callbacks edit that row in place. Stopped
 * downloads get fresh STS credentials before they are prepared again.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.VidSts
import com.aliyun.vodplayerview.constants.PlayParameter
import com.aliyun.vodplayerview.utils.database.DatabaseManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadInfoListener
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SizeConverter
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.downLoadAdapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DownLoadBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import java.util.concurrent.ConcurrentLinkedQueue

import org.json.JSONObject

/**
 * initialize and onResume each clear or append rows and register the listener, so the list is
 * rebuilt on every resume.
 */
class DownLoadVideoFragment : BaseFragment() {
    override fun initLayout(): Int {
        return R.layout.download_video_fragment
    }

    /**
     * Created on first access, which needs an attached context because of context!!, so it must
     * not be touched before the fragment is attached.
     */
    private val downLoadAdapter: downLoadAdapter by lazy {
        val list = mutableListOf<DownLoadBean>()
        downLoadAdapter(context!!, list)
    }


    //阿里云下载管理
    private var DownloadManager = AliyunDownloadManager.getInstance(context?.applicationContext)

    companion object {

        // Arguments is an empty Bundle, so the fragment reads no parameters.
        fun newInstance() = DownLoadVideoFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * The unfinished row is loaded before the completed courses, so it lands at index 0 ahead of
     * the appended course rows.
     */
    override fun initialize() {
        InitView()
        //获取正在下载中的数据
        GetListOfDownLoading(0)
        //获取已下载完的视频列表
        GetListOfDownLoaded(0)
        //下载监听
        DownloadingListener()
        onclick()
    }

    //item点击监听
    private fun onclick() {
        // Row 0 may be either the unfinished summary or a completed course when nothing is
        // pending, so its completion flag decides where to go. Every other row is a completed
        // course.
        downLoadAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                val bean = downLoadAdapter.data[position] as DownLoadBean
                if (position == 0) {
                    if (!bean.completion) {//正在下载
                        DownloadingActivity.start(context!!)
                    } else {//已下载完成的单个课程，进入视频列表页
                        DownloadVideoCompletionActivity.start(context!!, bean.TopName, bean.id)
                    }
                } else {//已下载完成的单个课程，进入视频列表页
                    DownloadVideoCompletionActivity.start(context!!, bean.TopName, bean.id)
                }
            }
        })
    }

    /**
     *  下载监听
     */
    private fun DownloadingListener() {
        // Stopped entries need new credentials before they can be prepared again, so each one is
        // sent through RefreshVid before the listener is set.
        if (DownloadManager.stopedList.size > 0) {//存在下载错误的视频需要刷新vid
            RefreshVid()
        }
        // Only progress and completion trigger a refresh. All other callbacks leave the list
        // unchanged.
        DownloadManager.setDownloadInfoListener(object : AliyunDownloadInfoListener {
            override fun onPrepared(infos: MutableList<AliyunDownloadMediaInfo>?) {
            }

            override fun onStart(info: AliyunDownloadMediaInfo?) {
            }

            // State 1 only recomputes the average progress on row 0.
            override fun onProgress(info: AliyunDownloadMediaInfo?, percent: Int) {
                //获取正在下载的数据
                GetListOfDownLoading(1)
            }

            override fun onStop(info: AliyunDownloadMediaInfo?) {
            }

            // State 2 removes the unfinished row, rebuilds the completed courses and re-adds the
            // unfinished row if any videos remain.
            override fun onCompletion(info: AliyunDownloadMediaInfo?) {
                //获取正在下载的数据
                GetListOfDownLoading(2)

            }

            override fun onWait(info: AliyunDownloadMediaInfo?) {
            }

            override fun onDeleteAll() {
            }

            override fun onDelete(info: AliyunDownloadMediaInfo?) {
            }

            override fun onFileProgress(info: AliyunDownloadMediaInfo?) {
            }

            override fun onError(
                info: AliyunDownloadMediaInfo?,
                code: ErrorCode?,
                msg: String?,
                requestId: String?
            ) {
            }

            override fun onAdd(info: AliyunDownloadMediaInfo?) {
            }

        })
    }

    /**
     * 重新获取vid
     */
    private fun RefreshVid() {
        for (i in 0 until DownloadManager.stopedList.size) {
            // Each stopped entry's vid, lecture and curriculum ids are passed to GetSts, which
            // calls prepareDownload once the credentials arrive.
            for (info in DownloadManager.stopedList) {
                val vid = info.vid
                val lectureId = info.lectureId
                val curriculumId = info.curriculumId
                val curriculumName = info.curriculumName
                this.GetSts(vid, lectureId, curriculumId, curriculumName)
            }
        }
    }

    /**
     * 获取sts，进行准备下载
     * @param vid String
     * @param lectureId String
     */
    private fun GetSts(
        vid: String,
        lectureId: String,
        curriculumId: String,
        curriculumName: String
    ) {
        //获取sts
        val map = hashMapOf<String, String>()
        // lectureId travels only in the query string. The map is emptied after encoding, so
        // params(map) adds nothing.
        map["lectureId"] = lectureId

        var url = "https://api.school.example/v3/api/kc/video-auth/" + vid
        //参数拼接到url上
        if (map.isNotEmpty()) {
            url = OkGoExpandUtils.urlEncode(url, map)
            map.clear()
        }
        // The cookie and token headers come from Tool_Data and are read from the application
        // context, so they do not depend on this fragment being attached.
        OkGo.get<String>(url)
            .params(map)
            .headers("Cookie", Tool_Data.getInstance().get(Utils.getApp(), "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
            .execute(object : StringCallback() {
                // The keys are read from the "object" field into the static PlayParameter fields.
                // If parsing throws, those fields keep their earlier values, and prepareDownload
                // still runs with them.
                override fun onSuccess(response: Response<String>?) {
                    try {
                        val jsonObject = JSONObject(response!!.body())
                        val info = jsonObject.getJSONObject("object")
                        PlayParameter.PLAY_PARAM_AK_ID = info.getString("accessKeyId")
                        PlayParameter.PLAY_PARAM_AK_SECRE = info.getString("accessKeySecret")
                        PlayParameter.PLAY_PARAM_SCU_TOKEN = info.getString("securityToken")
                        PlayParameter.LectureId = lectureId
                    } catch (e: Exception) {
                    }

                    // The VidSts is built from PlayParameter, not from local variables, so it
                    // carries whatever credentials and region are stored there at this moment.
                    val sts = VidSts()
                    sts.vid = vid
                    sts.accessKeyId = PlayParameter.PLAY_PARAM_AK_ID
                    sts.accessKeySecret = PlayParameter.PLAY_PARAM_AK_SECRE
                    sts.securityToken = PlayParameter.PLAY_PARAM_SCU_TOKEN
                    sts.region = PlayParameter.PLAY_PARAM_REGION
                    DownloadManager.prepareDownload(sts, curriculumId, curriculumName, lectureId)
                }
            })
    }

    /**
     * 获取已下载完的课程列表
     */
    private fun GetListOfDownLoaded(state: Int) {
        // Groups completed videos by curriculumId into one row per course, keeping the order of
        // first appearance and the name of the first entry seen.
        val completedList = DatabaseManager.getInstance().selectCompletedList()
        val LastIndex = completedList.size - 1
        // 已下载单课程id
        val CourseIdList = mutableListOf<String>()
        // 已下载单课程名
        val CourseNameList = mutableListOf<String>()
        //去掉重复id
        for (i in 0..LastIndex) {
            // Linear scan of the ids collected so far. Any match marks this video's course as
            // already listed.
            val bean: AliyunDownloadMediaInfo = completedList[i]
            var mailListRepeatId = false
            val LastListIndex = CourseIdList.size - 1
            if (!(LastListIndex < 0)) {
                for (j in 0..LastListIndex) {
                    val TempBean = CourseIdList[j]
                    if (TempBean == bean.curriculumId) {//校验是否重复，重复为true
                        mailListRepeatId = true
                    }
                    if (j == LastListIndex) {
                        break
                    }
                }
            }
            if (!mailListRepeatId) {//不重复，加入集合
                CourseIdList.add(bean.curriculumId)
                CourseNameList.add(bean.curriculumName)
            }
            if (i == LastIndex) {
                break
            }
        }

        //计算单课程总文件大小，和单课程下总视频数量
        val courseSizeList = mutableListOf<Long>()
        // courseSizeList and courseVideoCountList run parallel to CourseIdList. The first match
        // for course i appends a slot, and later matches add to it. Example: entries A(10), B(5),
        // A(20) give ids [A, B], sizes [30, 5] and counts [2, 1].
        val courseVideoCountList = mutableListOf<Int>()
        for (i in 0 until CourseIdList.size) {
            if (!(LastIndex < 0)) {//已下载课程数量大于0个
                for (j in 0..LastIndex) {
                    if (CourseIdList[i] == completedList[j].curriculumId) {
                        // The size check works because slots are filled in course order: when
                        // course i is reached, the list holds exactly i slots until its first
                        // match.
                        if (courseSizeList.size - 1 != i) {
                            courseSizeList.add(completedList[j].size)
                        } else {
                            courseSizeList[i] += completedList[j].size
                        }

                        if (courseVideoCountList.size - 1 != i) {
                            courseVideoCountList.add(1)
                        } else {
                            courseVideoCountList[i] += 1
                        }
                    }
                    if (j == LastIndex) {
                        break
                    }
                }
            }
        }

        // State 1 clears every row, including the unfinished summary, so callers must re-add that
        // row afterwards, as state 2 does.
        if (state == 1 && downLoadAdapter.data.size > 0) {
            downLoadAdapter.clear()
        }
        // Each course row is appended after any existing rows, keeping the unfinished row at index
        // 0 if it is present.
        for (i in 0 until CourseIdList.size) {
            val bean = DownLoadBean()
            bean.bottomName = "${courseVideoCountList[i]}" + "个视频"
            bean.TopName = CourseNameList[i]
            bean.id = CourseIdList[i]
            bean.righttext =
                SizeConverter.BTrim.convert(courseSizeList[i])//单位自适应
            bean.completion = true
            downLoadAdapter.addItem(bean)
        }
        // The empty-state view is refreshed after rows are added.
        IsNull()
    }

    /**
     * Uses requireView, so this must run after the view is created, as initialize does.
     */
    private fun InitView() {
        requireView().findViewById<RecyclerView>(R.id.downloadrecycle).adapter = downLoadAdapter
        requireView().findViewById<RecyclerView>(R.id.downloadrecycle).layoutManager =
            LinearLayoutManager(context)
    }

    /**
     * 获取正在下载中的视频
     * @param state 0 是第一次加载  1 是实时进度变更进来的  2是下载完成时进来的
     */
    private fun GetListOfDownLoading(state: Int) {
        // The three queues are copied into lists so the counts and first elements come from one
        // snapshot while downloads continue.
        val DownloadingList: ConcurrentLinkedQueue<AliyunDownloadMediaInfo> =
            DownloadManager.downloadingList//正在下载的视频集合
        val StopedList: ConcurrentLinkedQueue<AliyunDownloadMediaInfo> =
            DownloadManager.stopedList//下载错误的视频集合
        val WaitedList: ConcurrentLinkedQueue<AliyunDownloadMediaInfo> =
            DownloadManager.waitedList//等待下载的集合

        val DownloadingListTo = mutableListOf<AliyunDownloadMediaInfo>()
        DownloadingListTo.addAll(DownloadingList)
        val StopedListTo = mutableListOf<AliyunDownloadMediaInfo>()
        StopedListTo.addAll(StopedList)
        val WaitedListTo = mutableListOf<AliyunDownloadMediaInfo>()
        WaitedListTo.addAll(WaitedList)

        //不管正在下载几个，都只显示第一个

        //下载进度 变量
        var NumberOfVideos = 0//视频总数
        var progress = 0//视频进度
        // Every unfinished video counts once, whatever its queue, and its progress is added to the
        // total.
        for (i in DownloadingListTo.indices) {
            NumberOfVideos++
            progress += DownloadingListTo[i].progress
        }
        for (i in StopedListTo.indices) {
            NumberOfVideos++
            progress += StopedListTo[i].progress
        }
        for (i in WaitedListTo.indices) {
            NumberOfVideos++
            progress += WaitedListTo[i].progress
        }


        //每次获取正在下载视频，添加时默认添加的为第 0 个，所以删除，修改，都从第0个修改
        if (state == 0) {
            // The row is built only when at least one video is unfinished, which also keeps the
            // division below from dividing by zero.
            if (DownloadingListTo.size + StopedListTo.size + WaitedListTo.size > 0) {
                val bean = DownLoadBean()
                bean.TopName = "正在缓存"
                bean.completion = false
                // Integer average over all unfinished videos. For example, progress values 100, 40
                // and 10 give 150 / 3 = 50.
                bean.ProgressDown = progress / NumberOfVideos
                // The last non-empty queue wins for the course name: waited overrides stopped,
                // which overrides downloading.
                if (DownloadingListTo.size != 0) {
                    bean.bottomName = DownloadingListTo[0].curriculumName
                }
                if (StopedListTo.size != 0) {
                    bean.bottomName = StopedListTo[0].curriculumName
                }
                if (WaitedListTo.size != 0) {
                    bean.bottomName = WaitedListTo[0].curriculumName
                }

                bean.DownLoadingNum =
                    DownloadingListTo.size + StopedListTo.size + WaitedListTo.size//正在下载的视频总数
                // Inserted at index 0 so the progress updates in state 1 and the removal in state
                // 2 can find it.
                downLoadAdapter.addItem(0, bean)
            }
        }

        // Returns early when nothing is unfinished, skipping the empty-state refresh.
        if (state == 1) {//只进行修改
            if (NumberOfVideos == 0) {
                return
            }
            //修改正在下载的内容，只改progress
            val bean = downLoadAdapter.data[0] as DownLoadBean
            // Row 0 is changed in place, then the whole list is redrawn.
            bean.ProgressDown = progress / NumberOfVideos
            downLoadAdapter.notifyDataSetChanged()
        }

        //下载完成时，把正在下载的条目删除，刷新已下载的
        if (state == 2) {

            // The row is removed only if it is the unfinished summary. A completed-course row at
            // index 0 is kept.
            if ((downLoadAdapter.data[0] as DownLoadBean).completion) {//不是正在下载的
            } else {//是正在下载的
                //删除第一个
                downLoadAdapter.removeItem(0)
            }

            // The completed rows are rebuilt first with a clear, then the summary row is prepended
            // again if any downloads remain.
            GetListOfDownLoaded(1)
            //仍有未完成的视频时，重新添加正在下载的条目
            GetListOfDownLoading(0)
        }

        // Shows or hides the empty-state view after states 0 and 2.
        IsNull()
    }

    /**
     * Clears all rows, fetches the manager again now that the fragment has a context, and repeats
     * the same listener and load sequence as initialize.
     */
    override fun onResume() {
        if (downLoadAdapter.data.size > 0) {
            downLoadAdapter.clear()
        }
        //阿里云下载管理
        DownloadManager = AliyunDownloadManager.getInstance(context?.applicationContext)

        //下载监听
        DownloadingListener()
        //获取正在下载中的数据
        GetListOfDownLoading(0)
        //获取已下载完的视频列表
        GetListOfDownLoaded(0)
        // super.onResume is called only after the list has been rebuilt.
        super.onResume()
    }

    /**
     * Shows NoData only when the adapter has no rows. Any exception, such as requireView throwing
     * when the view is absent, is ignored.
     */
    private fun IsNull() {
        try {
            if (downLoadAdapter.data.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.NoData).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.NoData).visibility = View.VISIBLE
            }
        }catch (e:Exception){

        }


    }

}
