/*
 * Animates a TextView counting up from zero to a target number, shown with two decimals or as a
 * whole number. Each public method builds a ValueAnimator whose only value is the TextView itself.
 * On every frame the evaluator ignores the animated value and writes the target times the fraction
 * into that view.
 */
package com.teldalin.caishiwangxiao.Tools;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.widget.TextView;

import java.text.DecimalFormat;

public class AnimationUtil {


    /**
     * Example: money 12.5 at fraction 0.4 shows 5.00, and at the end, with fraction 1, the view
     * shows 12.50.
     */
    public static void addTextViewAddAnim(TextView n1, double money, int Duration) {
        ValueAnimator valAnim = ValueAnimator.ofObject(new TextViewEvaluator(money), n1);
        valAnim.setDuration(Duration);// 动画时长
        valAnim.start();// 启动动画
    }


    /**
     * The second parameter is the target number and the third is the length in milliseconds; this
     * overload is chosen only when the target is an int.
     */
    public static void addTextViewAddAnim(TextView n1, int duration, int Duration) {
        ValueAnimator valAnim = ValueAnimator.ofObject(new TextViewEvaluatorInt(duration), n1);
        valAnim.setDuration(Duration);// 动画时长
        valAnim.start();// 启动动画
    }

    static class TextViewEvaluatorInt implements TypeEvaluator {
        private int value = 0;

        /**
         * 构造函数传递 目标值
         *
         * @param value
         */
        TextViewEvaluatorInt(int value) {
            this.value = value;
        }

        @Override// fraction 是0-1 插值分数  startValue 起始值  endValue 用于显示数值的TextView
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            TextView n1 = (TextView) endValue;// 参数3： View类型，用于动画执行时显示数值
            // value * fraction is a float rounded by the #0 pattern with half-even rounding, so
            // target 7 at fraction 0.5 gives 3.5 and shows 4.
            n1.setText(new DecimalFormat("#0").format(value * fraction));
            return startValue;// 返回起始值
        }
    }

    static class TextViewEvaluator implements TypeEvaluator {

        private double value = 0.00;

        /**
         * 构造函数传递目标值
         *
         * @param value
         */
        TextViewEvaluator(double value) {
            this.value = value;
        }

        @Override// fraction 是0-1 插值分数  startValue 起始值  endValue 用于显示数值的TextView
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            TextView n1 = (TextView) endValue;// 参数3： View类型，用于动画执行时显示数值
            n1.setText(new DecimalFormat("#0.00").format(value * fraction));
            return startValue;// 返回起始值
        }
    }

}
