/*
 * Shows a full-width input dialog anchored at the bottom of the screen, with one text field and
 * one button. setYesOnclickListener must be called before the dialog is first shown, because
 * onCreate sets the button label from the stored text and the click handler writes into the stored
 * TextView. On a click it runs the listener. Then, if the field has text, it copies that text into
 * the TextView and posts a Bean_bus carrying it on the default EventBus.
 */
package com.teldalin.caishiwangxiao.Tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean_bus;

import org.greenrobot.eventbus.EventBus;

public class CustomDialog extends Dialog {
    private onYesOnclickListener yesOnclickListener;
    private String text_body;
    private Context context;
    private TextView type;
    EditText et_input;
    Button btn;
    public String name="";

    public CustomDialog(Context context) {
        // Theme 0 lets Dialog use the context's default dialog theme.
        this(context, 0);
    }


    public CustomDialog( Context context,int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edittext);//加载布局
        setCanceledOnTouchOutside(true);//点击外部取消
        setCancelable(true);//点击back取消
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        et_input = findViewById(R.id.ed);
        btn = findViewById(R.id.put);
        // text_body is read only here, once, so calling setYesOnclickListener after the first show
        // does not change the label.
        btn.setText(text_body);

        initEvent();
    }



    private void initEvent() {
        //确定
        btn.setOnClickListener(v -> {
            // With no listener set, a click does nothing, not even the empty check.
            if (yesOnclickListener != null) {
                // The listener runs before the input is checked, so it fires even when the field
                // is empty.
                yesOnclickListener.onYesOnclick();
                if (TextUtils.isEmpty(et_input.getText())) {
                    ToastTool.Companion.show("请输入后再提交");
                } else {
                        // Shows the entered text in the TextView given to setYesOnclickListener.
                        type.setText(String.valueOf(et_input.getText()));
                    Bean_bus bean_bus=new Bean_bus();
                    bean_bus.setName_user(String.valueOf(et_input.getText()));
                    // Subscribers to Bean_bus on the default EventBus receive the name; nothing
                    // here dismisses the dialog, so it stays open after a submit.
                    EventBus.getDefault().post(bean_bus);
                }

            }
        });
    }



    /**
     * 请输入内容
     * @param type
     * @param content
     * @param yesOnclickListener
     */
    public void setYesOnclickListener(TextView type, Context context, String content, onYesOnclickListener yesOnclickListener) {
        // Stores what onCreate and the click handler read later; content becomes the button label.
        this.context=context;
        this.type=type;
        this.text_body=content;
        this.yesOnclickListener = yesOnclickListener;
    }

    /**
     * 一个按钮监听
     */

    public interface onYesOnclickListener {
        void onYesOnclick();
    }
}
