package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LoadingDialog
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankSelectChapterBean
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankDirectoryPop
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private var rvQuestion: RecyclerView? = null
    /** 章节内容目录对应的相关数据  */
    private var directoryData: List<QuestionBankSelectChapterBean>? = null
    private var directoryPop: QuestionBankDirectoryPop? = null
    // 练习、做卷模式
    private var questionMode: Byte = 0
    /** 章节选初始化值  */
    private var directoryJsonDefault: Int = 0
    private var beginTime: String? = null
    private var testName: String? = null
    var ldialog: LoadingDialog? = null
    // 收藏或错题集合的类型
    private var Collection_Error: Int = 0
    //**************************** HomeWorkTest ****************************//
    // 答题入口的类型
    private var type = -1
    // 答题顺序
    private var index: Short = 0
    // 字体大小
    private var fontSize: Byte = 0
    private var tvTestName: TextView? = null
    private var ivCollection: ImageView? = null
    var tvIndex: TextView? = null
    // 练习题列表
    private var mAdapter: QuestionBankAnswerAdapter? = null
    private var chapterId: String? = ""
    // 课程ID
    private var CourseId: String? = ""
    //试题作业ID
    private var homeworkid: String? = ""
    // 课时ID/课堂讲义ID
    private var LectureId: String? = ""
    //直播课堂ID
    private var ClassRoomId: String? = ""

    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null
    private var columnId: String? = null
    private var courseName: String? = null

    override fun init() {
        ldialog = LoadingDialog(this)
        ldialog!!.show()
        type = intent.getIntExtra("TYPE", -1)
        beginTime = getNowTime()
        testName = intent.getStringExtra("TEST_NAME")
        chapterId = intent.getStringExtra("CHAPTER_ID")
        columnId = intent.getStringExtra("COLUMN_ID")
        courseName = intent.getStringExtra("COURSE_NAME")
        Collection_Error = intent.getIntExtra("ERROR_COLLECTION", -1)
        /**都能切换目录*/
        if (null != directoryData) {
            if (!directoryData!!.isEmpty())
                if (intent.getBooleanExtra("DIRECTORY_JSON", false)) {
                    directoryPop = QuestionBankDirectoryPop(this, directoryData!!, intent.getByteExtra("DIRECTORY_JSON_DEFAULT", 0), intent.getStringExtra("COURSE_NAME"))
                    directoryPop!!.setOnDirectoryChangeListener(object : QuestionBankDirectoryPop.OnDirectoryChangeListener {
                        override fun change(name: String, chapter: String, position: Int) {
                            directoryJsonDefault = position
                            testName = name
                            tvTestName!!.text = name
                            chapterId = chapter
                        }
                    })
                }
        }

        // tvTestName and rvQuestion must already be bound before init runs, or these non-null
        // assertions throw.
        tvTestName!!.text = testName
        CourseId = PlayParameter.CourseId
        homeworkid = PlayParameter.HomeWorkId
        LectureId = PlayParameter.LectureId
        ClassRoomId = PlayParameter.ClassRoomId
        Log.d("-------------", "\n$CourseId\n$homeworkid\n$LectureId\n$ClassRoomId")
        Log.e("-------------", "\n" + PlayParameter.CourseId + "\n" + PlayParameter.HomeWorkId + "\n" + PlayParameter.LectureId + "\n" + PlayParameter.ClassRoomId)
        saCard = SparseArray()
        fontSize = 50
        rvQuestion!!.layoutManager = LinearLayoutManager(this@QuestionHomeWorkAnswerActivity, RecyclerView.HORIZONTAL, false)
        // PagerSnapHelper makes the horizontal list settle one question per page, which is what
        // lets the first visible position stand for the current question.
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(rvQuestion)
        (rvQuestion!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter = QuestionBankAnswerAdapter(this@QuestionHomeWorkAnswerActivity, ArrayList())
        rvQuestion!!.adapter = mAdapter
        mAdapter!!.setOnAnswerListener(object : QuestionBankAnswerAdapter.OnAnswerListener {
            override fun answer(position: Short) {
                val itemBean = mAdapter!!.getItem(position.toInt())
                // 1 = answered correctly, 0 = wrong
                val flag: Byte = if (itemBean.correctAnswer!!.contains(itemBean.userAnswer!!)) {
                    val scale = itemBean.fraction
                    1
                } else {
                    0
                }
                val userAnswer: String? = when (itemBean.questionType.toInt()) {
                    // choice-type answers carry a leading character that is stripped
                    1, 2, 0, 5 -> {
                        // For these question types the first character of the user answer is
                        // dropped before recording; an empty answer is recorded as an empty
                        // string.
                        if (TextUtils.isEmpty(itemBean.userAnswer)) "" else itemBean.userAnswer!!.substring(1)
                    }
                    else -> itemBean.userAnswer
                }
                // Answers are only recorded through addAnswerRecordApi while questionMode is 0;
                // the field starts at 0 and is not changed in this class.
                if (questionMode.toInt() == 0)
                    addAnswerRecordApi(itemBean.paperId!!, flag, userAnswer!!, position)
            }
        })
        rvQuestion!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, so the label
                // would read 0; the stored index is zero-based and shown one-based, e.g. position
                // 4 displays "5".
                index = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().toShort()
                tvIndex!!.text = String.format("%d", +1 + index)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Clamps an index one past the last item back onto the last item, or to 0 when
                    // the list is empty, so the getItem call below stays in range.
                    if (index.toInt() == mAdapter!!.itemCount) {
                        if (index <= 0) {
                            index = 0
                        } else {
                            index--
                        }
                    }
                    // Rebinds the page that settled so its view reflects the latest answer state;
                    // change animations are off, so this redraw does not flicker.
                    mAdapter!!.notifyItemChanged(index.toInt())
                    ivCollection!!.setImageResource(if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                }
            }
        })
        val ll_directory = findViewById<LinearLayout>(R.id.ll_directory)
        ll_directory.visibility = View.GONE
        val ll_mode = findViewById<LinearLayout>(R.id.ll_mode)
        ll_mode.visibility = View.GONE
        setTitleText("练习模式")
        val ll_collection = findViewById<LinearLayout>(R.id.ll_collection)
        ll_collection.visibility = View.GONE
        // Replaces the test name set above with the CHAPTERNAME extra, so the title shows the
        // chapter name.
        tvTestName!!.text = intent.getStringExtra("CHAPTERNAME")
        val json1 = intent.getStringExtra("JSON")
        // The JSON extra is required; a missing extra throws here, after the loading dialog is
        // already shown.
        initTestData(json1!!)
    }
    private fun ChangeState() {
        try {
        // Same clamping as the scroll-idle handler; any exception, including an empty adapter, is
        // swallowed so the collection icon is simply left unchanged.
        if (index.toInt() == mAdapter!!.itemCount) {
            if (index <= 0) {
                index = 0
            } else {
                index--
            }
        }
        mAdapter!!.notifyItemChanged(index.toInt())
        ivCollection!!.setImageResource(if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
        }catch (e:Exception){

        }
    }
}
