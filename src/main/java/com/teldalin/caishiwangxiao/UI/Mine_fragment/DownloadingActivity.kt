/*
 * Shows the download queue of the Aliyun download manager as a list, lets the user start, pause
 * and delete entries, and sets how many downloads may run at once. onCreate sets the layout, then
 * InitView wires the RecyclerView, registers the download listener, fills the rows from the
 * manager's downloading, stopped and waited lists, and binds the click handlers; MoreThreadView
 * then applies the stored concurrency limit. Each DownloadingBean row holds a videoState (0
 * downloading, 1 stopped, 2 waiting) and an IsCheck edit flag. Listener callbacks find rows by
 * comparing mediaInfo and update them, and the edit-mode handlers keep the top-right label, the
 * bottom bars and the delete button in step.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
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
import com.teldalin.caishiwangxiao.Dialog.DeleteDialog
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.MenmaryTool
import com.teldalin.caishiwangxiao.Tools.SizeConverter
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.downLoadingDetailAdapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DownloadingBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import org.json.JSONObject

class DownloadingActivity : BaseCompatActivity() {


    /**
     * Every start, stop, delete and listener call in this screen goes through this field; onResume
     * assigns it again from getInstance.
     */
    private var DownloadManager: AliyunDownloadManager = AliyunDownloadManager.getInstance(this)
    /**
     * Created lazily with an empty list, and InitRecycle later replaces its data; every row is
     * cast to DownloadingBean elsewhere, so only such beans may be put in it.
     */
    private val ListApdater: downLoadingDetailAdapter by lazy {
        downLoadingDetailAdapter(this, ArrayList())
    }

    companion object {
        /**
         * No extras are passed, so the screen builds all its state from the download manager and
         * the stored preferences.
         */
        fun start(context: Context) {
            val intent = Intent(context, DownloadingActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The view wiring, listener registration and list fill in InitView run before MoreThreadView
     * applies the concurrency cap to the manager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.downloading_activity)
        InitView()
        MoreThreadView()
    }

    /**
     * Reads the stored "DownLoadSameNum" count, 3 when unset, shows it and passes it to setMaxNum;
     * the picker calls it again after saving, so the label and the manager stay in step.
     */
    fun MoreThreadView(){
        //动态获取
        val i: Int = Tool_Data.getInstance().getInt(this, "DownLoadSameNum", 3)!!
        val DownloadNumView = findViewById<TextView>(R.id.DownloadNumView)
        DownloadNumView.text = i.toString()
        DownloadManager.setMaxNum(i)
    }

    private fun InitView() {
        findViewById<RecyclerView>(R.id.DownloadListRecycle).layoutManager =
            LinearLayoutManager(this@DownloadingActivity)
        findViewById<RecyclerView>(R.id.DownloadListRecycle).adapter = ListApdater
        // Registered before InitRecycle builds the rows; later callbacks then match rows by their
        // mediaInfo.
        DownloadingListener()
        InitRecycle()
        RecycleOnClick()
        onclick()
        val storage = findViewById<TextView>(R.id.storageText)
        // Total space is shown as MenmaryTool returns it, while the free space comes back as a raw
        // size and is formatted through SizeConverter.BTrim.
        storage.text =
            "手机存储：" + "总空间" + MenmaryTool.getInternalToatalSpace(this) + "/剩余" + SizeConverter.BTrim.convert(
                MenmaryTool.getAvailableInternalMemorySize()
            )


    }

    private fun onclick() {
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener { finish() }
        findViewById<TextView>(R.id.DeleteButton).setOnClickListener { deleteView() }
        // Toggles select-all: if every row already has IsCheck 2, all rows go back to 1
        // (selectable, unchecked), otherwise all become 2; ChnageBottonView(1) then refreshes the
        // delete count and this button's label.
        findViewById<TextView>(R.id.CheckButton).setOnClickListener {
            if (IsAllCheck())
                ChooseAll(1)
            else ChooseAll(2)
            ChnageBottonView(1)
        }
        findViewById<TextView>(R.id.RightTopText).setOnClickListener { ChangeTopRightText() }
        // Calls startDownload for every row in list order, whatever its current videoState.
        findViewById<TextView>(R.id.AllStartView).setOnClickListener {
            val Max =
                Tool_Data.getInstance().getInt(this, "DownLoadSameNum", 3)
            for (i in ListApdater.data.indices) {
                val item = ListApdater.data[i] as DownloadingBean
                DownloadManager.startDownload(item.mediaInfo)
            }
        }
        //选择最多下载数
        findViewById<LinearLayout>(R.id.DownLoadSameNum).setOnClickListener {
            val i: Int = Tool_Data.getInstance().getInt(this, "DownLoadSameNum", 3)!!
            // The picker offers 1 to 5 and setCheckedIndex(i-1) maps the stored count to its
            // index, so a stored 3 checks "3" at index 2; tapping index 4 saves 5 and
            // MoreThreadView applies it.
            val loveChoice =  arrayOf("1","2","3","4","5")
            val builder: QMUIDialog.CheckableDialogBuilder =
                QMUIDialog.CheckableDialogBuilder(this)
            builder.setCheckedIndex(i-1)
                .addItems(loveChoice) { dialog, which ->
                    Tool_Data.getInstance().putInt(this, "DownLoadSameNum", loveChoice[which].toInt())
                    MoreThreadView()
                    dialog.dismiss()
                }.show()
        }
    }

    /**
     * Collects the indices of checked rows in ascending order, shows a toast and stops when none
     * are checked, and otherwise asks for confirmation in a DeleteDialog.
     */
    private fun deleteView() {
        val DownloadPosList = ArrayList<Int>()
        var isCheck = false
        var isAllCheck = true
        var CheckItmeCout = 0
        for (i in ListApdater.data.indices) {
            val item = ListApdater.data[i] as DownloadingBean
            // isCheck holds three values in this screen: 0 means edit mode is off, 1 means shown
            // as selectable but unchecked, and 2 means checked. Checked items are only recorded
            // here; their files and database rows are deleted once the dialog is confirmed.
            if (item.IsCheck == 2) {
                isCheck = true
                DownloadPosList.add(i)
                CheckItmeCout++
            } else isAllCheck = false
        }
        if (!isCheck) {
            ToastTool.show("请选择相关视频再进行操作哦！")
            return
        }
        val deleteDialog = DeleteDialog(this)
        deleteDialog.setNoOnclickListener(object : DeleteDialog.onNoOnclickListener {
            override fun onNoClick() {
                deleteDialog.dismiss()
            }
        })
        // The first argument is the Boolean true when every row is checked and the checked count
        // otherwise; with 2 of 5 rows checked it passes 2.
        deleteDialog.setYesOnclickListener(
            if (isAllCheck) isAllCheck else CheckItmeCout
            ,
            object : DeleteDialog.onYesOnclickListener {
                override fun onYesOnclick() {
                    deleteDialog.dismiss()
                    // Confirming leaves edit mode first: the label returns to "编辑", the storage
                    // bar comes back and every IsCheck is reset to 0. The selection survives this
                    // because DownloadPosList was captured before the dialog opened.
                    findViewById<TextView>(R.id.RightTopText).text =
                        "编辑"
                    ToastTool.show("删除成功")
                    ChnageBottonView(0)
                    ChooseAll(0)
                    var i = 0
                    val size = DownloadPosList.size
                    while (i < size) {
                        // Each removal shifts later rows up by one, so the i-th saved index is
                        // reduced by i. For saved positions [1, 3, 4] the loop removes index 1,
                        // then 3-1=2, then 4-2=2, which are the original rows 1, 3 and 4.
                        val item = ListApdater.data[DownloadPosList[i] - i] as DownloadingBean
                        // The downloaded file and its database row are removed before the adapter
                        // row, while item still refers to the matching bean.
                        DownloadManager.deleteFile(item.mediaInfo)
                        DatabaseManager.getInstance().delete(item.mediaInfo)
                        ListApdater.removeItem(DownloadPosList[i] - i)
                        ListApdater.notifyItemChanged(DownloadPosList[i] - i)
                        i++
                    }
                }
            }
        )
        deleteDialog.show()
    }

    private fun RecycleOnClick() {
        ListApdater.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            // Outside edit mode (IsCheck 0) a tap acts on the download by videoState: a stopped
            // row starts, a waiting row only shows a toast, a downloading row stops. In edit mode
            // it toggles the row between 1 and 2 and recounts the delete button.
            override fun click(position: Int) {
                val item = ListApdater.data[position] as DownloadingBean
                when (item.IsCheck) {
                    0 -> when (item.videoState) {
                        1 -> {
                            DownloadManager.startDownload(item.mediaInfo)
                        }
                        2 -> {
                            ToastTool.show("正在等待中...")
                        }
                        0 -> {
                            DownloadManager.stopDownload(item.mediaInfo)
                        }
                    }
                    1 -> {
                        item.IsCheck = 2
                        ChnageBottonView(1)
                    }
                    2 -> {
                        item.IsCheck = 1
                        ChnageBottonView(1)
                    }
                }
                ListApdater.notifyDataSetChanged()
            }
        })
        ListApdater.setOnItemLongClickListener(object : BaseAdapter.OnItemLongClickListener {
            // A long press puts every row into the selectable state 1, then checks the pressed
            // row, so it enters edit mode with one item already selected.
            override fun longClick(position: Int) {
                ChooseAll(1)
                val item = ListApdater.data[position] as DownloadingBean
                item.IsCheck = 2
                ListApdater.notifyDataSetChanged()
                ChnageBottonView(1)
                // The label is toggled from its current text: "取消" becomes "编辑" and any other text
                // becomes "取消".
                if (findViewById<TextView>(R.id.RightTopText).text != "编辑")
                    findViewById<TextView>(R.id.RightTopText).text =
                        "编辑"
                else findViewById<TextView>(R.id.RightTopText).text =
                    "取消"
                ListApdater.notifyDataSetChanged()
            }
        })
    }

    /**
     * The header text is the only record of whether edit mode is on; entering sets all rows to 1
     * and shows the edit bar, leaving resets them to 0 and restores the storage bar.
     */
    private fun ChangeTopRightText() {
        if (findViewById<TextView>(R.id.RightTopText).text == "编辑") {
            ChooseAll(1)
            ChnageBottonView(1)
            findViewById<TextView>(R.id.RightTopText).text =
                "取消"
        } else {
            findViewById<TextView>(R.id.RightTopText).text =
                "编辑"
            ChooseAll(0)
            ChnageBottonView(0)
        }
    }

    /**
     * Returns true only when no row has IsCheck 0 or 1, so an empty list also gives true.
     */
    private fun IsAllCheck(): Boolean {
        var isAllCheck = true
        for (i in ListApdater.data.indices) {
            if (((ListApdater.data[i] as DownloadingBean).IsCheck == 1) || ((ListApdater.data[i] as DownloadingBean).IsCheck == 0)) isAllCheck = false
        }
        return isAllCheck
    }

    /**
     * Writes the same flag (0, 1 or 2) to every row; callers use it to enter edit mode, leave it,
     * or fill or clear the selection.
     */
    private fun ChooseAll(IsCheck: Int) {
        for (i in ListApdater.data.indices) {
            (ListApdater.data[i] as DownloadingBean).IsCheck = IsCheck
            ListApdater.notifyDataSetChanged()
        }
    }

    /**
     * Mode 0 hides the edit bar, shows the storage bar and returns early. Mode 1 does the reverse,
     * then recounts checked rows: three checked gives a red "删除(3)", none gives a plain "删除", and
     * the select-all label follows IsAllCheck. Any other value skips the bar change but still
     * refreshes the buttons.
     */
    private fun ChnageBottonView(i: Int) {
        if (i == 0) {
            val EditModular =
                findViewById<LinearLayout>(R.id.EditModular)
            EditModular.visibility = View.GONE
            val storageModularView = findViewById<LinearLayout>(R.id.storageModularView)
            storageModularView.visibility = View.VISIBLE
            return
        }
        if (i == 1) {
            val EditModular =
                findViewById<LinearLayout>(R.id.EditModular)
            EditModular.visibility = View.VISIBLE
            val storageModularView = findViewById<LinearLayout>(R.id.storageModularView)
            storageModularView.visibility = View.GONE
        }
        var IsCheckCount = 0
        for (index in ListApdater.data.indices) {
            val item = ListApdater.data[index] as DownloadingBean
            if (item.IsCheck == 2) IsCheckCount++
        }
        if (IsCheckCount > 0) {
            findViewById<TextView>(R.id.DeleteButton).setTextColor(
                ContextCompat.getColor(
                    Utils.getApp(),
                    R.color.redC
                )
            )
            findViewById<TextView>(R.id.DeleteButton).text =
                "删除($IsCheckCount)"
        } else {
            findViewById<TextView>(R.id.DeleteButton).setTextColor(
                ContextCompat.getColor(
                    Utils.getApp(),
                    R.color.nock
                )
            )
            findViewById<TextView>(R.id.DeleteButton).text =
                "删除"
        }
        if (IsAllCheck()) findViewById<TextView>(R.id.CheckButton).text =
            "取消全选"
        else findViewById<TextView>(R.id.CheckButton).text =
            "全选"
    }

    /**
     * onStart, onStop and onWait set videoState to 0, 1 and 2 through sameInfo; onProgress and
     * onCompletion go through ChangeItem; the other callbacks do nothing here.
     */
    private fun DownloadingListener() {
        val StopCount = DownloadManager.stopedList.size
        DownloadManager.setDownloadInfoListener(object : AliyunDownloadInfoListener {
            override fun onPrepared(infos: List<AliyunDownloadMediaInfo>?) {
            }

            override fun onAdd(outMediaInfo: AliyunDownloadMediaInfo?) {
            }

            override fun onStart(outMediaInfo: AliyunDownloadMediaInfo?) {
                sameInfo(outMediaInfo, 0)
            }

            override fun onProgress(
                outMediaInfo: AliyunDownloadMediaInfo?,
                percent: Int
            ) {
                ChangeItem(outMediaInfo, 0)
            }

            override fun onStop(outMediaInfo: AliyunDownloadMediaInfo?) {
                sameInfo(outMediaInfo, 1)
            }

            // After the finished row is removed, the first row still marked waiting (2) is set to
            // 0 and started, so each completion promotes at most one waiting item.
            override fun onCompletion(outMediaInfo: AliyunDownloadMediaInfo?) {
                ChangeItem(outMediaInfo, 1)
                for (index in ListApdater.data.indices) {
                    val item = ListApdater.data[index] as DownloadingBean
                    if (item.videoState == 2) {

                        item.videoState = 0
                        DownloadManager.startDownload(item.mediaInfo)
                        break
                    }
                }
                ListApdater.notifyDataSetChanged()
            }


            override fun onDelete(outMediaInfo: AliyunDownloadMediaInfo?) {
            }

            override fun onDeleteAll() {
            }

            override fun onWait(outMediaInfo: AliyunDownloadMediaInfo?) {
                sameInfo(outMediaInfo, 2)
            }

            override fun onFileProgress(outMediaInfo: AliyunDownloadMediaInfo?) {
            }

            override fun onError(
                outMediaInfo: AliyunDownloadMediaInfo?,
                code: ErrorCode?,
                msg: String?,
                requestId: String?
            ) {
                Log.d("Info_Error", msg)
                // Only ERROR_UNKNOWN_ERROR leads to a credential request and a new prepare; any
                // other code is only logged, and the media info is asserted non-null for the call.
                if (code == ErrorCode.ERROR_UNKNOWN_ERROR) {

                    GetSts(
                        outMediaInfo!!.vid,
                        outMediaInfo.lectureId,
                        outMediaInfo.curriculumId,
                        outMediaInfo.curriculumName
                    )

                }
            }

        })
    }

    /**
     * Sets videoState on every row whose mediaInfo equals the callback's object under
     * AliyunDownloadMediaInfo's equality, then redraws the whole list.
     */
    private fun sameInfo(outMediaInfo: AliyunDownloadMediaInfo?, state: Int) {
        for (index in ListApdater.data.indices) {
            val item = ListApdater.data[index] as DownloadingBean
            if (item.mediaInfo == outMediaInfo) {
                item.videoState = state
            }
        }
        ListApdater.notifyDataSetChanged()
    }

    /**
     * Clears any earlier rows, then builds beans in the order downloading, stopped, waited, so
     * active downloads are listed first. Size is formatted once from the byte count, and progress
     * is copied now and later updated by ChangeItem.
     */
    private fun InitRecycle() {
        if(ListApdater.data.size > 0)
            ListApdater.clear()

        val stopedList = DownloadManager.stopedList
        val downloadingList = DownloadManager.downloadingList
        val waitedList = DownloadManager.waitedList

        val DownloadingList = ArrayList<DownloadingBean>()

        for (info in downloadingList) {
            val model = DownloadingBean()
            model.videoState = 0
                model.Vid = info.vid
            model.VideoName = info.title
            model.Img = info.coverUrl
            model.videoSize = SizeConverter.BTrim.convert(
                    info.size.toFloat()
                )
                model.DownloadProgress = info.progress
                model.mediaInfo = info
                DownloadingList.add(model)
            }
            for (info in stopedList) {
                val model = DownloadingBean()
                model.videoState = 1
                model.Vid = info.vid
                model.VideoName = info.title
                model.Img = info.coverUrl
                model.videoSize =
                    SizeConverter.BTrim.convert(
                        info.size.toFloat()
                    )
                model.DownloadProgress = info.progress
                model.mediaInfo = info
                DownloadingList.add(model)
            }

            for (info in waitedList) {
                val model = DownloadingBean()
                model.videoState = 2
                model.Vid = info.vid
                model.VideoName = info.title
                model.Img = info.coverUrl
                model.videoSize =
                    SizeConverter.BTrim.convert(
                        info.size.toFloat()
                    )
                model.DownloadProgress = info.progress
                model.mediaInfo = info
                DownloadingList.add(model)
            }

            ListApdater.setNewData(DownloadingList)

    }

    /**
     * Mode 0 copies the new progress into the matching row and redraws; mode 1 removes the
     * matching row. Both stop at the first match, and an empty list returns at once.
     */
    private fun ChangeItem(info: AliyunDownloadMediaInfo?, i: Int) {

        // count is the last index; for 4 rows it is 3, so the loop breaks after index 3.
        val count = ListApdater.data.size - 1
        if (count < 0) {
            return
        }
        for (index in ListApdater.data.indices) {
            val DownloadingItem =ListApdater.data[index] as DownloadingBean
            if (DownloadingItem.mediaInfo == info) {
                when (i) {
                    0 -> {
                        DownloadingItem.DownloadProgress =info!!.progress
                        ListApdater.notifyDataSetChanged()

                        return
                    }
                    1-> {
                        ListApdater.removeItem(index)
                        return
                    }
                }
            }
            if (index == count)
                break
        }
    }

    /**
     * Requests fresh STS credentials for the given vid, with lectureId as a query parameter and
     * the stored cookie and token sent as headers.
     */
    private fun GetSts(
        vid: String,
        LectureId: String,
        CourseId: String,
        CourseTitle: String
    ) {

            val map = HashMap<String, String>()
            map["lectureId"] = LectureId
            val url = "https://api.vendor.example/v3/api/kc/video-auth/"+vid
            val param: Map<String, String> = map

            // The lectureId query is encoded into the URL here, before the map is cleared.
            val encodeUrl = OkGoExpandUtils.urlEncode(url, param)
            map.clear()
            OkGo.get<String>(encodeUrl)
                .params(param)
                .headers(
                    "Cookie",
                    Tool_Data.getInstance().get(Utils.getApp(), "cookie", "")
                )
                .headers(
                    "token",
                    Tool_Data.getInstance()
                        .Get_Token(Utils.getApp())
                ).execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val objects =
                            JSONObject(response!!.body()).getJSONObject("object")
                        if (objects != null) {
                            // The credentials and LectureId are stored in PlayParameter's static
                            // fields, where they are also visible to any other code that reads
                            // PlayParameter.
                            PlayParameter.PLAY_PARAM_AK_ID = objects.getString("accessKeyId")
                            PlayParameter.PLAY_PARAM_AK_SECRE = objects.getString("accessKeySecret");
                            PlayParameter.PLAY_PARAM_SCU_TOKEN = objects.getString("securityToken");
                            PlayParameter.LectureId =  LectureId
                        }
                        // The VidSts is filled from those shared fields plus the region already
                        // held in PlayParameter, then handed to prepareDownload with the course
                        // id, course title and lecture id.
                        val vidSts = VidSts()
                        vidSts.vid = vid
                        vidSts.accessKeyId = PlayParameter.PLAY_PARAM_AK_ID
                        vidSts.accessKeySecret = PlayParameter.PLAY_PARAM_AK_SECRE
                        vidSts.securityToken = PlayParameter.PLAY_PARAM_SCU_TOKEN
                        vidSts.region = PlayParameter.PLAY_PARAM_REGION
                        DownloadManager.prepareDownload(vidSts, CourseId, CourseTitle, LectureId)




                    }
                })

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the field on each resume so later calls use whatever instance getInstance
        // returns at that point.
        DownloadManager = AliyunDownloadManager.getInstance(this)
    }
}
