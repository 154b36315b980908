/*
 * Runs a search screen with a text field, a four-tab ViewPager of SearchChildFragment pages whose
 * titles sit in a grid list, and a search history stored in the SQLite table CurrencyHistory.
 * Every non-empty change to the field, and every submit, posts a SearchBeanKey on the default
 * EventBus. The history loads once from the table's distinct names, grows on submit in both the
 * list and the table, and is wiped after a confirm dialog. fragmentPos records the selected tab so
 * onPageSelected can uncheck the old title before checking the new one. History or popular taps
 * only set the field's text, so the TextWatcher does the searching.
 */
package com.teldalin.caishiwangxiao.CurrencyView

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.KeyboardUtils
import com.teldalin.caishiwangxiao.CurrencyView.Bean.SearchBeanKey
import com.teldalin.caishiwangxiao.DataBaseSqlLite.MySQLiteOpenHelper
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SoftKeyboardUtil
import com.teldalin.caishiwangxiao.UI.Brush_Question.Adapter.top_brush_title_Adapter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Bean.Brush_Title_bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.huida_item_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter.PopularAdapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.PopularBean
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import kotlinx.android.synthetic.main.searchactivity.*

import org.greenrobot.eventbus.EventBus

class SearchActivity : BaseCompatActivity() {
 private var fragmentPos=0

 private val HistoryAdapter  by lazy {
  huida_item_Adapter(this,ArrayList<details_Bean>())
 }

 private val PopAdapter  by lazy {
    PopularAdapter(this,ArrayList<PopularBean>())
  }

 private  val fragmentArr  by lazy { ArrayList<Fragment>() }
 private  val top_kemu_Adapter  by lazy { top_brush_title_Adapter(this,ArrayList<Brush_Title_bean>()) }

 companion object{
  fun start(context: Context) {
   context.startActivity(Intent(context,SearchActivity::class.java))
  }
 }

 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  setContentView(R.layout.searchactivity)
  InitView()
  KeyboardUtils.clickBlankArea2HideSoftInput()



 }

 private fun InitView() {
  PageInieView()
  HistoryViewInit()
  EditSearchViewInit()
  backViewInit()
  SubmitViewInit()
  DeleteHistorySearch()
  PopAdapterViewInit()

 }

 private fun PageInieView() {
  // Four columns fit all four tab titles on one row.
  PagerRecycle.layoutManager=StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
  PagerRecycle.adapter=top_kemu_Adapter
  add_top_recycle_data()
  // Setting currentItem lets onPageSelected move the check mark, so the listener does not touch
  // is_checked itself.
  top_kemu_Adapter.setOnItemClickListener { position -> serach_Viewpager.currentItem=position

   SoftKeyboardUtil.hideSoftKeyboard(this)
  }
  // Marks the starting tab, since fragmentPos starts at 0; the title list must already be filled,
  // or getItem(0) has nothing to return.
  checked(fragmentPos)
 }
 private fun add_top_recycle_data() {
  // With four pages, a limit of 3 keeps every other page alive from any position, so no child
  // fragment is torn down while switching tabs.
  serach_Viewpager.offscreenPageLimit=3
  val list=ArrayList<Brush_Title_bean>()
  // Each t serves as both the index passed to newInstance and the title's place in list, so title
  // i always matches page i.
  for (t in 0..3 )
  {
   when(t){
    0->{val brush_title_bean=Brush_Title_bean() ; brush_title_bean.brush_name="课程"
     fragmentArr.add(SearchChildFragment.newInstance(brush_title_bean.brush_name,t))
     list.add(brush_title_bean)
    }
    1->{val brush_title_bean=Brush_Title_bean() ; brush_title_bean.brush_name="直播"
     fragmentArr.add(SearchChildFragment.newInstance(brush_title_bean.brush_name,t))
     list.add(brush_title_bean)
    }
    2->{val brush_title_bean=Brush_Title_bean() ; brush_title_bean.brush_name="老师"
     fragmentArr.add(SearchChildFragment.newInstance(brush_title_bean.brush_name,t))
     list.add(brush_title_bean)
    }
    3->{val brush_title_bean=Brush_Title_bean() ; brush_title_bean.brush_name="资讯"
     fragmentArr.add(SearchChildFragment.newInstance(brush_title_bean.brush_name,t))
     list.add(brush_title_bean)
    }
   }
  }

  // The adapter reads fragmentArr, so the loop above must fill it first.
  serach_Viewpager.adapter=DiscoverFragmentAdapter(supportFragmentManager)
  serach_Viewpager.addOnPageChangeListener( DiscoverPageChangeListener())
  serach_Viewpager.currentItem=fragmentPos
  top_kemu_Adapter.setNewData(list)

 }

 /**
  * Serves the prebuilt fragments from fragmentArr instead of creating new ones, so page i is
  * always the instance made for tab i.
  */
 inner class  DiscoverFragmentAdapter(fm:FragmentManager)  : FragmentPagerAdapter(fm){
  override fun getItem(position: Int): Fragment {
   return  fragmentArr[position]
  }
  override fun getCount(): Int {
   return  fragmentArr.size
  }
  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
   super.destroyItem(container, position, `object`)
  }
 }

 inner class DiscoverPageChangeListener() : ViewPager.OnPageChangeListener {
  override fun onPageScrollStateChanged(state: Int) {
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
  }

  /**
   * default_ must run before fragmentPos is overwritten; otherwise the old title would stay
   * checked.
   */
  override fun onPageSelected(position: Int) {
   default_(fragmentPos)
   checked(position)
   fragmentPos=position

  }

 }

 /**
  * Besides checking the title, this moves the pager; when called from onPageSelected, the pager is
  * already on that page.
  */
 private fun checked(it: Int) {
  top_kemu_Adapter.getItem(it).is_checked = true
  top_kemu_Adapter.notifyItemChanged(it)
  serach_Viewpager.currentItem=it

 }

 private fun default_(it: Int) {
  top_kemu_Adapter.getItem(it).is_checked = false
  top_kemu_Adapter.notifyItemChanged(it)
 }

 private fun PopAdapterViewInit() {
  onclick()
 }

 private fun onclick() {

     // Copying the name into the field fires the TextWatcher, which runs the search.
     PopAdapter.setOnItemClickListener { position ->
      ed_search.setText(
          PopAdapter.data[position].popularName
      )

    }
  }

 private fun DeleteHistorySearch() {
  clear_history.setOnClickListener(object : View.OnClickListener{
   override fun onClick(p0: View?) {
    // Only the delete action clears the stored and shown history; cancel only closes the dialog.
    QMUIDialog.MessageDialogBuilder(this@SearchActivity)
        .setMessage("删除提示")
        .setTitle("是否删除本地历史记录")
        .addAction("取消") { dialog, _ ->
          dialog.dismiss()
        }
        .addAction("删除") { dialog, _ ->
           deleteHistorySearch()
           dialog.dismiss()
        }
        .show()
   }

  })
 }

 private fun SubmitViewInit() {
  sumbit.setOnClickListener(object :View.OnClickListener{
   override fun onClick(p0: View?) {
    // An empty field makes the submit button do nothing.
    if (ed_search.text!!.isNotEmpty())
    {
     Line.visibility=View.GONE
     HistoryView.visibility=View.GONE
     addRecycleShow(ed_search.text.toString())
     // The row is inserted even if the name already exists; repeats are merged by the distinct
     // query when history loads.
     addHistorySearch(ed_search.text.toString())
     SoftKeyboardUtil.hideSoftKeyboard(this@SearchActivity)

     // The watcher has already posted this text when it was typed, so submit posts the same key
     // again.
     search(ed_search.text.toString())
    }
   }

  })
 }

 // Adds the keyword to the top of the history list unless it is already shown
 private fun addRecycleShow(toString: String) {
  // Example: with history [a, b], submitting "b" finds a match and adds nothing, while "c" gives
  // [c, a, b].
  var Mark = true
  for (search_key in HistoryAdapter.data) {
   if (search_key.item_histry_name == toString){
    Mark=false
    break
   }
  }
  if (Mark)
  {
   val HistoryBean=details_Bean()
   HistoryBean.viewType=HistoryAdapter.Histry_Viewtype
   HistoryBean.item_histry_name=toString
   HistoryAdapter.addItem(0,HistoryBean)
   HistoryAdapter.notifyDataSetChanged()
  }
 }

 private fun backViewInit() {
  back.setOnClickListener{
   this@SearchActivity.finish()
  }
 }

 private fun EditSearchViewInit() {

  ed_search.addTextChangedListener(object : TextWatcher {
   override fun afterTextChanged(p0: Editable?) {
   }
   override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

   }
   override fun onTextChanged(themeKeys: CharSequence?, p1: Int, p2: Int, p3: Int) {
    if (themeKeys!!.isNotEmpty()) {
     Line.visibility=View.GONE
     HistoryView.visibility=View.GONE
     search(ed_search.text.toString())
     DeleteEdite.visibility=View.VISIBLE
     // Moves the caret to the end, so text set by a history or popular tap is not left with the
     // caret at the start.
     ed_search.setSelection(ed_search.text.length)

    }
    else
    {
     // An emptied field hides the results and brings back the history panel, but only when it has
     // entries.
     resultActivity.visibility=View.GONE
     Line.visibility=View.VISIBLE
     DeleteEdite.visibility=View.GONE
     if (HistoryAdapter.data.size>0)
     {

      HistoryView.visibility=View.VISIBLE
     }
    }
   }
  })
  DeleteEdite.setOnClickListener(object : View.OnClickListener{
   override fun onClick(p0: View?) {
    // Setting empty text sends the watcher down its empty branch, which resets the views.
    ed_search.setText("")

   }

  })
 }

 private fun search(themeKeys: String) {
  // Empty keys post nothing and leave the result area as it is.
  if (themeKeys.isNotEmpty()){
   resultActivity.visibility=View.VISIBLE

   val searchBeanKey = SearchBeanKey()
   searchBeanKey.keys=themeKeys
   EventBus.getDefault().post(searchBeanKey)
  }
 }

 private fun HistoryViewInit() {
  historyRecycle.adapter=HistoryAdapter
  add_data_recycle_histry()
  // Tapping an entry fills the field, and the watcher then searches for it.
  HistoryAdapter.setOnItemClickListener { it->
   ed_search.setText(HistoryAdapter.data[it].item_histry_name)
   }
 }

 private fun add_data_recycle_histry() {
  // Names arrive once each, in the order the query returns them, and each becomes a history-type
  // row.
  var dataList = selectHistorySearch()
  var lis=ArrayList<details_Bean>()
  for (i in 0 until  dataList.size){
   val HistoryBean=details_Bean()
   HistoryBean.viewType=HistoryAdapter.Histry_Viewtype
   HistoryBean.item_histry_name=dataList[i]
   lis.add(HistoryBean)
  }
  HistoryAdapter.setNewData(lis)

  // With no stored history, the panel stays hidden until the field is emptied after a submit.
  if (dataList.size==0)
  {
   HistoryView.visibility=View.GONE
  }

 }
 private fun addHistorySearch(keywords: String) {
  // Writes one row whose name column holds the keyword, then closes the database.
  val db = MySQLiteOpenHelper(this).readableDatabase

  val values = ContentValues()
  values.put("name", keywords)

  db.insert("CurrencyHistory", null, values)

  db.close()

 }

 private fun selectHistorySearch(): ArrayList<String> {
  val dataList = ArrayList<String>()
  val db = MySQLiteOpenHelper(this).readableDatabase

  // distinct collapses repeated submissions of the same keyword into one entry.
  val cursor = db.rawQuery("select distinct name from CurrencyHistory", null)

   while (cursor.moveToNext()) {
    val name = cursor.getString(cursor.getColumnIndex("name"))
    dataList.add(name)
   }

  db.close()

  return dataList
 }
 /**
  * A null where clause deletes every row; the shown list and panel are then cleared to match.
  */
 internal fun deleteHistorySearch() {
  val db = MySQLiteOpenHelper(this).readableDatabase

  db.delete("CurrencyHistory", null, null)


  db.close()
  HistoryAdapter.clear()
  HistoryView.visibility=View.GONE


 }

}
