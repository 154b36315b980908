/*
 * Browses a tree of download categories for a chat group, one level at a time. onCreate requests
 * the top level, and handlerRespSuccess turns each reply into adapter rows, using the request code
 * to tell a top-level reply from a child-level one. Tapping a row with children requests those
 * children and pushes the shown rows and the tapped name onto DataList. Tapping a leaf opens
 * DownloadFileActivity. The back arrow and the back key both pop DataList, and the screen closes
 * once DataList is empty.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.FileListBean
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.Listg
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.filedownloadadapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DownloadFileBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.downloaddatalist.*

class ClassifyListActivity : BaseCompatActivity(),View.OnClickListener {
    private val groupId by lazy { intent.getStringExtra("groupId")}
    private val courseId by lazy { intent.getStringExtra("courseId")}

    private val mAdapter by lazy { filedownloadadapter(this, arrayListOf()) }
    // Saved parent levels, popped again when going back
    private var DataList = arrayListOf<Listg>()
    // Request codes, each passed to GET and matched again in handlerRespSuccess to route the
    // reply.
    private val ListCode = 14445
    private val nextlistCode = 14446
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.downloaddatalist)
        initView()
        onclick()
        getlist("")
        Settitle("资料下载")
    }
    private fun initView(){
        rv_data.layoutManager=LinearLayoutManager(this)
        rv_data.adapter=mAdapter
    }
    private fun Settitle(title:String){
        tv_title.text=title
    }
    // An empty nextId selects the top-level list for groupId; any other value fetches the children
    // of that category.
    private fun getlist(nextId:String){
        if(nextId.isNotEmpty()){
            GET(this,nextlistCode, "https://api.edu-platform.example/v3/api/chat/group/data/classify/children/list/$nextId", nextlistCode, false)
        }else{
            GET(this,ListCode, "https://api.edu-platform.example/v3/api/chat/group/data/classify/list/$groupId", ListCode, false)
        }

    }
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode==ListCode){
            Log.d("ListCode",response)
            val data=Gson().fromJson(response, FileListBean::class.java)
            // Every item becomes a viewType 1 row that keeps the source item in Bean, which the
            // click handler later reads for hasChildren, id and name.
            val mlist: ArrayList<DownloadFileBean> = arrayListOf()
            data.`object`!!.forEach {
                val filelist=DownloadFileBean()
                filelist.viewType=1
                filelist.info.filename=it.name.toString()
                filelist.Bean=it
                mlist.add(filelist)
            }
            mAdapter.setNewData(mlist)
            // Only the top-level reply toggles the empty view; child levels leave it as it was.
            if (mAdapter.data.size<=0){
                NoData.visibility=View.VISIBLE
            }else{
                NoData.visibility=View.GONE
            }
        }else if (reqcode==nextlistCode){
            val data=Gson().fromJson(response, FileListBean::class.java)
            val mlist: ArrayList<DownloadFileBean> = arrayListOf()
            data.`object`!!.forEach {
                val filelist=DownloadFileBean()
                filelist.viewType=1
                filelist.info.filename=it.name.toString()
                filelist.Bean=it
                mlist.add(filelist)
            }
            mAdapter.setNewData(mlist)
            Log.d("nextlistCode",response)
        }

    }
    private fun onclick(){
        iv_back.setOnClickListener(this)
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun click(position: Int) {

                val data=mAdapter.data[position]
                if (data.Bean.hasChildren){
                    getlist(data.Bean.id.toString())
                    Settitle(data.Bean.name!!)
                    // Copies the rows in the adapter at this point so this level can be shown
                    // again. Name holds the tapped category and becomes the title when returning
                    // from a deeper level.
                    val data1=Listg()
                    for (i in 0 until mAdapter.data.size){
                        val data2=mAdapter.data[i]
                        data1.data.add(data2)
                    }
                    data1.Name=data.Bean.name!!
                    DataList.add(data1)
                }else{
                    // Leaves have no further level, so they open the file list with the course id
                    // and this category's id.
                    DownloadFileActivity.start(this@ClassifyListActivity,courseId,data.Bean.id.toString())
                }
            }

        },false)
    }
    // Example: after entering X then Y, DataList holds [X, Y]. Back shows the rows saved with Y
    // (X's children) titled X and drops Y. Back again shows the top rows under the default title
    // and drops X. A third back finishes the activity.
    private fun backList(){
        if (DataList.size<=0){
            finish()
        }else{
            val data1=DataList[DataList.size-1]
            mAdapter.setNewData(data1.data)
            if ((DataList.size-2)<0){
                Settitle("资料下载")
            }else{
                Settitle(DataList[DataList.size-2].Name)
            }
            DataList.removeAt(DataList.size-1)
        }
    }
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.iv_back->{
                backList()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the default handling never runs and the screen
        // only closes through backList.
        if (event.keyCode==KeyEvent.KEYCODE_BACK){
            backList()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    companion object {
        fun start(context: Context, groupId: String,courseId:String) {
            val intent = Intent(context, ClassifyListActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("courseId", courseId)
            context.startActivity(intent)
        }
    }
}
