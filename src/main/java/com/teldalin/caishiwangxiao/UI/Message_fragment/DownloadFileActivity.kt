/*
 * Lists the files of one classification, fetched from the server, and merges each entry with its
 * locally stored download state so the user can start, retry or open downloads. onCreate registers
 * with EventBus, builds the views and sends the list request. handlerRespSuccess hands the
 * "object" array to FormatDownloadFile, which rebuilds the adapter rows and the bottom bar. Every
 * DownloadBus event repeats the request, so the rows show fresh states after each download
 * finishes. DownLoadNumber is shared by the click handlers and the rebuild, and is shown through
 * SetBottomView.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.DataBaseSqlLite.MySQLiteOpenHelper
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.Tools.FileDownloadManager
import com.teldalin.caishiwangxiao.Tools.MenmaryTool
import com.teldalin.caishiwangxiao.Tools.SizeConverter
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.DownloadBus
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.filedownloadadapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DownloadFileBean
import com.teldalin.caishiwangxiao.UI.Mine_fragment.DownloadActivity
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.dds.x5web.XFileReaderActivity
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class DownloadFileActivity : BaseCompatActivity() {
    private val GroupId by lazy { intent.getStringExtra("GroupId") }
    private val classifyId by lazy { intent.getStringExtra("classifyId") }
    /**
     * Created empty; rows arrive only through setNewData in FormatDownloadFile.
     */
    private val mAdapter by lazy { filedownloadadapter(this, mutableListOf()) }
    /**
     * Reset and recounted from the database on each rebuild, and raised by one on each
     * download-button tap.
     */
    private var DownLoadNumber = 0
    /**
     * Passed to GET as the request code, and checked in handlerRespSuccess to pick out this
     * response.
     */
    private val DownloadFileListCode = 1515184
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.download_file_activity)
        // Registered before the first request so DownloadComplete can receive events; onDestroy
        // undoes this.
        EventBus.getDefault().register(this)
        initview()
        // DownloadComplete repeats this same request, but with the final flag false.
        GET(this, DownloadFileListCode, "https://api.school.example/v3/api/chat/group/data/instance/list/${classifyId}", DownloadFileListCode, true)
        onclick()

        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun onclick() {
        mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View?, position: Int) {
                when (view!!.id) {
                    R.id.downloadimg -> {
                        // The tapped row is set to state 1, counted, and the bottom bar is redrawn
                        // before the download is handed off.
                        val bean = mAdapter.data[position] as DownloadFileBean
                        bean.state = 1
                        DownLoadNumber++
                        SetBottomView(
                            "$DownLoadNumber", SizeConverter.BTrim.convert(0f),
                            SizeConverter.BTrim.convert(
                                MenmaryTool.getAvailableInternalMemorySize().toFloat()
                            )
                        )
                        // The bean goes to the manager together with its URL; notifyDataSetChanged
                        // then redraws the row in state 1.
                        FileDownloadManager.Downloadfile(bean.path, bean)
                        mAdapter.notifyDataSetChanged()
                    }
                    R.id.StateView -> {
                        val bean = mAdapter.data[position] as DownloadFileBean
                        // Only states 2 (open) and 4 (retry) act; taps on any other state do
                        // nothing.
                        when (bean.state) {
                            2 -> {
                                val f = File((mAdapter.data[position] as DownloadFileBean).info!!.filepath!!)
                                if (!f.exists()) {
                                    ToastTool.show("找不到相关文件")
                                    return
                                }
                                val filename = f.name
                                // Takes the text after the last dot, lowercased: "Notes.PDF" gives
                                // "pdf"; a name with no dot gives lastIndexOf -1, so the whole
                                // name is used.
                                val end =
                                    filename.substring(f.name.lastIndexOf(".") + 1).toLowerCase()
                                // Image extensions open in BrowseIMG and all others open in
                                // XFileReaderActivity.
                                if (end == "jpg" || end == "gif" || end == "png" || end == "jpeg" || end == "bmp") {
                                    // decodeFile returns null when the file can't be decoded,
                                    // which the check below turns into a toast.
                                    val bitmap = BitmapFactory.decodeFile((mAdapter.data[position] as DownloadFileBean).info!!.filepath)
                                    if (bitmap == null) {
                                        ToastTool.show("暂无可打开软件")
                                        return
                                    }
                                    // The decoded size is passed on to BrowseIMG.
                                    val h = bitmap.height // 拿到图片的高
                                    val w = bitmap.width // 拿到图片的宽
                                    BrowseIMG.startImg(this@DownloadFileActivity, (mAdapter.data[position] as DownloadFileBean).info!!.filepath!!, w, h)
                                } else {
                                    XFileReaderActivity.openActivity(this@DownloadFileActivity, (mAdapter!!.data[position] as DownloadFileBean).info!!.filepath!!, (mAdapter!!.data[position] as DownloadFileBean).info!!.filename)
                                }
                            }
                            4 -> {
                                // The stored record is removed, then the download restarts as the
                                // download button does, but without raising DownLoadNumber.
                                MySQLiteOpenHelper.deleteItem(bean.info)
                                bean.state = 1
                                FileDownloadManager.Downloadfile(bean.path, bean)
                                mAdapter.notifyDataSetChanged()

                            }
                        }
                    }
                }
            }
        })

        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // Only rows in state 2 open; all others get a reminder to download first.
                if ((mAdapter.data[position] as DownloadFileBean).state != 2) {
                    ToastTool.show("请下载后再打开哦！")
                } else {
                    // Any exception while opening, including a file that fails to decode, ends in
                    // the "no app can open" toast. The StateView path above has no such catch; it
                    // checks for an undecodable image itself.
                    try {
                        val f = File((mAdapter.data[position] as DownloadFileBean).info!!.filepath!!)
                        if (!f.exists()) {
                            ToastTool.show("找不到相关文件")
                            return
                        }
                        val filename = f.name
                        val end =
                            filename.substring(f.name.lastIndexOf(".") + 1).toLowerCase()
                        if (end == "jpg" || end == "gif" || end == "png" || end == "jpeg" || end == "bmp") {
                            val bitmap = BitmapFactory.decodeFile((mAdapter.data[position] as DownloadFileBean).info!!.filepath)
                            val h = bitmap.height // 拿到图片的高
                            val w = bitmap.width // 拿到图片的宽
                            BrowseIMG.startImg(this@DownloadFileActivity, (mAdapter.data[position] as DownloadFileBean).info!!.filepath!!, w, h)
                        } else {
                            XFileReaderActivity.openActivity(this@DownloadFileActivity, (mAdapter.data[position] as DownloadFileBean).info!!.filepath, (mAdapter.data[position] as DownloadFileBean).info!!.filename)
                        }
                    } catch (e: Exception) {
                        ToastTool.show("暂无可打开软件")
                    }
                }
            }
        })
        // Tapping the bottom bar opens DownloadActivity.
        findViewById<LinearLayout>(R.id.BottomDownLoadViews).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@DownloadFileActivity, DownloadActivity::class.java)
                startActivity(intent)
            }

        })
    }

    private fun initview() {
        // The first draw shows zero downloads, an estimated size of 0, and free internal storage,
        // before any list data arrives.
        SetBottomView(
            "0", SizeConverter.BTrim.convert(0f),
            SizeConverter.BTrim.convert(
                MenmaryTool.getAvailableInternalMemorySize().toFloat()
            )
        )
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val title = findViewById<TextView>(R.id.tv_title)
        title.text = "资料下载"
        findViewById<RecyclerView>(R.id.downloadFileRecycle).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.downloadFileRecycle).adapter = mAdapter
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == DownloadFileListCode) {
            // The "object" field must hold a JSON array string; if it is missing or malformed,
            // JSONObject or JSONArray throws here.
            Log.d("DownloadFileListCode", JSONObject(response).getString("object"))
            FormatDownloadFile(JSONObject(response).getString("object"))
        }
    }

    private fun FormatDownloadFile(json: String) {
        val list = mutableListOf<DownloadFileBean>()
        val jsonArray = JSONArray(json)
        // Old rows are cleared so that a refresh after DownloadComplete does not pile rows onto
        // the previous list.
        if (mAdapter.data.size > 0) {
            mAdapter.clear()
        }
        DownLoadNumber = 0
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val bean = DownloadFileBean()
            // Depends on DownloadFileBean already holding an info object, since info is
            // dereferenced with !!.
            bean.info!!.filename = (jsonObject.getString("name"))
            bean.info!!.fileId=(jsonObject.getString("id"))
            bean.filetype = (jsonObject.getString("type"))
            // The server gives a relative path, which is prefixed with Url.IMG_HOST to form the
            // download URL.
            bean.path = Url.IMG_HOST+(jsonObject.getString("path"))
            // The local record is looked up by the server id; a filestate of -1 is handled as "no
            // usable record".
            val b = MySQLiteOpenHelper.SelectItem(bean.info!!.fileId)
            // A stored filestate of 2 gives state 2 and the stored path; a filestate of -1 gives
            // state 1 and the literal string "null" as path.
            bean.state = if (b.filestate!!.toInt() != -1) b.filestate!!.toInt() else 1
            bean.info!!.filepath  = if (b.filestate!!.toInt() != -1) b.filepath else "null"
            bean.info!!.id = b.id
            // Only a stored state of 1 is counted, so rows that fall back to state 1 from -1 show
            // the same state but are not counted.
            if (b.filestate!!.toInt() == 1) DownLoadNumber++
            list.add(bean)
        }
        SetBottomView(
            "$DownLoadNumber", SizeConverter.BTrim.convert(0f),
            SizeConverter.BTrim.convert(
                MenmaryTool.getAvailableInternalMemorySize().toFloat()
            )
        )
        mAdapter.setNewData(list)
        // The empty-state view is chosen after setNewData, from the rows the adapter holds.
        if (mAdapter.data.size == 0) {
            findViewById<LinearLayout>(R.id.NoData).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textBody).text = "暂无相关学习资料哦！"
        } else {
            findViewById<LinearLayout>(R.id.NoData).visibility = View.GONE
        }
    }

    /**
     * Getter and setter let other code read or overwrite the counter; the setter does not redraw
     * the bottom bar.
     */
    fun getDownLoadNumber(): Int {
        return DownLoadNumber
    }

    fun setDownLoadNumber(DownLoadNumber: Int) {
        this.DownLoadNumber = DownLoadNumber
    }

    @SuppressLint("SetTextI18n")
    private fun SetBottomView(downloadnumber: String?, leftnum: String?, rightnum: String?) {
        findViewById<TextView>(R.id.DownLoadNum).text = downloadnumber
        // Only the free-space value is wrapped in a blue font tag; Html.fromHtml renders it, while
        // leftnum stays plain text.
        val right = "<font color=#0063FF>$rightnum</font>"
        val leftRight = "预计大小${leftnum},剩余${right}可用"
        findViewById<TextView>(R.id.MemoryText).text = Html.fromHtml(leftRight)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun DownloadComplete(bus: DownloadBus) {
        GET(this, DownloadFileListCode, "https://api.school.example/v3/api/chat/group/data/instance/list/${classifyId}", DownloadFileListCode, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so this activity stops receiving events once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * The extras written here are read lazily by GroupId and classifyId when first used.
         */
        fun start(context: Context, GroupId: String, classifyId: String?) {
            val starter = Intent(context, DownloadFileActivity::class.java)
            starter.putExtra("GroupId", GroupId)
            starter.putExtra("classifyId", classifyId)
            context.startActivity(starter)
        }
    }
}
