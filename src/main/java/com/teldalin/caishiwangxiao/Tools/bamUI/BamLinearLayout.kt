/*
 * LinearLayout that plays the BamUI press animation around its normal touch handling. On DOWN it
 * starts the sink-and-tilt and keeps the returned pivot, and on UP or CANCEL it runs the matching
 * release. superb, switched by openSuperb and closeSuperb, decides whether a press may tilt or
 * only shrinks, and a change applies from the next DOWN.
 */
package com.teldalin.caishiwangxiao.Tools.bamUI

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * LinearLayout that animates on touch through BamUI, like BamButton.
 */
class BamLinearLayout : LinearLayout {
    // 记录按下时返回的支点 方便 ACTION_UP 再取出
    private var pivot = 0
    // 控制是否开启卓越的效果
    private var superb = true

    /**
     * Made clickable so super.onTouchEvent returns true on DOWN; otherwise no UP or CANCEL would
     * arrive and the layout would stay pressed.
     */
    constructor(context: Context) : super(context) {
        isClickable = true
        // Clearing the state list animator drops the default pressed elevation, leaving only the
        // BamUI animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) stateListAnimator = null
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isClickable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) stateListAnimator = null
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        isClickable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) stateListAnimator = null
    }

    /** 开启卓越的效果 */
    fun openSuperb() {
        superb = true
    }

    /** 关闭卓越的效果 */
    fun closeSuperb() {
        superb = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // The value from the down animation is kept so the matching up animation is started
            // with the same pivot.
            MotionEvent.ACTION_DOWN -> pivot = BamUI.startAnimDown(this, superb, event.x, event.y)
            // CANCEL is handled like UP so the button is restored when a gesture is taken away,
            // for example by a scrolling parent.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> BamUI.startAnimUp(this, pivot)
        }
        // Click and long-click handling still run in the platform code after the animation.
        return super.onTouchEvent(event)
    }

}
