/*
 * Shows one level of a question-bank listing (chapters, past exams or predictions) and lets the
 * user drill into chapters or open a question set. onResume loads the top level through
 * questionTopChapterApi or questionTopRealApi, chosen by the TYPE extra. Each response goes
 * through setDataByZj, which turns the JSON into list beans and shows them in the adapter. In
 * chapter mode every loaded level is also pushed onto mData. titleArr and chapterIdArr hold the
 * names and ids of the entered chapters, so onBack and onResume can rebuild the current level by
 * calling questionNextApi again.
 */
package com.zalberia.doorknowquestionbank.ui.questionbank

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Dialog.Off_Online
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.Tools.LoadingDialog
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.questionbank.QuestionBankAnswerActivity
import com.teldalin.caishiwangxiao.UI.questionbank.QuestionBankExaminationRecordActivity
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankSelectChapterAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankSelectChapterBean
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.question_bank_select_chapter_activity.*
import org.json.JSONObject

/**
 * 题库分章页面 包括真题, 考前预测, 章节练习
 */
class QuestionBankSelectChapterActivity : BaseBackActivity(), View.OnClickListener {
    /**
     * Latches to true once any parsed item has freeFlag 1, and nothing here resets it to false. It
     * decides whether tv_edit opens the exam record or shows the stock message.
     */
    private var isOpen = false//是否购买, 判断章节列表最底层按钮是"购买"还是查看答案
    /**
     * Read from the first item of the latest response, but only while isOpen is true; onClick only
     * tests whether it is empty.
     */
    private var productId: String? = null
    /**
     * Stack of loaded chapter levels: index 0 is the top level and the last entry is what the
     * adapter shows. Only the chapter (type 0) branch of setDataByZj pushes onto it.
     */
    private val mData by lazy { arrayListOf<ArrayList<QuestionBankSelectChapterBean>>() }
    /**
     * Starts empty; setDataByZj and onBack replace its contents through setNewData.
     */
    val mAdapter by lazy { QuestionBankSelectChapterAdapter(this@QuestionBankSelectChapterActivity, arrayListOf()) }
    val rxPermmission by lazy { RxPermissions(this@QuestionBankSelectChapterActivity) }
    /**
     * Parallel to chapterIdArr: one entry per chapter the user has entered, pushed on click and
     * popped by onBack or by a failed child load.
     */
    val titleArr by lazy { arrayListOf<String>() }
    /**
     * questionNextApi reloads the last id here when onBack or onResume rebuilds the current level.
     */
    val chapterIdArr by lazy { arrayListOf<String>() }
    /**
     * Shown once in init and cancelled after each successful load; an error response leaves it as
     * it is.
     */
    private lateinit var dialog: LoadingDialog
    private val columnId by lazy { intent.getStringExtra("COLUMN_ID") }
    val categoryId by lazy { intent.getStringExtra("CATEGORY_ID") }
    /**
     * 0 selects chapter mode with sub-levels, 1 selects the past-exam list. In onResume any other
     * value loads nothing, and in setDataByZj any non-zero value is parsed like past exams.
     */
    val type by lazy { intent.getIntExtra("TYPE", 0) }//真题或章节或预测

    override fun initLayout() = R.layout.question_bank_select_chapter_activity

    /**
     * Falls back to an empty title when the TITLE extra is missing.
     */
    override fun initTitle() = intent.getStringExtra("TITLE") ?: ""

    /**
     * Dims the activity to 0.6 alpha, then shows a two-button purchase prompt. position is not
     * used in the body.
     */
    fun dialog(position: Int) {
        val lp = window.attributes
        lp.alpha = 0.6f//0.0-1.0
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        val myDialog = Off_Online(this@QuestionBankSelectChapterActivity, R.style.MyDialog)
        myDialog.setTitle("购买提示")
        myDialog.setMessage("是否前往购买试题")
        // Both buttons do the same thing: put the window alpha back to 1.0 and dismiss the dialog.
        myDialog.setYesOnclickListener("去购买", object : Off_Online.onYesOnclickListener {
            override fun onYesOnclick() {
                lp.alpha = 1.0f
                window.attributes = lp
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                myDialog.dismiss()
            }
        })
        myDialog.setNoOnclickListener("返回", object : Off_Online.onNoOnclickListener {
            override fun onNoClick() {
                lp.alpha = 1.0f
                window.attributes = lp
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                myDialog.dismiss()
            }
        })
        // The dialog cannot be cancelled by touch or back, so only its buttons close it.
        myDialog.setCancelable(false)
        // The search key restores the alpha but leaves the dialog open. Returning false leaves
        // every key event unconsumed.
        myDialog.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_SEARCH) {
                lp.alpha = 1.0f
                window.attributes = lp
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            false
        })
        myDialog.show()
    }

    /**
     * The list starts empty. The loading dialog opened here stays up until the first successful
     * request from onResume calls cancel.
     */
    override fun init() {
        dialog = LoadingDialog(this@QuestionBankSelectChapterActivity)
        LibUtils.configRecyclerView(rv_chapter, LinearLayoutManager(this@QuestionBankSelectChapterActivity))
        rv_chapter.adapter = mAdapter
        dialog.show()
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                val data = this@QuestionBankSelectChapterActivity.mAdapter.getItem(position)
                // Paid items (freeFlag 1) always get the purchase prompt, before the type or
                // childFlag is checked.
                if (data.freeFlag == (1).toByte()) dialog(position.toInt())//购买提示弹框
                else {
                    if (type == 0) {//章节进入
                        //子目录
                        if (data.childFlag == 1) {//有子目录
                            this@QuestionBankSelectChapterActivity.titleArr.add(data.name)
                            this@QuestionBankSelectChapterActivity.chapterIdArr.add(data.chapterId)
                            val id = data.chapterId
                            questionNextApi(id)
                        } else {//试题
                            if (data.freeFlag == (1).toByte()) dialog(position.toInt())//购买提示弹框
                            else {
                                // Storage permission must be granted before the answer screen
                                // opens. The Disposable is handed to addDisposable, and a denial
                                // only shows a toast.
                                rxPermmission.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(object : Observer<Boolean> {
                                    override fun onSubscribe(d: Disposable) {
                                        addDisposable(d)
                                    }

                                    override fun onError(e: Throwable) {
                                        showError("errorMessage: ${e.message}")
                                    }

                                    override fun onComplete() {}
                                    override fun onNext(t: Boolean) {
                                        if (t) {
                                            val intent = Intent(this@QuestionBankSelectChapterActivity, QuestionBankAnswerActivity::class.java)
                                            intent.putExtra("CHAPTER_ID", data.chapterId)
                                            intent.putExtra("COLUMN_ID", this@QuestionBankSelectChapterActivity.intent.getStringExtra("COLUMN_ID"))
                                            intent.putExtra("TEST_NAME", data.name)
                                            intent.putExtra("CATEGORY_ID", this@QuestionBankSelectChapterActivity.categoryId)

                                            // Items parsed in chapter mode have viewType 1, so
                                            // only they carry the whole current list as JSON plus
                                            // the tapped position. This lets the answer screen
                                            // show the sibling directory.
                                            if (data.viewType.toInt() == 1) {
                                                intent.putExtra("DIRECTORY_JSON", JSON.toJSONString(this@QuestionBankSelectChapterActivity.mAdapter.getData()))
                                                intent.putExtra("DIRECTORY_JSON_DEFAULT", position)//默认当前点击position
                                                intent.putExtra("COURSE_NAME", this@QuestionBankSelectChapterActivity.intent.getStringExtra("COURSE_NAME"))
                                            }

                                            openActivity(intent)
                                        } else ToastTool.show("嘿, 朋友, 为了更好的体验, 请开启文件存储权限好么?")
                                    }
                                })
                            }
                        }
                    } else {//真题或者预测进入, 一定是试题
                        // In this branch setDataByZj set viewType 2 on every item, so the
                        // directory extras below are skipped for them.
                        if (data.freeFlag == (1).toByte()) dialog(position.toInt())//购买提示弹框
                        else {
                            rxPermmission.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(object : Observer<Boolean> {
                                override fun onSubscribe(d: Disposable) {
                                    addDisposable(d)
                                }

                                override fun onError(e: Throwable) {
                                    showError("errorMessage: ${e.message}")
                                }

                                override fun onComplete() {}
                                override fun onNext(t: Boolean) {
                                    if (t) {
                                        val intent = Intent(this@QuestionBankSelectChapterActivity, QuestionBankAnswerActivity::class.java)
                                        intent.putExtra("CHAPTER_ID", data.chapterId)
                                        intent.putExtra("COLUMN_ID", this@QuestionBankSelectChapterActivity.intent.getStringExtra("COLUMN_ID"))
                                        intent.putExtra("TEST_NAME", data.name)
                                        intent.putExtra("CATEGORY_ID", this@QuestionBankSelectChapterActivity.categoryId)

                                        if (data.viewType.toInt() == 1) {
                                            intent.putExtra("DIRECTORY_JSON", JSON.toJSONString(this@QuestionBankSelectChapterActivity.mAdapter.getData()))
                                            intent.putExtra("DIRECTORY_JSON_DEFAULT", position)//默认当前点击position
                                            intent.putExtra("COURSE_NAME", this@QuestionBankSelectChapterActivity.intent.getStringExtra("COURSE_NAME"))
                                        }

                                        openActivity(intent)
                                    } else ToastTool.show("嘿, 朋友, 为了更好的体验, 请开启文件存储权限好么?")
                                }
                            })
                        }
                    }
                }
            }
        })
    }

    /**
     * Pops one level. With mData = [top, A, B] and chapterIdArr = [idA, idB]: B is removed, then
     * A, and idB is popped, so questionNextApi(idA) pushes A again, giving [top, A]. With [top, A]
     * the list empties and the top level is requested again.
     */
    override fun onBack() {
        if (mData.size <= 1) super.onBack()
        else {
            // Shows the previous level at once, from its cached list, while the reload below runs.
            mAdapter.setNewData(mData[mData.size - 2])
            mData.removeAt(mData.size - 1)//删除旧数据
            if (mData.size == 1) {
                // Cleared so that the top-level reload pushes index 0 afresh instead of stacking a
                // duplicate.
                mData.clear()
                if (type == 0) {
                    setTitleText(intent.getStringExtra("TITLE"))
                    questionTopChapterApi()
                } else questionTopRealApi()//真题
            } else {
                // The level now on top is dropped too, because questionNextApi will push it again
                // when its fresh data arrives.
                mData.removeAt(mData.size - 1)
                titleArr.removeAt(titleArr.size - 1)
                chapterIdArr.removeAt(chapterIdArr.size - 1)
                val id = chapterIdArr[chapterIdArr.size - 1]
                questionNextApi(id)
            }
        }
    }

    /**
     * Runs on first entry and on every return from the answer screen, so counts shown in the list
     * are refreshed.
     */
    override fun onResume() {
        super.onResume()
        when (type) {
            0 -> {//章节或者预测
                // At the top level, or before any load, the top chapter list is fetched from
                // scratch.
                if (mData.size <= 1) {
                    mData.clear()
                    questionTopChapterApi()
                } else {
                    // Otherwise the current level is removed first so the reload pushes it back
                    // once. titleArr is left unchanged, so questionNextApi can reuse its last
                    // entry as the title.
                    mData.removeAt(mData.size - 1)
                    val id = chapterIdArr[chapterIdArr.size - 1]
                    questionNextApi(id)
                }
            }
            1 -> {//真题
                mData.clear()
                questionTopRealApi()
            }
        }
    }

    /**
     * The click is wrapped in the NBS instrumentation enter and exit calls; only the tv_edit id is
     * handled.
     */
    override fun onClick(view: View?) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        when (view?.id) {
            com.aliyun.vodplayer.R.id.tv_edit -> {//打开答题卡记录
                // When no paid item has been seen, the button opens the exam record for this
                // column. When isOpen is true, the message is shown only if productId is empty.
                if (!isOpen) {//答题卡记录入口
                    val intent = Intent(this@QuestionBankSelectChapterActivity, QuestionBankExaminationRecordActivity::class.java)
                    intent.putExtra("COLUMN_ID", this.intent.getStringExtra("COLUMN_ID"))
                    openActivity(intent)
                } else if (TextUtils.isEmpty(productId))
                    showSnackBar(tv_edit, "嘿! 朋友! 补货中, 敬请期待!")
            }
            else -> {
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * The response must hold a "data" array. Each element becomes one bean, and isOpen latches if
     * any element has freeFlag 1. For example, flags [0, 1, 0] set isOpen on the second item, and
     * productId is then read from element 0.
     */
    fun setDataByZj(json: String) {
        val jsonArray = JSON.parseObject(json).getJSONArray("data")
        if (type == 0) {
            val arr = arrayListOf<QuestionBankSelectChapterBean>()
            for (i in 0 until jsonArray.size) {
                val data = jsonArray.getJSONObject(i)
                val bean = QuestionBankSelectChapterBean()
                bean.viewType = 1 //目录View类型
                // Missing counts default to 0 in chapter mode. The past-exam branch below uses !!,
                // so a missing questionQuantity or freeFlag there throws.
                bean.count = data.getShort("questionQuantity") ?: 0
                bean.totalCount = data.getShort("questionCount") ?: 0
                bean.name = data.getString("chapterName")
                // In chapter mode both id and chapterId come from the element's "id", which is
                // what questionNextApi sends for the next level.
                bean.id = data.getString("id")//下一级目录
                bean.freeFlag = data.getByte("freeFlag")
                bean.tkProductSetmealId = data.getString("tkProductSetmealId")
                bean.childFlag = data.getInteger("childrenFlag") ?: 0
                bean.chapterId = data.getString("id")
                if (!isOpen) isOpen = bean.freeFlag == (1).toByte()//是否查看
                arr.add(bean)
            }
            // Pushed before being shown, so the adapter's list is always the top of mData in
            // chapter mode.
            mData.add(arr)
            mAdapter.setNewData(arr)
            if (isOpen) {//打开
                // productId is taken from the first element only, whichever element set isOpen.
                if (arr.size != 0) productId = jsonArray.getJSONObject(0).getString("productId")
                tv_edit.text = resources.getString(R.string.open)
            }
        } else {//真题
            // Past exams are a flat list: they are shown but never pushed onto mData, and each
            // chapterId comes from its own "chapterId" field.
            val arr = arrayListOf<QuestionBankSelectChapterBean>()
            for (i in 0 until jsonArray.size) {
                val data = jsonArray.getJSONObject(i)
                val bean = QuestionBankSelectChapterBean()
                bean.viewType = 2
                bean.count = data.getShort("questionQuantity")!!
                bean.name = data.getString("name")
                bean.freeFlag = data.getByte("freeFlag")!!
                bean.id = data.getString("id")
                bean.chapterId = data.getString("chapterId")
                if (!isOpen) isOpen = bean.freeFlag == (1).toByte()//是否查看
                bean.tkProductSetmealId = data.getString("tkProductSetmealId")
                arr.add(bean)
            }
            mAdapter.setNewData(arr)
            if (isOpen) {//打开
                if (arr.size != 0) productId = jsonArray.getJSONObject(0).getString("productId")
                tv_edit.text = resources.getString(R.string.open)
            } else {
                tv_edit.text = resources.getString(R.string.examination_record)
            }
        }
    }

    //一级目录
    fun questionTopChapterApi() {
        val params = JSONObject()
        params.put("categoryId", categoryId)
        params.put("columnId", columnId)
        val url = String.format("https://api.questionbank.example/question/v1/query/chapter/list", categoryId)
        // The request body carries categoryId and columnId as JSON, and the stored token goes in
        // the x-authorize-token header.
        OkGo.post<String>(url)
                .headers("x-authorize-token", Tool_Data.getInstance().Get_Token(this))
                .upJson(params)
                .execute(object : StringCallback() {
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        showError(response?.body())
                    }

                    override fun onSuccess(response: Response<String>?) {
                        // A non-empty x-authorize-token response header is saved, and the same
                        // request is sent again without parsing this body.
                        val token = response!!.headers().get("x-authorize-token")
                        if (!TextUtils.isEmpty(token)) {
                            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
                            questionTopChapterApi()
                            return
                        }

                        // When verifyJson returns false the body is not shown. The callback's
                        // onRefreshSuccess sends this request again.
                        if (!verifyJson(response.body(), object : RequestCallback {
                                    override fun onStart() {}
                                    override fun onSuccess(response: Response<String>) {}
                                    override fun onError(response: Response<String>) {}
                                    override fun onFinish() {}
                                    override fun onRefreshSuccess() {
                                        questionTopChapterApi()
                                    }
                                })) return

                        // The loading dialog is only cancelled after the data has been applied.
                        setDataByZj(response.body())
                        dialog.cancel()
                    }
                })
    }

    //真题
    fun questionTopRealApi() {
        val params = JSONObject()
        params.put("categoryId", categoryId)
        params.put("columnId", columnId)
        val url = String.format("https://api.questionbank.example/question/v1/test/page/list", categoryId)
        OkGo.post<String>(url)
                .headers("x-authorize-token", Tool_Data.getInstance().Get_Token(this))
                .upJson(params)
                .execute(object : StringCallback() {
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        showError(response?.body())
                    }

                    override fun onSuccess(response: Response<String>?) {
                        // Same token-renewal resend as the chapter request: the new header is
                        // saved and this body is discarded.
                        val token = response!!.headers().get("x-authorize-token")
                        if (!TextUtils.isEmpty(token)) {
                            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
                            questionTopRealApi()
                            return
                        }

                        // A failed verification returns early. The callback's onRefreshSuccess
                        // reissues this request.
                        if (!verifyJson(response.body(), object : RequestCallback {
                                    override fun onStart() {}
                                    override fun onSuccess(response: Response<String>) {}
                                    override fun onError(response: Response<String>) {}
                                    override fun onFinish() {}
                                    override fun onRefreshSuccess() {
                                        questionTopRealApi()
                                    }
                                })) return

                        // setDataByZj routes by type, so with type 1 this fills the flat past-exam
                        // list.
                        setDataByZj(response.body())
                        dialog.cancel()
                    }
                })
    }

    //章节子目录
    fun questionNextApi(chapterId: String) {
        // Loads the children of one chapter and pushes them as a new level. On success, the title
        // becomes the last entered chapter name.
        val params = JSONObject()
        params.put("chapterId", chapterId)
        OkGo.post<String>("https://api.questionbank.example/question/v1/query/children/chapter/list")
                .headers("x-authorize-token", Tool_Data.getInstance().Get_Token(this))
                .upJson(params)
                .execute(object : StringCallback() {
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        showError(response?.body())
                    }

                    override fun onSuccess(response: Response<String>?) {
                        // A renewed token triggers the same request with the same chapterId. The
                        // title entry pushed by the click stays in place for that retry.
                        val token = response!!.headers().get("x-authorize-token")
                        if (!TextUtils.isEmpty(token)) {
                            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
                            questionNextApi(chapterId)
                            return
                        }

                        // The index is captured before verification so that the error path and the
                        // title step both use the same entry.
                        val i = titleArr.size - 1
                        if (!verifyJson(response.body(), object : RequestCallback {
                                    override fun onStart() {}
                                    override fun onSuccess(response: Response<String>) {}
                                    override fun onError(response: Response<String>) {}
                                    override fun onFinish() {}
                                    override fun onRefreshSuccess() {
                                        questionNextApi(chapterId)
                                    }
                                })) {
                            // A rejected response removes the chapter that was just pushed, so the
                            // stacks stay the same size as the loaded levels.
                            titleArr.removeAt(i)
                            chapterIdArr.removeAt(i)
                            return
                        }
                        setDataByZj(response.body())
                        // With titleArr = [A, B], i is 1 and the title becomes B.
                        setTitleText(titleArr[i])
                        dialog.cancel()
                    }
                })
    }

    companion object {
        /**
         * Packs every extra the activity reads. type 0 opens chapter mode and 1 opens the
         * past-exam list.
         */
        fun start(context: Context, title: String, type: Int, categoryId: String, columnId: String, courseName: String) {
            val intent = Intent(context, QuestionBankSelectChapterActivity::class.java)
            intent.putExtra("TITLE", title)
            intent.putExtra("TYPE", type)
            intent.putExtra("CATEGORY_ID", categoryId)
            intent.putExtra("COLUMN_ID", columnId)
            intent.putExtra("COURSE_NAME", courseName)
            context.startActivity(intent)
        }
    }
}
