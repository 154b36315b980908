/*
 * Round, draggable floating button that show() adds over an activity's content. onTouchEvent moves
 * the button by translation once a finger has moved past the touch slop, then still passes every
 * event to TextView. A click therefore still fires at the end of a drag, and Stata lets click
 * handlers tell a drag from a tap. Dragging only works when the view is clickable, for example
 * after setOnClickListener, because otherwise super.onTouchEvent returns false on DOWN and no MOVE
 * follows.
 */
package com.teldalin.caishiwangxiao.Tools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Floating "提问" button over the screen. It can be dragged; Stata is true when the last touch
 * was a drag, so the click that ends it can be told apart from a tap.
 */
@SuppressLint("ViewConstructor")
open class ChatView(context: Context, label: String = "提问") : TextView(context) {
    /**
     * Reset on every DOWN and set by the first MOVE that crosses the slop, so it describes the
     * current or latest gesture.
     */
    var Stata = false
        private set
    private var downX = 0f
    private var downY = 0f
    /**
     * Distance in pixels a finger may wander before a touch counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        text = label
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        textSize = 14f
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor("#FF6A3D"))
        }
    }

    /**
     * Puts the button on the activity's content view, bottom right.
     */
    fun show() {
        // Does nothing when the context is not an Activity or the button is already attached, so
        // repeated calls add it only once.
        val content = (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (parent != null) return
        val size = DensityTool.dip2px(context, 56f)
        val margin = DensityTool.dip2px(context, 16f)
        val params = FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.END)
        // The bottom margin is five times the others. At density 2, size is 112 px, the side
        // margins are 32 px and the bottom margin is 160 px.
        params.setMargins(margin, margin, margin, margin * 5)
        content.addView(this, params)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                Stata = false
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                // Once a drag has begun, every move follows the finger, even below the slop.
                if (Stata || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    Stata = true
                    // Anchors are reset after each step, so dx and dy are the movement since the
                    // previous MOVE, and adding them to translation keeps the button under the
                    // finger.
                    translationX += dx
                    translationY += dy
                    downX = event.rawX
                    downY = event.rawY
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
