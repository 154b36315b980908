/*
 * Shows an answer-card popup: a fixed-height panel with a six-column grid of question cards, a
 * legend of state markers and a clear-history label. The constructor inflates the layout, binds
 * the legend views and connects the grid to a lazily created adapter. Callers then call setNewData
 * to load the cards and adjust the legend for the answer mode. When the popup is dismissed, the
 * host activity's background alpha is reset to 1.
 */
package com.teldalin.caishiwangxiao.UI.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.DensityTool
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.UI.constant.QuestionConstant
import com.teldalin.caishiwangxiao.UI.widget.adapter.BrushQuestionCardAdapter
import com.teldalin.caishiwangxiao.bean.brush.BrushQuestionCardBean
import com.teldalin.caishiwangxiao.base.old.BaseActivity

class BrushQuestionCardPop(context: Context) : PopupWindow(context), View.OnClickListener {

    private lateinit var tvNotDown: TextView
    private lateinit var tvCorrect: TextView
    private lateinit var tvError: TextView

    private lateinit var vNotDone: View
    private lateinit var vCorrect: View
    private lateinit var vError: View
    private lateinit var tvClearHistory: TextView

    /**
     * First accessed inside initPop during construction. It starts with an empty list that
     * setNewData later replaces.
     */
    private val mAdapter by lazy {
        BrushQuestionCardAdapter(context, arrayListOf())
    }

    init {
        initPop(context)
    }

    private fun initPop(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.brush_question_card_pop, null, false)
        contentView = view
        initClick(view)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Converts 270 dp to pixels for the current screen density, so the panel keeps the same
        // physical height on every screen.
        height = DensityTool.dip2px(context, 270f)

        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
        // The cast requires the context to be a base.old.BaseActivity. Any other context throws
        // ClassCastException when the popup is dismissed.
        setOnDismissListener { LibUtils.setBackgroundAlpha(1f, context as BaseActivity) }

        val rvList = view.findViewById<RecyclerView>(R.id.rv_card)
        // Six spans laid out vertically put the cards in rows of six. With 14 cards, that gives
        // two full rows and a third row holding two.
        rvList.layoutManager = StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL)
        rvList.adapter = mAdapter
    }

    /**
     * Must run before setNewData, which reads these lateinit fields. Only the clear-history label
     * gets a click listener.
     */
    private fun initClick(v: View) {
        this.tvNotDown = v.findViewById(R.id.tv_notDone)
        this.tvCorrect = v.findViewById(R.id.tv_correct)
        this.tvError = v.findViewById(R.id.tv_error)
        this.vNotDone = v.findViewById(R.id.v_notDone)
        this.vCorrect = v.findViewById(R.id.v_correct)
        this.vError = v.findViewById(R.id.v_error)
        this.tvClearHistory = v.findViewById(R.id.tv_clearHistory)
        tvClearHistory.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {

        }
    }

    /**
     * Returns the same adapter instance that is bound to the grid, so changes made through it show
     * in the popup.
     */
    fun getAdapter() = mAdapter

    /**
     * Nothing here makes a view visible again. Views hidden by one call stay hidden for the rest
     * of this popup's life, even if a later call passes a different mode.
     */
    fun setNewData(type: Int, data: ArrayList<BrushQuestionCardBean>) {
        mAdapter.setNewData(data)
        // Practice mode leaves the legend as it was inflated. A type that matches none of the
        // three constants also changes only the data.
        when (type) {
            QuestionConstant.QUESTION_ANSWER_MODE_PRACTICE -> {

            }
            // Detection mode hides the clear-history label and the error legend. It turns the
            // correct legend into a done marker with its own drawable, hex color and label text.
            QuestionConstant.QUESTION_ANSWER_MODE_DETECTION -> {
                tvClearHistory.visibility = View.GONE

                tvError.visibility = View.GONE
                vError.visibility = View.GONE

                vCorrect.setBackgroundResource(R.drawable.brush_question_card_pop_checked_little)
                tvCorrect.setTextColor(Color.parseColor("#15BD91"))
                tvCorrect.text = "已做"
            }
            // Read mode hides the whole legend and the clear-history label, leaving only the grid.
            QuestionConstant.QUESTION_ANSWER_MODE_READ -> {
                vError.visibility = View.GONE
                tvError.visibility = View.GONE

                vCorrect.visibility = View.GONE
                tvCorrect.visibility = View.GONE

                vNotDone.visibility = View.GONE
                tvNotDown.visibility = View.GONE

                tvClearHistory.visibility = View.GONE
            }
        }
    }
}
