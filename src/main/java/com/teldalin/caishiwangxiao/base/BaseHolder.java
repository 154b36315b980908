/*
 * View holder for RecyclerView rows that caches child views by id and offers chained setters for
 * text, visibility, images and colours. The click and long-click helpers make a child clickable,
 * remember its id, and send events to the listeners held by the BaseAdapter set through
 * setAdapter, passing the layout position. A shared flag with a one-second timer can drop repeated
 * clicks. setAdapter must be called before a registered child is clicked, because the listeners
 * read adapter at click time.
 */
package com.teldalin.caishiwangxiao.base;

import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;

public class BaseHolder extends RecyclerView.ViewHolder {
    /**
     * TimeBack clears it and the timer sets it again. It is shared by all children of this holder,
     * so a throttled click on one child also blocks the others for the window.
     */
    private Boolean CanOnclick = true;
    /**
     * One value for all children. Each add call overwrites it, and the listeners that check it
     * read the current value at click time, so the last registration decides for every listener
     * that checks it.
     */
    private Boolean UseTimeBack =false ;

    /**
     * A null returned by findViewById is stored as null, so a missing id is looked up again on
     * every call.
     */
    private SparseArray<View> mViewArr = new SparseArray<>();
    /**
     * Insertion-ordered sets of registered ids; registering the same id twice keeps one entry.
     */
    private LinkedHashSet<Integer> childClickIdS = new LinkedHashSet<>();
    private LinkedHashSet<Integer> childLongClickIdS = new LinkedHashSet<>();
    private BaseAdapter<?> adapter;



    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Unchecked cast: T must match the view's real class, or a ClassCastException is thrown where
     * the result is used.
     */
    public final <T extends View> T getView(int id) {
        if (mViewArr.get(id) == null) {
            mViewArr.put(id, itemView.findViewById(id));
        }
        return (T) mViewArr.get(id);
    }

    public BaseHolder setText(int id, CharSequence cs) {
        ((TextView) getView(id)).setText(cs);
        return this;
    }

    public BaseHolder setVisibility(int id, int visibility) {
        // Skips the setter when the visibility is unchanged.
        if (visibility != getView(id).getVisibility()) {
            getView(id).setVisibility(visibility);
        }
        return this;
    }

    public BaseHolder setImageRes(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public BaseHolder setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
        return this;
    }

    public BaseHolder setBackgroundColor(int id, int color) {
        getView(id).setBackgroundColor(color);
        return this;
    }

    /**
     * Passes the id to setBackgroundResource, so it expects a resource id, not a colour value.
     */
    public BaseHolder setBackgroundRes(int id, int color) {
        getView(id).setBackgroundResource(color);
        return this;
    }


    /**
     * Sets UseTimeBack to true, but this listener never reads it, so these clicks are never
     * throttled. The value does affect other listeners that read it.
     */
    public BaseHolder addOnChildClickListener(int id) {
        UseTimeBack = true;
        childClickIdS.add(id);
        View v = getView(id);

        if (!v.isClickable()) {
            v.setClickable(true);

        }
        v.setOnClickListener(view ->
                adapter.getOnChildClickListener()
                        .click(view, getLayoutPosition())
        );
        return this;
    }

    /**
     * When timeback is true, a click within about a second of an earlier throttled click is
     * dropped.
     */
    public BaseHolder addOnChildClickListener(int id,Boolean timeback) {
        UseTimeBack = timeback;
        childClickIdS.add(id);
        View v = getView(id);

        if (!v.isClickable()) {
            v.setClickable(true);

        }
        v.setOnClickListener(view -> {
            if (UseTimeBack) {
                if (!TimeBack()) {
                    return;
                }
            }
            adapter.getOnChildClickListener()
                    .click(view, getLayoutPosition());
        });
        return this;
    }

    /**
     * Sets UseTimeBack to false, so throttled listeners on other children stop throttling.
     * Returning true consumes the long press.
     */
    public void addOnChildLongClickListener(int id) {
        UseTimeBack = false;
        childLongClickIdS.add(id);
        View v = getView(id);

        if (!v.isClickable()) {
            v.setClickable(true);
        }
        v.setOnLongClickListener(view -> {

            if (UseTimeBack) {
                if (!TimeBack()) {
                    return false;
                }
                adapter.getOnChildLongClickListener()
                        .longClick(view, getLayoutPosition());
                return true;
            } else {
                adapter.getOnChildLongClickListener()
                        .longClick(view, getLayoutPosition());
                return true;
            }



        });
    }

    /**
     * Like the one-argument form, but the flag decides throttling. A dropped long press returns
     * false, which lets the system treat it as unconsumed.
     */
    public void addOnChildLongClickListener(int id,Boolean timeback) {
        UseTimeBack = timeback;
        childLongClickIdS.add(id);
        View v = getView(id);

        if (!v.isClickable()) {
            v.setClickable(true);
        }
        v.setOnLongClickListener(view -> {

            if (UseTimeBack) {
                if (!TimeBack()) {
                    return false;
                }
                adapter.getOnChildLongClickListener()
                        .longClick(view, getLayoutPosition());
                return true;

            } else {
                adapter.getOnChildLongClickListener()
                        .longClick(view, getLayoutPosition());
                return true;
            }



        });
    }














    /**
     * Must run before any registered child is clicked. Otherwise the click listeners have no
     * adapter to read.
     */
    public void setAdapter(BaseAdapter<?> adapter) {
        this.adapter = adapter;
    }


    // Blocks further clicks until the timer re-enables them
    private boolean TimeBack  () {
        // Example: with clicks at 0 ms and 400 ms, only the first passes. The timer sets the flag
        // again at about 1000 ms.
        if (!CanOnclick) {
            return false;
        }
        CanOnclick = false;

        time();


        return true;
    }




private void time (){
    // CountDownTimer delivers its callbacks on the looper of the thread that started it, here the
    // UI thread of the click. Ticks every 750 ms do nothing, and onFinish fires after 1000 ms.
    new CountDownTimer(1000,750) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            CanOnclick= true;
        }
    }.start();



}







}
