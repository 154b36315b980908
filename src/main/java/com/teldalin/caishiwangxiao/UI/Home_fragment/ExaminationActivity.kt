/*
 * Shows a countdown to an exam and a list of exam instruction articles for the student id saved on
 * the device. onCreate reads studentIdeaId, sets up the list, the date picker and the back button,
 * then fires two GET requests. handlerRespSuccess tells their replies apart by request code: one
 * reply fills the adapter and the other parses an ExamBean that drives the three countdown digit
 * views. Picking a date recomputes the countdown and POSTs the chosen date with the name and year
 * held in the shared bean field.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.teldalin.caishiwangxiao.MainActivity
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.ExamBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Exam_bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Exam_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.ArticleBean
import com.teldalin.caishiwangxiao.UI.discover_fragment.HtmlTextActivity
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.dds.x5web.X5WebViewActivity
import com.google.gson.Gson

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ExaminationActivity : BaseCompatActivity() {
    /**
     * Starts with an empty list; add_recycle_data later replaces the contents through setNewData.
     */
    private val mAdapter: Exam_Adapter by lazy { Exam_Adapter(this@ExaminationActivity, ArrayList()) }
    var studentIdeaId = ""
    /**
     * These values are passed to GET as request codes and compared in handlerRespSuccess, so the
     * two must stay distinct.
     */
    val Examinstruction = 151545123
    val ExamTime = 151545
    /**
     * Shared by the time reply and the picker: the POST sends this bean's name and year, which are
     * those of the initial ExamBean() until a time reply has been parsed.
     */
    var bean = ExamBean()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.exam_activity)
        // Must be read before the GET calls, because it is built into both URLs and later into the
        // POST body.
        studentIdeaId = Tool_Data.getInstance().get(this@ExaminationActivity, "studentIdeaId", "")
        inititem()
        choose_data()
        back()
        GET(this@ExaminationActivity, Examinstruction, "https://api.exam-portal.example/v3/api/instruction/$studentIdeaId", Examinstruction, true)
        GET(this@ExaminationActivity, ExamTime, "https://api.exam-portal.example/v3/api/instruction/time/$studentIdeaId", ExamTime, true)

        onclick()
    }

    private fun onclick() {
        // A row tap and a tap on R.id.item_exam take the same action: constructionType 1 opens the
        // HTML screen, 2 opens the model's link in the X5 web view, and any other value does
        // nothing.
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                when (mAdapter.data[position].model.constructionType) {
                    1 -> {
                        // Posted as sticky before the screen starts, so EventBus keeps the model
                        // for a subscriber that registers after the new activity is created.
                        EventBus.getDefault().postSticky(mAdapter.data[position].model)
                        HtmlTextActivity.start(this@ExaminationActivity)

                    }
                    2 -> X5WebViewActivity.openActivity(this@ExaminationActivity, "${mAdapter.data[position].model.link}")
                }
            }
        })
        mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View, position: Int) {
                when (view.id) {
                    R.id.item_exam -> when (mAdapter.data[position].model.constructionType) {
                        1 -> {
                            EventBus.getDefault().postSticky(mAdapter.data[position].model)
                            HtmlTextActivity.start(this@ExaminationActivity)
                        }
                        2 -> X5WebViewActivity.openActivity(this@ExaminationActivity, "${mAdapter.data[position].model.link}")
                    }
                }
            }
        })


    }

    /**
     * The instruction branch lists articles. The time branch swallows any parse error, which
     * leaves the previous bean and countdown on screen.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == Examinstruction) {
            Log.d("aaaa211", JSONObject(response).getString("object"))
            add_recycle_data(JSONObject(response).getString("object"))
        } else if (reqcode == ExamTime) {
            Log.d("asasd1", JSONObject(response).getString("object"))
            try {
                // Replacing the field here lets a later picker POST reuse the server's exam name
                // and year.
                bean = Gson().fromJson(JSONObject(response).getString("object"), ExamBean::class.java)
                SetExamTime(bean)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * The exam date is parsed as yyyy-MM-dd, which gives local midnight. If parsing fails,
     * exam_Time stays 0, the day difference is large and negative, and the countdown shows 时间已过期.
     * Example: with now 2 days 9 hours before the exam's midnight, get_now truncates to 2 and
     * set_Exam_Day shows 3.
     */
    private fun SetExamTime(bean: ExamBean) {
        findViewById<TextView>(R.id.kaoshi_time).setText("距离" + bean.name + "考试还有")
        findViewById<TextView>(R.id.test).setText(bean.time)
        var exam_Time = 0L
        val format = SimpleDateFormat("yyyy-MM-dd")
        try {
            val date = format.parse(bean.time)
            exam_Time = date.getTime();
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val now = TimeUtils.getNowDate()
        // Integer division truncates toward zero. If now is 9 hours past the exam's midnight, -9
        // hours gives 0, so the display reads 1, counting the exam day itself.
        val now_get = get_now(exam_Time, now)
        set_Exam_Day(now_get.toInt())
    }

    private fun back() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    private fun choose_data() {
        findViewById<LinearLayout>(R.id.choose_time).setOnClickListener {
            choose_date()
        }
        findViewById<LinearLayout>(R.id.SetTimeCard).setOnClickListener {
            choose_date()
        }
    }

    /**
     * Gives whole days from begin_date to end_date, truncated toward zero, so any gap under 24
     * hours counts as 0 in either direction.
     */
    private fun get(end_date: Date, begin_date: Date): Long {
        var sdf = SimpleDateFormat("yyyy-MM-dd")
        return (end_date.time - begin_date.time) / (1000 * 60 * 60 * 24)
    }

    /**
     * Same day arithmetic, but with the end already in milliseconds. It returns 0 if the
     * calculation throws.
     */
    private fun get_now(end_date: Long, begin_date: Date): Long {
        var day = 0L;
        try {
            day = (end_date - begin_date.time) / (1000 * 60 * 60 * 24)
            Log.d("aaa222222", day.toString())
        } catch (e: Exception) {
            ToastTool.show("获取考试时间失败")
        }
        return day
    }

    /**
     * Spreads the count over three views: bai gets hundreds, shi gets tens, gewei gets units.
     * Example: 137 gives 1, 3 and 7. Any count above 999 is shown as 999, and 0 shows 000. A
     * negative count only sets the date text to 时间已过期, so the digit views keep their earlier
     * values.
     */
    private fun set_Exam_Day(daying: Int) {
        // 显示的天数包含当天
        val day = daying + 1
        // daying has already had 1 added. Input -1, meaning the exam was one truncated day ago,
        // therefore lands in the day == 0 branch rather than the expired one.
        if (day > 0) {
            if (day < 10) {
                findViewById<TextView>(R.id.gewei).setText(day.toString())
                findViewById<TextView>(R.id.bai).setText("0")
                findViewById<TextView>(R.id.shi).setText("0")
            } else if (10 <= day && 99 >= day) {
                findViewById<TextView>(R.id.shi).setText(((day % 100) / 10).toString())
                findViewById<TextView>(R.id.gewei).setText((day % 10).toString())
                findViewById<TextView>(R.id.bai).setText("0")
            } else if (100 <= day && 999 >= day) {
                findViewById<TextView>(R.id.bai).setText(((day / 100) % 10).toString())
                findViewById<TextView>(R.id.shi).setText(((day % 100) / 10).toString())
                findViewById<TextView>(R.id.gewei).setText((day % 100 % 10).toString())
            }
            if (day > 999) {
                findViewById<TextView>(R.id.gewei).setText("9")
                findViewById<TextView>(R.id.shi).setText("9")
                findViewById<TextView>(R.id.bai).setText("9")
            }
        } else if (day == 0) {
            if (day < 10) {
                findViewById<TextView>(R.id.gewei).setText(day.toString())
                findViewById<TextView>(R.id.bai).setText("0")
                findViewById<TextView>(R.id.shi).setText("0")
            } else if (10 <= day && 99 >= day) {
                findViewById<TextView>(R.id.shi).setText(((day % 100) / 10).toString())
                findViewById<TextView>(R.id.gewei).setText((day % 10).toString())
                findViewById<TextView>(R.id.bai).setText("0")
            } else if (100 <= day && 999 >= day) {
                findViewById<TextView>(R.id.bai).setText(((day / 100) % 10).toString())
                findViewById<TextView>(R.id.shi).setText(((day % 100) / 10).toString())
                findViewById<TextView>(R.id.gewei).setText((day % 100 % 10).toString())
            }
            if (day > 999) {
                findViewById<TextView>(R.id.gewei).setText("9")
                findViewById<TextView>(R.id.shi).setText("9")
                findViewById<TextView>(R.id.bai).setText("9")
            }

        } else {
            findViewById<TextView>(R.id.test).setText("时间已过期")
        }
    }

    /**
     * In the callback, a date whose whole-day difference from now is negative only shows a toast.
     * Otherwise the code updates the date text and the countdown, then POSTs the new date.
     */
    private fun choose_date() {
        val pvTime = TimePickerView.Builder(this@ExaminationActivity, TimePickerView.OnTimeSelectListener { date, v -> //选中事件回调
            var date_choose = getTime(date!!)
            if (get(date, TimeUtils.getNowDate()).toInt() < 0) {
                ToastUtils.showLong("请不要设置过期时间哦");
            } else {
                findViewById<TextView>(R.id.test).setText(date_choose)
                set_Exam_Day(get(date, TimeUtils.getNowDate()).toInt())
                val jsomObj = JSONObject()
                jsomObj.put("name", bean.name)
                jsomObj.put("year", bean.year)
                jsomObj.put("time", date_choose)
                jsomObj.put("studentIdeaId", studentIdeaId)
                // Request code 111 matches neither code checked in handlerRespSuccess, so only the
                // base class handles this reply.
                POST(this@ExaminationActivity, 111, "https://api.exam-portal.example/v3/api/instruction/time/set", jsomObj, 111, false)
            }

        }) //只显示年月日
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消") //取消按钮文字
                .setSubmitText("确定") //确认按钮文字
                .setContentSize(20) //滚轮文字大小
                .setTitleSize(20) //标题文字大小
                .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true) //是否循环滚动
                .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                .setTitleColor(Color.BLACK) //标题文字颜色
                .setSubmitColor(Color.BLUE) //确定按钮文字颜色
                .setCancelColor(Color.BLUE) //取消按钮文字颜色
                .setRange(2000, 2050) //年份范围
                .isCenterLabel(false) //设置是否显示为中文label(单位)
                .build()
        // The picker opens on today's date.
        pvTime.setDate(Calendar.getInstance())
        pvTime.show()
    }

    companion object {
        /**
         * Launches MainActivity, not this activity.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    private fun inititem() {
        findViewById<RecyclerView>(R.id.recycle).layoutManager = LinearLayoutManager(this@ExaminationActivity)
        findViewById<RecyclerView>(R.id.recycle).adapter = mAdapter
    }

    /**
     * Maps each article in content to an Exam_bean, using its title as item_name and the whole
     * article as model. The click handlers read constructionType and link from that model. A null
     * content list or a null title throws through !!.
     */
    private fun add_recycle_data(json: String) {
        val bean = Gson().fromJson(json, ArticleBean::class.java)
        val list = ArrayList<Exam_bean>()
        for (i in bean.content!!.indices) {
            val exam_name = Exam_bean()
            exam_name.item_name = bean.content!![i].title!!
            exam_name.model = bean.content!![i]
            list.add(exam_name)
        }
        // Replaces the adapter's rows instead of appending, so a repeated reply does not duplicate
        // entries.
        mAdapter.setNewData(list)
    }

}
