/*
 * Sets up the simulated exam room screen for one course. It configures the list with a
 * LinearLayoutManager, shows the course name passed in the launching Intent, and makes the record
 * button open the exam record screen. The column id and course name are Intent extras read through
 * lazy properties.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankSimulateRoomBean
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 题库模拟考场
**/
class QuestionBankSimulatedRoomActivity : BaseBackActivity() {

    /**
     * Lazy, so the extra is read on first use, after the activity has received its Intent, and not
     * when the object is built.
     */
    private val columnId by lazy {
        intent.getStringExtra("COLUMN_ID")
    }

    /**
     * A missing "COURSE_NAME" extra gives null, which setText in init shows as an empty label.
     */
    private val courseName by lazy {
        intent.getStringExtra("COURSE_NAME")
    }

    private var categoryId:String? = null

    var data: QuestionBankSimulateRoomBean? = null

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_room)
        val layoutManager = LinearLayoutManager(this)
        LibUtils.configRecyclerView(recyclerView, layoutManager)
    }

    override fun init() {
        val textView = findViewById<TextView>(R.id.tv_courseName)
        textView.setText(courseName)

        //考试记录按钮
        findViewById<LinearLayout>(R.id.ll_record)
                .setOnClickListener {
                    //考试记录
                    val intent = Intent(this, QuestionBankExaminationRecordActivity::class.java)
                    // The record screen gets the same column id this screen was opened with, plus
                    // TYPE 2.
                    intent.putExtra("COLUMN_ID", columnId)
                    intent.putExtra("TYPE", 2)
                    openActivity(intent)
                }
    }

    override fun initLayout(): Int? = R.layout.question_bank_simulated_room_activity

    override fun initTitle(): String = resources.getString(R.string.simulated_test_room)
    private val rxPermmission by lazy {
        RxPermissions(this)
    }
}
