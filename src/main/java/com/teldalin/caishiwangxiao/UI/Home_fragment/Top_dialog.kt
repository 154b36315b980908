/*
 * Shows a list of strings passed in an Intent as a dialog-style Activity and records which row the
 * user taps. The list and the current value come from lazy Intent extras read during onCreate.
 * add_data builds the row beans and marks the first row equal to NOW, then waits for the first
 * layout to cap the height and scroll near that row. The PAGE extra decides which Tool_Data key
 * receives the tapped position before the Activity closes. The companion start methods build the
 * Intent that supplies these extras.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.DensityUtil
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.top_dialog_bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Top_dialog_Adapterer
import kotlinx.android.synthetic.main.dialog_top.*

class Top_dialog : Activity() {

    private val data: ArrayList<String> by lazy { intent.getStringArrayListExtra("DATA") }
    private val now: String? by lazy { intent.getStringExtra("NOW") }
    // Falls back to 88 when no PAGE extra is present, which is what start() produces.
    private val page: Int by lazy { intent.getIntExtra("PAGE", 88) }


    private val mAdapter: Top_dialog_Adapterer by lazy {

        Top_dialog_Adapterer(this, ArrayList())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_top)
        rv_recycle.layoutManager = LinearLayoutManager(this)
        rv_recycle.adapter = mAdapter

        // An empty list closes at once, so add_data and the listeners are never set up.
        if (data.size == 0) {
            finish()
        } else {
            add_data()
            // PAGE picks the storage key: 88 gives "page", 0 gives "page_zero", 1 gives "page_one"
            // and 2 gives "page_two". Any other value attaches no item click listener.
            if (page == 88) {
                mAdapter.setOnItemClickListener { position ->

                    Tool_Data.getInstance().putInt(this, "page", position)
                    finish()
                }
            } else if (page == 0) {
                mAdapter.setOnItemClickListener { position ->
                    Tool_Data.getInstance().putInt(this, "page_zero", position)
                    finish()
                }
            } else if (page == 1) {
                mAdapter.setOnItemClickListener { position ->
                    Tool_Data.getInstance().putInt(this, "page_one", position)
                    finish()
                }
            } else if (page == 2) {
                mAdapter.setOnItemClickListener { position ->
                    Tool_Data.getInstance().putInt(this, "page_two", position)
                    finish()
                }
            }

            // Both the close control and the surrounding view dismiss the dialog without storing
            // anything.
            close.setOnClickListener { finish() }
            other_view.setOnClickListener { finish() }
        }
    }

    // Clamps dialin to 250dp and leaves smaller heights as they are. For example, a 400dp list
    // becomes 250dp, while 180dp stays 180dp.
    fun resetheightt(height: Int) {
        val margin = dialin.layoutParams
        if (height > DensityUtil.dp2px(this, 250F)) {
            margin.height = DensityUtil.dp2px(this, 250F)
            dialin.layoutParams = margin
        }
    }

    // Every dismissal path goes through here, so the exit animation is applied whether the user
    // taps a row, the close control or the outside area.
    override fun finish() {
        super.finish()
        bk.setBackgroundResource(R.color.darker_gray)
        overridePendingTransition(R.anim.getin, R.anim.destroy)
    }

    /** 添加数据  */
    private fun add_data() {
        val helper2 = LinearSnapHelper()
        helper2.attachToRecyclerView(rv_recycle)
        val beanslist = java.util.ArrayList<top_dialog_bean>()
        // Only the first row equal to now is marked. If no row matches, choosePosition stays 0 and
        // the list scrolls to the top.
        var findnow_flage = 0
        var choosePosition = 0
        val size = data.size
        // Ends as the last index, size - 1, which the scroll logic compares against.
        var possize =0
        for (i in 0 until size) {
            val bean_story = top_dialog_bean()
            if (findnow_flage == 0) {
                if (now == data[i].toString()) {
                    bean_story.item_now = true
                    choosePosition = i
                    findnow_flage = 1
                }
            }

            bean_story.item_name = data[i].toString()
            beanslist.add(bean_story)
            possize=i
        }
        mAdapter.setNewData(beanslist)
        // Scrolling and resizing wait for layout so that dialin.height is known. The listener
        // removes itself on its first call, so this runs once.
        dialin.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    dialin.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    val width = dialin.width
                    val height = dialin.height
                    resetheightt(height)
                    // Moves the scroll target past the chosen row so it sits further into view.
                    // Rows 0-2 scroll to themselves and row 3 scrolls to 4. With 10 rows (possize
                    // 9), row 5 scrolls to 7, row 8 to 9 and row 9 to 9, so the target never goes
                    // past the last index.
                    when (choosePosition) {
                        0 -> {

                            rv_recycle.scrollToPosition(choosePosition)

                        }
                        1 -> {
                            rv_recycle.scrollToPosition(choosePosition)

                        }
                        2 -> {
                            rv_recycle.scrollToPosition(choosePosition )

                        }
                        3 -> {

                            rv_recycle.scrollToPosition(choosePosition+1)

                        }

                        else->{
                            if (possize == choosePosition){
                                rv_recycle.scrollToPosition(choosePosition)

                            }else if ((possize)-1 == choosePosition){
                                rv_recycle.scrollToPosition(choosePosition+1)

                            }else {
                                rv_recycle.scrollToPosition(choosePosition+2)

                            }

                        }

                    }

                }
            })
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Omits PAGE, so a tap is stored under "page".
         */
        fun start(context: Context, data: ArrayList<String>, now_choose: String) {
            val intent = Intent(context, Top_dialog::class.java)
            intent.putExtra("DATA", data)
            intent.putExtra("NOW", now_choose)
            context.startActivity(intent)
        }

        /**
         * Passes PAGE so the tapped position is stored under the key that page maps to in
         * onCreate.
         */
        fun start_page(context: Context, data: ArrayList<String>, now_choose: String, page: Int) {
            val intent = Intent(context, Top_dialog::class.java)
            intent.putExtra("DATA", data)
            intent.putExtra("NOW", now_choose)
            intent.putExtra("PAGE", page)
            context.startActivity(intent)
        }

    }


}
