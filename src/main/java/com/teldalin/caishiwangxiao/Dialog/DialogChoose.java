/*
 * Shows a yes/no dialog built from the dialog_choose layout. Setters only store the title, message
 * and button captions, and onCreate applies them once the views exist. Callers set the text and
 * both callbacks before show(). onCreate then binds the views, copies the stored strings onto them
 * and wires each button to its callback, wrapping each click in instrumentation enter/exit hooks.
 * Neither button closes the dialog here, so the callbacks decide whether to dismiss it.
 */
package com.teldalin.caishiwangxiao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldalin.caishiwangxiao.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class DialogChoose extends Dialog implements View.OnClickListener {

    private Button yes;//确定按钮
    private Button no;//取消按钮
    private TextView titleTV;//消息标题文本
    private TextView message;//消息提示文本
    private String titleStr;//从外界设置的title文本
    private String messageStr;//从外界设置的消息文本
    //确定文本和取消文本的显示内容
    private String yesStr, noStr;
    /**
     * Either listener may stay null; a click on its button then runs only the instrumentation
     * hooks.
     */
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    public DialogChoose(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * A null caption keeps the earlier caption, or the layout's own text, while the listener is
     * replaced even when it is null.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose);
        // Outside touches are ignored, so the dialog closes only through code or the back key.
        setCanceledOnTouchOutside(false);
        // Order matters: initView must find the views before initData writes text into them and
        // initEvent attaches listeners, or both would hit null fields.
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        titleTV = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
    }

    private void initData() {
        if (titleStr != null) {
            titleTV.setText(titleStr);
        }
        if (messageStr != null) {
            message.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);//插桩方法
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }

                NBSActionInstrumentation.onClickEventExit();//插桩方法

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);//插桩方法
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
                NBSActionInstrumentation.onClickEventExit();//插桩方法
            }
        });
    }

    /**
     * Overloads Dialog.setTitle(CharSequence), and a String argument picks this version. It only
     * stores the text, and initData applies it in onCreate, so calling it after the dialog was
     * first shown changes nothing on screen.
     */
    public void setTitle(String title) {
        titleStr = title;
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    /**
     * Required by View.OnClickListener, but no view in this class is given this listener; it only
     * calls the instrumentation hooks.
     */
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);//插桩方法
        NBSActionInstrumentation.onClickEventExit();//插桩方法
    }
}
