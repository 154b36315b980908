// Stand-in for bm-x PhotoView (com.bm.library): an ImageView that, once enabled, zooms with two
// fingers and on double tap (up to maxScale), and animates from/to another view's Info.
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private int animaDuring = 340;
    private float maxScale = 2.5f;
    private Interpolator interpolator;
    private boolean enabled;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = clamp(getScaleX() * detector.getScaleFactor());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScaleX() > 1f ? 1f : maxScale;
                animate().scaleX(scale).scaleY(scale).setDuration(animaDuring).setInterpolator(interpolator).start();
                return true;
            }
        });
    }

    /** turns zooming on */
    public void enable() {
        enabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            scaleDetector.onTouchEvent(event);
            tapDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event) || enabled;
    }

    private float clamp(float scale) {
        return Math.max(1f, Math.min(maxScale, scale));
    }

    /** where this view is on the screen */
    public Info getInfo() {
        int[] at = new int[2];
        getLocationOnScreen(at);
        return new Info(new RectF(at[0], at[1], at[0] + getWidth(), at[1] + getHeight()));
    }

    /** grows from the given place into this view */
    public void animaFrom(Info from) {
        Info here = getInfo();
        if (from.rect.width() <= 0 || here.rect.width() <= 0) return;
        setPivotX(0);
        setPivotY(0);
        setTranslationX(from.rect.left - here.rect.left);
        setTranslationY(from.rect.top - here.rect.top);
        setScaleX(from.rect.width() / here.rect.width());
        setScaleY(from.rect.height() / Math.max(1f, here.rect.height()));
        animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f)
                .setDuration(animaDuring).setInterpolator(interpolator).start();
    }

    /** shrinks into the given place, then runs completeCallBack */
    public void animaTo(Info to, Runnable completeCallBack) {
        Info here = getInfo();
        if (to.rect.width() <= 0 || here.rect.width() <= 0) {
            if (completeCallBack != null) completeCallBack.run();
            return;
        }
        setPivotX(0);
        setPivotY(0);
        animate().translationX(to.rect.left - here.rect.left).translationY(to.rect.top - here.rect.top)
                .scaleX(to.rect.width() / here.rect.width()).scaleY(to.rect.height() / Math.max(1f, here.rect.height()))
                .setDuration(animaDuring).setInterpolator(interpolator).start();
        if (completeCallBack != null) postDelayed(completeCallBack, animaDuring);
    }

    public int getAnimaDuring() {
        return animaDuring;
    }

    public void setAnimaDuring(int during) {
        animaDuring = during;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
