/*
 * Searches a remote question-and-answer endpoint and lists the matches, while keeping a local
 * SQLite history of submitted searches. Typing, the search button, tapping a history chip and
 * pulling for more all go through SearchPost, which sends a GET tagged with a request code.
 * handlerRespSuccess switches on that code and hands the body to add_data_message_mine, which
 * either replaces the list or appends to it. currentPage is shared state: a fresh search resets it
 * to 1, and each load-more raises it by one. History rows live in the CurrencyHistory table and
 * are read back, added and deleted by three helpers that each open and close their own database.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.DataBaseSqlLite.MySQLiteOpenHelper
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.JMessage.TimeFormat
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.huida_item_Adapter
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.google.android.flexbox.FlexboxLayoutManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.search_answer.*

import org.json.JSONArray
import org.json.JSONObject

class Search_Answer : BaseCompatActivity() {
    /**
     * Holds the search results; HistoryAdapter below is the same adapter type but is filled only
     * with history entries marked with its Histry_Viewtype.
     */
    private val dataAdapter: huida_item_Adapter by lazy { huida_item_Adapter(this, ArrayList()) }
    private val HistoryAdapter: huida_item_Adapter by lazy { huida_item_Adapter(this, ArrayList()) }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, Search_Answer::class.java))
        }
    }

    /**
     * The request codes must differ, because handlerRespSuccess uses them to decide between
     * replacing the list and appending a page to it.
     */
    val search = 111111
    val searchLoadMore = 111112
    var currentPage = 1
    /**
     * Number of results asked for per request, sent as pageSize.
     */
    var pageSize = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_answer)
        search_recycle.adapter = HistoryAdapter
        // The flexbox layout lets the history entries wrap as chips rather than stack in a column.
        search_recycle.layoutManager = FlexboxLayoutManager(this)

        Questionrecycle.adapter = dataAdapter
        Questionrecycle.layoutManager = LinearLayoutManager(this)
        back.setOnClickListener { finish() }

        onclick()
        // Shows the stored history as soon as the screen opens, before any search.
        add_data_recycle_histry()
    }

    private fun onclick() {
        clear_history.setOnClickListener {
            // Only the second action deletes; the first just closes the dialog.
            QMUIDialog.MessageDialogBuilder(this).setMessage("删除提示").setTitle("是否删除本地历史记录")
                    .addAction("取消") { dialog, index -> dialog.dismiss() }
                    .addAction("删除") { dialog, index ->
                        deleteHistorySearch()
                        dialog.dismiss()
                    }.show()
        }


        search_btn.setOnClickListener {
            val searchContext = findViewById<EditText>(R.id.ed_search).text.toString()
            if (searchContext.isEmpty()) {
                ToastTool.show("请输入搜索内容")
                return@setOnClickListener
            }
            // The search is sent first and the term is stored afterwards, so each press adds a row
            // even for a repeated term; the distinct query on read collapses repeats.
            SearchPost(searchContext, search)
            addHistorySearch(searchContext)

        }
        val et = findViewById<EditText>(R.id.ed_search)
        et.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {


            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Every edit that leaves text fires a new first-page search and hides the history
                // chips.
                if(s!!.isNotEmpty()){
                    SearchPost(et.text.toString(),search)
                    search_recycle.visibility=View.GONE
                }else{
                    // Empty input: show the local search history again
                    search_recycle.visibility=View.VISIBLE
                        // Hides the no-results view left over from an empty search.
                        NoDatas.visibility=View.GONE
                    add_data_recycle_histry()

                }
            }

        } )
        SmartRefreshs.setEnableRefresh(false)
        SmartRefreshs.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page number is advanced before the request, so a load-more always asks for
                // the page after the last one shown; a plain search starts again from the first
                // page.
                currentPage++
                SearchPost(et.text.toString(), searchLoadMore)
            }

        })
        // Tapping a chip only fills the field; the text watcher then starts the search, and no
        // history row is added for it.
        HistoryAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                val data = HistoryAdapter.data[position]
                et.setText(data.item_histry_name)


            }

        })
    }

    private fun SearchPost(keywords: String, i: Int) {
        // Only a fresh search resets the page; after two load-mores currentPage is 3, and a new
        // search sends 1 again.
        if (i == search) currentPage = 1
        val params = HashMap<String, String>()
        params["currentPage"] = "$currentPage"
        params["pageSize"] = "$pageSize"
        params["searchKey"] = keywords
        GETParams(this, i, "https://api.school.example/v3/api/search/mentoring", i, params, false)
        // The history title is hidden whenever a request goes out, including load-more.
        title_histry.visibility = View.GONE
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        when (reqcode) {
            // The page object arrives as the string field "object" of the response, and it is
            // parsed again as JSON.
            search, searchLoadMore -> {
                val object11 = JSONObject(response)
                add_data_message_mine(object11.getString("object"), reqcode)
            }
        }

    }

    /**
     * Builds one details_Bean per entry of the "content" array. The asker comes from
     * questionAuthor and the answerer from answerAuthor, and each item is always marked as
     * answered. i chooses between replacing the list and appending to it.
     */
    private fun add_data_message_mine(json: String, i: Int) {
        val objects = ArrayList<details_Bean>()
        val object11 = JSONObject(json)
        val content1 = JSONArray(object11.getString("content"))
        for (j in 0..content1.length() - 1) {
            val test1 = content1.getJSONObject(j)
            val select1 = JSONObject(test1.getString("questionAuthor"))
            val select0 = JSONObject(test1.getString("answerAuthor"))
            val details = details_Bean()
            details. user_question_name=select1.getString("nickname")
            details. teacher_message_context=test1.getString("answer")
            details.user_message_context=test1.getString("question")
            details.question_number="已回复"
            // createTime is read as a long and formatted through TimeFormat.
            details.question_time=TimeFormat(Utils.getApp(), test1.getLong("createTime")).time
            var user_image = select1.getString("headerUrl")
            var teacher_image = select0.getString("headerUrl")
            // Header paths that HeaderToP.judgeHeader rejects get Url.IMG_HOST put in front;
            // accepted ones are used unchanged.
            if (!HeaderToP.judgeHeader(user_image)) {
                user_image = Url.IMG_HOST + user_image
            }


            details.user_question_img =user_image
            if (!HeaderToP.judgeHeader(teacher_image)) {
                teacher_image = Url.IMG_HOST + teacher_image
            }

            details.teacher_img =teacher_image
            details.teacher_names =select0.getString("nickname")
            // Any failure while reading labels is swallowed, so an item without a usable labels
            // field is still added, just with whatever tags were read before the failure.
            try {

                val labels = JSONArray(test1.getString("labels"))
                for (k in 0..labels.length() - 1) {
                    val label = labels.getJSONObject(k)
                    details.question_lable!!.add(label.getString("name"))
                }
            } catch (e: Exception) {

            }
            objects.add(details)
        }



        // A load-more page is appended and only the load-more spinner is stopped; the empty-result
        // checks below run only for a fresh search.
        if (i == searchLoadMore) {
            dataAdapter.LoadMore(objects)
            SmartRefreshs.finishLoadMore()
        } else if (i == search) {
            dataAdapter.setNewData(objects)
            SmartRefreshs.finishRefresh()
            // For example, a search returning content "[]" shows the no-data view and turns
            // load-more off; any non-empty result turns it back on.
            NoDatas.visibility = if (content1.toString()=="[]") View.VISIBLE else View.GONE
            if (content1.toString()=="[]"){
                SmartRefreshs.setEnableLoadMore(false)
            }else{
                SmartRefreshs.setEnableLoadMore(true)

            }
        }
    }
    /**
     * Empties the results list and rebuilds the history chips from the database. The flag shows
     * the history title only when at least one stored term came back.
     */
    private fun add_data_recycle_histry(){

        try{
            dataAdapter.clear()
        }catch (e:Exception){

        }
        var boolean=false
        val bean_list = ArrayList<details_Bean>()
        val history = selectHistorySearch()

        for (i in history){
            val details = details_Bean()
            details.viewType = HistoryAdapter.Histry_Viewtype
            details.item_histry_name=i
            bean_list.add(details)
            boolean=true

        }

        if(boolean){
            title_histry.visibility = View.VISIBLE
        }else{
            title_histry.visibility = View.GONE
        }
        HistoryAdapter.setNewData(bean_list)

    }


    /**
     * Inserts one row holding the term in the name column, then closes the database.
     */
    private fun addHistorySearch(search: String) {
        val mySQLiteOpenHelper = MySQLiteOpenHelper(this)
        val db = mySQLiteOpenHelper.readableDatabase
        val values = ContentValues()
        values.put("name", search)
        db.insert("CurrencyHistory", null, values)
        db.close()
    }

    private fun selectHistorySearch(): ArrayList<String> {
        var context: String

        val list = ArrayList<String>()
        val mySQLiteOpenHelper = MySQLiteOpenHelper(this)
        val db = mySQLiteOpenHelper.readableDatabase
        // Distinct makes each stored term appear once, however many times it was searched.
        val query = db.rawQuery("select distinct name from CurrencyHistory", null)
        while (query.moveToNext()) {
            val index = query.getColumnIndex("name")
            context = query.getString(index)
            list.add(context)
        }
        db.close()
        return list
    }


    internal fun deleteHistorySearch() {
        val mySQLiteOpenHelper = MySQLiteOpenHelper(this)
        val db = mySQLiteOpenHelper.readableDatabase
        // A null where clause deletes every row in the table.
        db.delete("CurrencyHistory", null, null)
        db.close()
        try{
            HistoryAdapter.clear()
        }catch (e:Exception){

        }

        ToastTool.show("清除成功")
        title_histry.visibility = View.GONE
    }

}
