/*
 * Fades a view in or out with an AlphaAnimation. The show state makes the view visible and
 * animates fromAlpha to toAlpha. The hidden state makes it invisible at once and plays the same
 * range backwards. A listener clears the animation from the view when it ends.
 */
package com.teldalin.caishiwangxiao.Tools;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {
    public enum AnimationState
    {
        STATE_SHOW,
        STATE_HIDDEN;
    }

    public static void showAndHiddenAnimation(final View view, AnimationState animationState, long duration, float fromAlpha, float toAlpha) {
        if (animationState == AnimationState.STATE_SHOW) {
            view.setVisibility(View.VISIBLE);
        } else if (animationState == AnimationState.STATE_HIDDEN) {
            view.setVisibility(View.INVISIBLE);
            // The swap lets callers pass one range for both states: 0 to 1 fades in when shown and
            // runs 1 to 0 when hidden.
            float temp = fromAlpha;
            fromAlpha = toAlpha;
            toAlpha = temp;
        } else {
            // 无状态时透明度保持不变
            toAlpha = fromAlpha;
        }
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing drops the animation, so fill-after no longer holds the last alpha and
                // the view's visibility alone decides what shows.
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(animation);
        animation.start();
    }
}
