/*
 * Shows a full-width input sheet at the bottom of the screen for writing a comment, and posts it
 * to the comment API through BaseDialog's POST helper. The caller first passes the comment's
 * source type and id with setYesOnclickListener. Tapping send runs the caller's callback and then
 * Put_Url, which builds the JSON request. When BaseDialog reports success for request code
 * SendComment, the returned object string is broadcast on EventBus as a PostBean. PostBeanTwo
 * events follow when position or posReply was set, and then the dialog cancels itself.
 */
package com.teldalin.caishiwangxiao.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.Tools.ToastTool;
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.PostBean;
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.PostBeanTwo;
import com.teldalin.caishiwangxiao.base.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InputDialog extends BaseDialog {
    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public Boolean Load = false;
    /**
     * position and posReply start at -1, meaning unset; handlerRespSuccess posts the matching
     * PostBeanTwo only for a value other than -1.
     */
    public int position = -1;
    public int posReply = -1;
    public String response;
    public String sendtext;
    EditText editText;
    TextView T_No, T_yes;
    /**
     * Serves as the request code and as a second POST argument, and handlerRespSuccess checks it
     * to recognise the reply to this dialog's request.
     */
    int SendComment = 1010;
    String SourceType, Id;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inputdialog);
        // Unlike the yes/no dialogs, this one may be dismissed by an outside touch or the back
        // key.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        editText = (EditText) findViewById(R.id.ed_view);
        this.T_No = ((TextView) findViewById(R.id.close_put));
        this.T_yes = ((TextView) findViewById(R.id.put_body));
        initEvent();

    }

    private void initEvent() {
        // Without a yes-listener, send does nothing at all: the request is made only inside this
        // null check, after the callback has run.
        this.T_yes.setOnClickListener(view -> {
            if (yesOnclickListener != null) {
                yesOnclickListener.onYesOnclick();
                try {
                    Put_Url();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        this.T_No.setOnClickListener(view -> {
            if (noOnclickListener != null) {
                noOnclickListener.onNoClick();
            }
        });
    }

    public void Put_Url() throws JSONException {
        // Empty input shows a toast and sends nothing; text made only of spaces has a nonzero
        // length and is sent.
        if (editText.getText().length() == 0) {
            ToastTool.Companion.show("请输入内容哦");
        } else {
            // sendtext keeps a String copy for the reply event, because the field is cleared right
            // after the request is issued.
            sendtext = editText.getText().toString();
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("commentType", "commonComment");
            mJsonObject.put("commentSourceType", SourceType);
            mJsonObject.put("commentSourceId", Id);
            mJsonObject.put("content", editText.getText());
            POST(Utils.getApp(), SendComment, "https://api.service.example/v3/api/acl/comment/published", mJsonObject, SendComment, true);
            // Clears the field as soon as the request is issued, before any reply arrives.
            editText.setText("");
        }
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String body) throws JSONException {
        super.handlerRespSuccess(requestCode, body);
        if (requestCode == SendComment) {
            ToastTool.Companion.show("评论成功");
            // The body must be JSON with a string field named object; otherwise getString throws
            // JSONException out of this method.
            JSONObject jsonObject1 = NBSJSONObjectInstrumentation.init(body);
            response = jsonObject1.getString("object");
            PostBean mBean = new PostBean();
            mBean.setResonpen(response);
            EventBus.getDefault().post(mBean);

            // The two checks are independent. When both position and posReply are set, two
            // PostBeanTwo events are posted. The first carries the server's object string with
            // setPos, and the second carries the sent text with setPosition.
            if (position != -1) {
                PostBeanTwo mBeanTwo = new PostBeanTwo();
                mBeanTwo.setResponse(response);
                mBeanTwo.setPos(position);
                EventBus.getDefault().post(mBeanTwo);
            }

            if (posReply != -1) {
                PostBeanTwo mBeanTwo = new PostBeanTwo();
                mBeanTwo.setResponse(sendtext);
                mBeanTwo.setPosition(posReply);
                EventBus.getDefault().post(mBeanTwo);
            }
            // This method cancels the dialog only after a successful SendComment reply.
            cancel();
        }
    }

    public void setNoOnclickListener(InputDialog.onNoOnclickListener onNoOnclickListener) {
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * Call this before send is tapped: it stores the source type and id that Put_Url writes into
     * the request, and without a listener send is ignored.
     */
    public void setYesOnclickListener(String sourceType, String sourceId, onYesOnclickListener onYesOnclickListener) {
        Id = sourceId;
        SourceType = sourceType;
        this.yesOnclickListener = onYesOnclickListener;
    }
}
