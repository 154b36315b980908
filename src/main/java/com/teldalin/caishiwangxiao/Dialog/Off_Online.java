/*
 * A yes/no dialog like DialogChoose, but built from the dialog layout, with lambda click handlers
 * and no instrumentation around them. setTitle and setMessage work before or after creation,
 * because they also update the views once those exist. Button captions given through the listener
 * setters are applied only in onCreate. Outside touches do not cancel the dialog, and neither
 * button dismisses it, which leaves that to the callbacks.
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

public class Off_Online extends Dialog implements View.OnClickListener {
    public Off_Online(Context context, int themeResId) {
        super(context, themeResId);
    }

    private Button yes;//确定按钮
    private Button no;//取消按钮
    private TextView titleTV;//消息标题文本
    private TextView message;//消息提示文本
    private String titleStr;//从外界设置的title文本
    private String messageStr;//从外界设置的消息文本
    //确定文本和取消文本的显示内容
    private String yesStr, noStr;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    /**
     * A null caption keeps the earlier one, while the listener is always replaced; a caption
     * changed after onCreate is stored but never shown.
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
        setContentView(R.layout.dialog);
        setCanceledOnTouchOutside(false);
        // initView must run first so that initData and initEvent find non-null views.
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
        yes.setOnClickListener(view -> {
            if (yesOnclickListener != null) {
                yesOnclickListener.onYesOnclick();
            }
        });
        no.setOnClickListener(view -> {
            if (noOnclickListener != null) {
                noOnclickListener.onNoClick();
            }
        });
    }

    /**
     * Before onCreate titleTV is null, so only titleStr is kept and initData applies it later;
     * after creation the view changes at once.
     */
    public void setTitle(String title) {
        titleStr = title;
        if (titleTV != null) {
            titleTV.setText(title);
        }
    }

    /**
     * this.message is the TextView field; the bare name message is the parameter that shadows it.
     */
    public void setMessage(String message) {
        messageStr = message;
        if (this.message != null) {
            this.message.setText(message);
        }
    }

    /**
     * Only the instrumentation hooks run here; the buttons use their own lambdas rather than this
     * listener.
     */
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);//插桩方法
        NBSActionInstrumentation.onClickEventExit();//插桩方法
    }


}
