/*
 * Shows a centered confirm/cancel dialog with one message line. The message can be set before or
 * after the dialog is created: setMessage stores it, and onCreate applies the stored text once the
 * views exist. Confirm runs the optional listener and then dismisses; cancel and touches outside
 * only dismiss.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.teldalin.caishiwangxiao.R;
import com.zhy.autolayout.utils.AutoUtils;

public class PromptNormalDialog extends Dialog {

    private OnConfirmListener mListener;
    /**
     * Kept for inflating the layout in onCreate, which runs after the constructor.
     */
    private Context mContext;

    private TextView tvMessage;
    private String message;

    public PromptNormalDialog(Context context) {
        super(context, R.style.KouDaQiangDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.prompt_normal_dialog, null, false);

        AutoUtils.autoSize(view);
        setContentView(view);

        // On a 1080-pixel-wide display the width works out to (int) 901.476 = 901 pixels; only the
        // width is changed.
        WindowManager m = getWindow().getWindowManager();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();  //获取对话框当前的参数值
        layoutParams.width = (int) (m.getDefaultDisplay().getWidth() * 0.8347); //宽度为屏幕宽度*0.8347
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);        // true ==> 按控件dialog外时关闭dialog
        getWindow().setGravity(Gravity.CENTER);  // 设置弹出框的显示位置

        tvMessage = view.findViewById(R.id.tv_message);
        // An empty or null stored message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        view.findViewById(R.id.tv_confirm).setOnClickListener(view1 -> {
            // The listener is optional; without it, confirm behaves like cancel.
            if (mListener != null) {
                mListener.confirm();
            }
            dismiss();
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> {
            dismiss();
        });
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the view is still null, so the text is only stored and is applied there.
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void confirm();
    }

}
