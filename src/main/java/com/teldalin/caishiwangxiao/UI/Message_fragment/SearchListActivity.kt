/*
 * Shows a searchable list of users built from a JSON array passed in through the launching intent.
 * onCreate parses that text once into dataOfSearch and only then attaches the text watcher, so
 * searches always run against a filled list. Each keystroke rescans the whole list for names
 * containing the typed text. Matches become fresh adapter beans carrying match positions and the
 * key, while no match hides the list and shows a message with the typed text.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter.GroupUserListAdapter
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.GroupListBean
import com.teldalin.caishiwangxiao.base.BaseCompatActivity

import org.json.JSONArray

class SearchListActivity: BaseCompatActivity() {
    companion object{
        /**
         * The text stored under "data" is parsed by FormatData, so it must be a JSON array of
         * objects with loginName, avatar and role string fields.
         */
        fun start(context: Context,data:String){
            val intent=Intent(context,SearchListActivity::class.java)
            intent.putExtra("data",data)
            context.startActivity(intent)
        }
    }

    /**
     * Read from the intent on first access; it is null if the extra was never set.
     */
    private val data: String? by lazy {
        intent.getStringExtra("data")
    }

    /**
     * Starts empty; each successful search replaces its contents with setNewData.
     */
    private val ListAdapter:GroupUserListAdapter by lazy {
        GroupUserListAdapter(this, ArrayList<GroupListBean>())
    }


    /**
     * Master list, filled once by FormatData; search results refer back to it by index.
     */
    var dataOfSearch:ArrayList<GroupListBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.searchlist)

        findViewById<LinearLayout>(R.id.NoSearch).visibility=View.GONE


        findViewById<RecyclerView>(R.id.SearchRecycle).layoutManager= LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.SearchRecycle).adapter=ListAdapter

        // FormatData runs before the watcher is attached, so no search can run against an empty
        // list.
        onclick()
        FormatData()
        EditSearchLisnter()
    }

    private fun onclick(){
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.Cancle).setOnClickListener {
            finish()
        }
    }


    private fun EditSearchLisnter() {
        findViewById<EditText>(R.id.EditSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every change reruns the full search with the field's current text. Clearing the
            // field only hides the empty-result view.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s!!.isNotEmpty()){
                    SearchBody(findViewById<EditText>(R.id.EditSearch).text.toString())
                }else{
                    findViewById<LinearLayout>(R.id.NoSearch).visibility=View.GONE
                }

            }
        })

    }

    private fun SearchBody(ListName:String){

        val list:ArrayList<Int> = ArrayList()

        val posStart:ArrayList<Int> = ArrayList()

        val posEnd:ArrayList<Int> = ArrayList()

        // A linear, case-sensitive substring scan. For key "ab" and name "xabab", indexOf gives 1
        // and lastIndexOf gives 3, so posStart gets 1 and posEnd gets 3. The three lists grow
        // together, so they share one index per match.
        for (i in 0 until dataOfSearch.size){
            Log.d("poschar",dataOfSearch[i].listName.indexOf(ListName).toString())

            var namepos=dataOfSearch[i].listName.indexOf(ListName)

            if(namepos == -1||namepos == -1) {
            }else{
                findViewById<LinearLayout>(R.id.NoSearch).visibility=View.GONE
                posStart.add(dataOfSearch[i].listName.indexOf(ListName))
                posEnd.add(dataOfSearch[i].listName.lastIndexOf(ListName))
                list.add(i)
            }
        }





        // No name matched, so the list is hidden and the message is shown instead.
        if (list.size==0){
            findViewById<RecyclerView>(R.id.SearchRecycle).visibility=View.GONE
            findViewById<LinearLayout>(R.id.NoSearch).visibility=View.VISIBLE

            // the typed text is escaped so it is shown literally inside the markup
            var text = "没有找到昵称是<font color='#0063FF'><big>${TextUtils.htmlEncode(ListName)}</big></font>的结果"

            findViewById<TextView>(R.id.search_field).text = Html.fromHtml(text)

        }else{
            findViewById<RecyclerView>(R.id.SearchRecycle).visibility=View.VISIBLE
            AddItem(posStart,posEnd,list,ListName)

        }



    }

    /**
     * New beans are built instead of editing dataOfSearch entries, so the highlight fields never
     * reach the master list. The three lists must have the same length.
     */
    private fun AddItem(posStart:ArrayList<Int>,posEnd:ArrayList<Int>,pos:ArrayList<Int>,key:String){
        ListAdapter.clear()
        val adapterdata:ArrayList<GroupListBean> = ArrayList()
        // The range is empty when pos is empty, leaving the adapter cleared.
        for (i in 0 .. pos.size-1){
            var curBean=dataOfSearch[pos[i]]


            var bean=GroupListBean()
            bean.viewType=ListAdapter.ContentView
            bean.posStart=posStart[i]
            bean.posEnd=posEnd[i]
            bean.IsShowEspecially=true
            bean.key=key
            bean.listName=curBean.listName
            bean.listImg=curBean.listImg
            bean.role=curBean.role
            adapterdata.add(bean)
        }

        ListAdapter.setNewData(adapterdata)

    }

    private fun FormatData(){
        // This local shadows the lazy property. JSONArray throws JSONException on null or
        // malformed text, and getString throws if a key is missing.
        val data=JSONArray(data)

        for (i in 0 until data.length()){
            var dataObject=data.getJSONObject(i)
            var bean=GroupListBean()
            bean.viewType=ListAdapter.ContentView
            bean.listName=dataObject.getString("loginName")
            // The avatar value is appended to Url.IMG_HOST to form the image address.
            bean.listImg= Url.IMG_HOST+dataObject.getString("avatar")
            bean.role=dataObject.getString("role")
            dataOfSearch.add(bean)
        }

    }

}
