/*
 * Shared press animation of BamImageView and BamLinearLayout. startAnimDown picks a tilt direction
 * from where the touch landed, shrinks the view to 95 percent, tilts it 8 degrees and returns the
 * chosen PIVOT_ value. The view keeps that value and hands it to startAnimUp on release, which
 * scales back to full size and zeroes only the axis that was tilted.
 */
package com.teldalin.caishiwangxiao.Tools.bamUI

import android.view.View

/**
 * Press animation of the Bam views: the view sinks a little when pressed; with the superb effect
 * it also tilts away from the edge that was touched.
 */
object BamUI {
    private const val DURATION = 150L
    private const val SCALE = 0.95f
    private const val ANGLE = 8f

    const val PIVOT_CENTER = 0
    const val PIVOT_LEFT = 1
    const val PIVOT_RIGHT = 2
    const val PIVOT_TOP = 3
    const val PIVOT_BOTTOM = 4

    /**
     * Starts the pressed animation and returns the pivot it used, for startAnimUp.
     */
    @JvmStatic
    fun startAnimDown(view: View, superb: Boolean, x: Float, y: Float): Int {
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        // Left and right thirds are tested before top and bottom, so a corner touch tilts
        // sideways. With w=300 and h=90, x=50 gives PIVOT_LEFT, x=150 with y=20 gives PIVOT_TOP,
        // and x=150 with y=45 gives PIVOT_CENTER, which only shrinks.
        val pivot = when {
            // A view not yet laid out has zero size, so it falls back to the center.
            !superb || w <= 0 || h <= 0 -> PIVOT_CENTER
            x < w / 3 -> PIVOT_LEFT
            x > w * 2 / 3 -> PIVOT_RIGHT
            y < h / 3 -> PIVOT_TOP
            y > h * 2 / 3 -> PIVOT_BOTTOM
            else -> PIVOT_CENTER
        }
        // Scale and rotation always turn around the center; the PIVOT_ value only sets which way
        // the view tilts.
        view.pivotX = w / 2
        view.pivotY = h / 2
        // view.animate() reuses the view's ViewPropertyAnimator, which starts from the current
        // values, so a release begun mid-press runs from wherever the press had reached.
        val anim = view.animate().setDuration(DURATION).scaleX(SCALE).scaleY(SCALE)
        when (pivot) {
            PIVOT_LEFT -> anim.rotationY(-ANGLE)
            PIVOT_RIGHT -> anim.rotationY(ANGLE)
            PIVOT_TOP -> anim.rotationX(ANGLE)
            PIVOT_BOTTOM -> anim.rotationX(-ANGLE)
        }
        anim.start()
        return pivot
    }

    /**
     * Puts the view back from the pressed animation started with this pivot.
     */
    @JvmStatic
    fun startAnimUp(view: View, pivot: Int) {
        val anim = view.animate().setDuration(DURATION).scaleX(1f).scaleY(1f)
        // PIVOT_CENTER rotated nothing, so only the scale is restored.
        when (pivot) {
            PIVOT_LEFT, PIVOT_RIGHT -> anim.rotationY(0f)
            PIVOT_TOP, PIVOT_BOTTOM -> anim.rotationX(0f)
        }
        anim.start()
    }
}
