package com.teldalin.caishiwangxiao.Tools;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class SoftKeyboardUtil {

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Context context, List<View> views) {
        if (views == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each view's window token is sent separately, so views in different windows each get
        // their own hide request.
        for (View view : views) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 判断是否点击到输入框 自动隐藏软键盘
     */
    public static void hide(Activity activity, MotionEvent ev) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = activity.getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(activity, v.getWindowToken());
            }
        }
    }

    /**
     * 根据点击的坐标位置与view所在坐标位置的关系判断是否隐藏软键盘
     */
    private static boolean isHideInput(View v, MotionEvent ev) {
        // Only a focused EditText qualifies; a null or other focused view returns false and leaves
        // the keyboard alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // A touch exactly on an edge counts as outside. Example: a field at left 100 with
            // width 200 gives right 300, so x 300 hides the keyboard while x 150 keeps it,
            // provided y is also inside.
            return !(ev.getX() > left) || !(ev.getX() < right)
                    || !(ev.getY() > top) || !(ev.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private static void HideSoftInput(Activity activity, IBinder token) {
        // A view not attached to a window has a null token, and then no hide is requested.
        if (token != null) {
            InputMethodManager im = (InputMethodManager)activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
