/*
 * Shows a bottom-anchored, full-width list of downloadable qualities and reports the user's
 * choice. A caller passes media infos and a listener through setonItemclickListener, which maps
 * each info's quality code to a label and loads the adapter; onCreate then attaches that adapter
 * to the list view. Picking a row hands the listener the row's position and bean, while the cancel
 * view hands it false and null, and both close the dialog.
 */
package com.teldalin.caishiwangxiao.Dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager.LayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import com.aliyun.vodplayerview.utils.FixedToastUtils
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo
import com.teldalin.caishiwangxiao.Dialog.Adapter.DefinitionAdapter
import com.teldalin.caishiwangxiao.Dialog.Bean.definitionBean
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseDialog
import kotlinx.android.synthetic.main.definition_dialog.*

class DefinitionDialog(context: Context) : BaseDialog(context, R.style.LJHDialog) {
    private var itemListnener: onItemListnener? = null
    private var List: List<AliyunDownloadMediaInfo>? = null
    // Maps quality code to display label; SetList refills it on every call, so repeated calls
    // overwrite the same keys.
    private val qualityList: MutableMap<String, String> = HashMap()
    // Lazy, so SetList can fill it before onCreate attaches it to the RecyclerView.
    private val mAdapter by lazy { DefinitionAdapter(
        context,
        ArrayList()
    ) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.definition_dialog)
        val window = window
        window!!.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        // Replaces all window flags with only the dim-behind flag.
        lp.flags = LayoutParams.FLAG_DIM_BEHIND
        val wm = window.windowManager
        val d = wm.defaultDisplay
        lp.width = d.width //设置dialog宽度为最大
        window.attributes = lp
        InitView()
    }

    private fun InitView() {
        Recycle_download.layoutManager = LinearLayoutManager(context!!)
        Recycle_download.adapter = mAdapter
        // Without a listener, taps do nothing and the dialog stays open.
        mAdapter.setOnItemClickListener(object: BaseAdapter.OnItemClickListener{
            override fun click(pos: Int) {
                if (itemListnener != null) {
                    val bean = mAdapter.data[pos]
                    itemListnener!!.itemClick(pos,bean)
                    cancel()
                }
            }
        })
        cancledialog.setOnClickListener(View.OnClickListener{
            if (itemListnener != null) {
                // false takes the place of a position, so the listener tells cancel from a pick by
                // the type of its first argument.
                itemListnener!!.itemClick(false,null)
                cancel()
            }
        })
    }

    fun setonItemclickListener(list: List<AliyunDownloadMediaInfo>?, itemListnener: onItemListnener) {
        this.itemListnener = itemListnener
        List = list
        SetList()
    }

    private fun SetList() {
        qualityList["FD"] = "流畅 240P"
        qualityList["LD"] = "标清 360P"
        qualityList["SD"] = "高清 480P"
        qualityList["HD"] = "超清 720P"
        qualityList["2K"] = "2k"
        qualityList["4K"] = "4k"
        qualityList["OD"] = "原画"
        qualityList["SQ"] = "低音质"
        qualityList["HQ"] = "高音质"
        val mList= ArrayList<definitionBean>()
        // With a null list the toast shows and the adapter keeps whatever data it already had.
        if(List==null){
            FixedToastUtils.show(context.applicationContext, R.string.no_download_right)
            return
        }
        var i=0
        for (info in List!!) {
            val bean= definitionBean()
            val status =
                if (info.isEncripted == 1) getContext().getString(R.string.encrypted) else getContext().getString(
                    R.string.encrypted_no
                )
            val realquality = qualityList[info.quality]
            // Each info.quality must be one of the keys above, otherwise the !! throws.
            bean.name= realquality!!
            // Ids run on from definitionSD, so the third info gets definitionSD + 2.
            bean.id=R.id.definitionSD+i
            // The listener gets the original info back through tag.
            bean.tag=info
            i++
            mList.add(bean)
        }
        mAdapter.setNewData(mList)
    }

    interface onItemListnener {
        fun itemClick(it: Any, definitionBean: definitionBean?)
    }

}
