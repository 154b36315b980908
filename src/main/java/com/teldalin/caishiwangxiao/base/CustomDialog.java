/*
 * Dialog whose content is one inflated layout, configured through Builder. setView inflates the
 * layout and addViewOnclick wires clicks on it. build hands the view, animation style and
 * outside-touch rule to the private constructor, which applies them under the CustomDialogStyle
 * theme. findView searches that same view.
 */
package com.teldalin.caishiwangxiao.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

import com.teldalin.caishiwangxiao.R;

/**
 * Dialog built from a layout: CustomDialog.Builder(context).setView(layout).setDialogAnim(style)
 * .cancelTouchout(false).build(), then findView(id) to reach its views.
 */
public class CustomDialog extends Dialog {

    private final View view;

    private CustomDialog(Builder builder) {
        super(builder.context, R.style.CustomDialogStyle);
        // builder.view must have been set by setView beforehand; the constructor uses it as the
        // whole content.
        view = builder.view;
        setContentView(view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        Window window = getWindow();
        // 0 means no animation was chosen, so the window keeps the theme's animations.
        if (window != null && builder.animStyle != 0) {
            window.setWindowAnimations(builder.animStyle);
        }
    }

    public <T extends View> T findView(@IdRes int id) {
        return view.findViewById(id);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int animStyle;
        /**
         * Outside touches cancel by default, as they do for a plain Dialog.
         */
        private boolean cancelTouchout = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(@LayoutRes int layoutId) {
            // Inflated without a parent, so the inflater does not apply the root's layout params.
            view = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        public Builder setDialogAnim(@StyleRes int style) {
            animStyle = style;
            return this;
        }

        public Builder cancelTouchout(boolean cancel) {
            cancelTouchout = cancel;
            return this;
        }

        public Builder addViewOnclick(@IdRes int id, View.OnClickListener listener) {
            // Requires setView first; otherwise view is null and this throws NullPointerException.
            view.findViewById(id).setOnClickListener(listener);
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
