/*
 * Binds chat message rows, where each GroupBean's viewType selects others' text, others' image,
 * own text or own image. getItemViewType returns the item's own viewType, initLayout maps it to
 * one of four chat_item layouts, and convert registers child click ids before the per-type routine
 * fills avatar, sender name, body and send state. Own rows also show a loading gif while
 * sendSuccess is 0, using view and drawable fields that every own-row bind overwrites.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter

import android.content.Context
import android.view.View

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.GroupBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

import pl.droidsonroids.gif.GifImageView

class MessageChatGroupAndTeacherAdapter(context: Context, data: List<GroupBean>) : BaseAdapter<GroupBean>(context, data) {
    /**
     * Of these codes, only 3 to 6 are handled by initLayout, convert and LoadChildViewListener; an
     * item's viewType is compared against them directly.
     */
    val GroupChat = 1
    val TeacherChat = 2
    val other_text = 3
    val mine_text = 4
    val other_img = 5
    val mine_img = 6
    /**
     * Shared across binds: each own-row bind reassigns isSend to that row's state view, so between
     * binds it points at the last own row bound.
     */
    private var isSend: GifImageView? = null
    internal var gifDrawable: pl.droidsonroids.gif.GifDrawable? = null

    protected override fun initLayout(viewType: Int): Int {
        if (viewType == other_text) {
            return R.layout.chat_item_link_one
        } else if (viewType == other_img) {
            return R.layout.chat_item_img_one
        } else if (viewType == mine_text) {
            return R.layout.chat_item_link_two
        } else if (viewType == mine_img) {
            return R.layout.chat_item_img_two
        }
        // A viewType outside 3 to 6 yields layout id 0, and convert then binds nothing for it.
        return 0
    }

    override fun getItemViewType(position: Int): Int {

        return getItem(position).viewType
    }

    /**
     * Listener ids are registered before the content is filled; a null item throws at the
     * force-unwrap, and an unmatched type gets neither listeners nor content.
     */
    override fun convert(helper: BaseHolder?, item: GroupBean?, position: Int) {
        LoadChildViewListener(helper, item!!)
        val type = item.viewType
        when (type) {
            other_text -> otherTextLoad(helper, item)
            other_img -> otherimgLoad(helper, item)
            mine_text -> mineTextLoad(helper, item)
            mine_img -> mineimgLoad(helper, item)
        }
    }

    /**
     * Registers the avatar and the message body for clicks and the body also for long clicks;
     * other people's rows use the Left ids and own rows the Right ids, matching the views in their
     * layouts.
     */
    private fun LoadChildViewListener(holder: BaseHolder?, item: GroupBean?) {
        val type = item!!.viewType
        when (type) {
            other_text -> {
                holder!!.addOnChildClickListener(R.id.headeLeft)
                        .addOnChildClickListener(R.id.tv_link_Left)
                        .addOnChildLongClickListener(R.id.tv_link_Left)
            }
            other_img -> {
                holder!!.addOnChildClickListener(R.id.headeLeft)
                        .addOnChildClickListener(R.id.tv_img_Left)
                        .addOnChildLongClickListener(R.id.tv_img_Left)
            }
            mine_text -> {
                holder!!.addOnChildClickListener(R.id.headeRight)
                        .addOnChildClickListener(R.id.tv_link_right)
                        .addOnChildLongClickListener(R.id.tv_link_right)
            }
            mine_img -> {
                holder!!.addOnChildClickListener(R.id.headeRight)
                        .addOnChildClickListener(R.id.tv_img_Right)
                        .addOnChildLongClickListener(R.id.tv_img_Right)
            }
        }
    }

    private fun otherTextLoad(holder: BaseHolder?, item: GroupBean?) {
        // messageUseHeadimg must be non-null or the force-unwrap throws before anything is bound.
        PicassoUtils.loadNormalFile(item!!.messageUseHeadimg!!, holder!!.getView(R.id.headeLeft))
        holder.setText(R.id.tv_link_Left, item.MessageBody)
        holder.setText(R.id.listName, item.messageUserName)
        // Others' rows have no sending state: only 1 selects statesuccess, and 0, 2 or any other
        // value show statefailed.
        when (item.sendSuccess) {
            1 -> holder.setBackgroundRes(R.id.stateImg, R.drawable.statesuccess)
            2 -> holder.setBackgroundRes(R.id.stateImg, R.drawable.statefailed)
            else -> holder.setBackgroundRes(R.id.stateImg, R.drawable.statefailed)
        }
    }

    private fun otherimgLoad(holder: BaseHolder?, item: GroupBean?) {
        PicassoUtils.loadNormalFile(item!!.messageUseHeadimg!!, holder!!.getView(R.id.headeLeft))
        // MessageIMGbody is loaded as a file into the image view and, like the avatar path, must
        // be non-null.
        PicassoUtils.loadNormalFile(item.MessageIMGbody!!, holder.getView(R.id.tv_img_Left))
        holder.setText(R.id.listName, item.messageUserName)
        when (item.sendSuccess) {
            1 -> holder.setBackgroundRes(R.id.stateImg, R.drawable.statesuccess)
            2 -> holder.setBackgroundRes(R.id.stateImg, R.drawable.statefailed)
            else -> holder.setBackgroundRes(R.id.stateImg, R.drawable.statefailed)
        }
    }

    private fun mineTextLoad(holder: BaseHolder?, item: GroupBean?) {
        PicassoUtils.loadNormalFile(item!!.messageUseHeadimg!!, holder!!.getView(R.id.headeRight))
        holder.setText(R.id.tv_link_right, item.MessageBody)
        holder.setText(R.id.listName, item.messageUserName)
        // The cast assumes the state view in the own text layout is a GifImageView; otherwise a
        // ClassCastException is thrown.
        isSend=holder.getView(R.id.state) as GifImageView
        // While sending (0) only the gif is shown and stateImg keeps whatever background it had;
        // for 1, 2 and other values the gif is hidden and stateImg is set.
        when (item.sendSuccess) {
            // 0: still sending, show the loading gif
            0 ->
            {
                isSend!!.visibility=View.VISIBLE
                // Uses the gifDrawable field, creating it here when no image row has made one yet,
                // so text rows otherwise reuse the last drawable made by an image row.
                if (gifDrawable == null) {
                    gifDrawable = pl.droidsonroids.gif.GifDrawable(Utils.getApp().resources, R.mipmap.loadmessage)
                }
                isSend!!.setImageDrawable(gifDrawable)
            }
            1 -> {
                isSend!!.visibility=View.GONE
                holder.setBackgroundRes(R.id.stateImg, R.drawable.statesuccess)
            }
            2 -> {
                isSend!!.visibility=View.GONE
                holder.setBackgroundRes(R.id.stateImg, R.drawable.statefailed)
            }
            else -> {
                isSend!!.visibility=View.GONE
                holder.setBackgroundRes(R.id.stateImg, R.drawable.statefailed)
            }
        }
    }

    private fun mineimgLoad(holder: BaseHolder?, item: GroupBean?) {
        PicassoUtils.loadNormalFile(item!!.messageUseHeadimg!!, holder!!.getView(R.id.headeRight))
        PicassoUtils.loadNormalFile(item.MessageIMGbody!!, holder.getView(R.id.tv_img_Right))
        holder.setText(R.id.listName, item.messageUserName)
        isSend=holder.getView(R.id.state) as GifImageView
        // Built on every own image bind, whatever sendSuccess is, replacing the shared field
        // before the state is checked.
        gifDrawable = pl.droidsonroids.gif.GifDrawable(Utils.getApp().resources, R.mipmap.loadmessage)
        when (item.sendSuccess) {
            // 0: still sending, show the loading gif
            0 ->
            {
                isSend!!.visibility=View.VISIBLE
                isSend!!.setImageDrawable(gifDrawable)
            }
            // As in mineTextLoad, the success and failure branches hide the gif and set stateImg.
            1 -> {
                isSend!!.visibility=View.GONE
                holder.setBackgroundRes(R.id.stateImg, R.drawable.statesuccess)
            }
            2 -> {
                isSend!!.visibility=View.GONE
                holder.setBackgroundRes(R.id.stateImg, R.drawable.statefailed)
            }
            else -> {
                isSend!!.visibility=View.GONE
                holder.setBackgroundRes(R.id.stateImg, R.drawable.statefailed)
            }
        }
    }


}
