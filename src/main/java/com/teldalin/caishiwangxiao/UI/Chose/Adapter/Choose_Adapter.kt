/*
 * Shows a list of parent entries, each with a name and an embedded three-column grid of child
 * tags. Each tag's highlight follows a parallel list of booleans. Tapping a tag posts an event
 * over the default EventBus with the parent position, the tag position and the tag's id; any
 * change of check state is left to the event's subscribers.
 */
package com.teldalin.caishiwangxiao.UI.Chose.Adapter

import android.content.Context
import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Bean.Choose_bean_item
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Chose.chose_bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class Choose_Adapter(context: Context, data:MutableList<Choose_bean_item>):BaseAdapter<Choose_bean_item>(context,data) {
    override fun initLayout(viewType: Int): Int {
        return R.layout.item_father_choose
    }

    /**
     * Both holder and item are force-unwrapped, so a null from the base adapter throws here.
     * child_name, check_child and child_id are read index by index as parallel lists.
     */
    override fun convert(holder: BaseHolder?, item: Choose_bean_item?, position: Int) {
        holder!!.setText(R.id.father_id_name,item!!.father_name)
        //子盒子
        initTagList(holder.getView<RecyclerView>(R.id.child_recycle),item.child_name,item.check_child,position,item.child_id)
    }

    /**
     * A fresh child adapter and layout manager are built each time the parent row is bound.
     */
    private fun initTagList(view: RecyclerView, array: ArrayList<String>,check_array: ArrayList<Boolean>,posa:Int,childId:ArrayList<String>) {
        var pos=0
        Tool_Data.getInstance().get(Utils.getApp(),"StudeadName","")
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.child_choose, array) {
            override fun convert(helper: BaseViewHolder, item: String) {
                // pos is shared by every binding of this child adapter, so it holds only the index
                // of the tag bound most recently.
                pos = helper.layoutPosition
                Log.d("tagslearn",childId.get(pos))
                pos++
                helper.setText(R.id.item_child_name, item)
                try {
                    // After the increment, pos-1 equals the layout position. Binding tag 2 reads
                    // check_array[2], and if that index is missing the toast shows the one-based
                    // value, Error:3.
                    if (check_array.get(pos-1)){
                        helper.setTextColor(R.id.item_child_name,Utils.getApp().resources.getColor(R.color.child_check_yes))
                        helper.setBackgroundRes(R.id.item_child_name,R.drawable.child_chece_yes)
                    }else{
                        helper.setTextColor(R.id.item_child_name,Utils.getApp().resources.getColor(R.color.child_check_no))
                        helper.setBackgroundRes(R.id.item_child_name,R.drawable.child_chece_no)
                    }
                }catch (e:Exception){
                    ToastTool.show("Error:"+pos)
                }

            }
        }
        // Vertical scrolling is disabled so the tag grid does not scroll on its own inside the
        // parent row.
        view?.layoutManager = object : StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL) {
            override fun canScrollVertically(): Boolean {
                return false
            }
            override fun canScrollHorizontally() = true
        }
        view?.adapter = adapter
        // Here position is the tag index within this row, and posa is the row index captured when
        // the row was bound.
        adapter.setOnItemClickListener { adapter, view, position ->
            val tx = view.findViewById<TextView>(R.id.item_child_name)
            val chose = chose_bean()
            chose.now_item=position
            chose.now=posa
            val childId= childId!!.get(position)
            chose.learn_id=childId
            EventBus.getDefault().post(chose)

        }
    }

}
