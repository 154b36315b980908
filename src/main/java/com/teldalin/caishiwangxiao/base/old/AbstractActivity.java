/*
 * Base activity that keeps a Context reference, collects RxJava subscriptions and disposes them in
 * onDestroy, and offers navigation and message helpers. verifyJson parses a reply and returns true
 * for a success code. Otherwise it shows an error, or starts OkGoUtils.Refresh, whose
 * onRefreshSuccess goes on to the caller's callback. showError is where these errors surface,
 * falling back to a fixed text when the message is empty.
 */
package com.teldalin.caishiwangxiao.base.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.model.Response;
import com.teldalin.caishiwangxiao.Tools.ToastTool;
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils;
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoUtils;
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Root of the question bank's screens: navigation, messages, the subscriptions to drop with the
 * screen, and verifyJson, the envelope check of the question bank's own requests.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so it is null until then.
     */
    protected Context mContext;
    /**
     * Created lazily by the first addDisposable; it is null before that and again after onDestroy.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so the subscriptions end while the screen is still
        // being torn down.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        super.onDestroy();
    }

    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void closeActivity() {
        finish();
    }

    /**
     * A null view falls back to a toast, so callers without a root view still get the message.
     */
    public void showSnackBar(View view, String message) {
        if (view == null) {
            ToastTool.Companion.show(message);
        } else {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void showError(String message) {
        // Null and empty messages both become the fixed default text.
        ToastTool.Companion.show(TextUtils.isEmpty(message) ? "网络繁忙" : message);
    }

    /**
     * true when the reply's code is a success (0, or 200 of the older replies). An expired token
     * (10402) is refreshed and callback.onRefreshSuccess called to send the request again; any
     * other code shows the reply's message. Both give false.
     */
    public boolean verifyJson(String json, RequestCallback callback) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            showError(null);
            return false;
        }
        // A reply with no code field counts as code 0, so {"data":1} returns true.
        int code = object.optInt("code", OkGoExpandUtils.Companion.getSuccess_code_0());
        if (code == OkGoExpandUtils.Companion.getSuccess_code_0() || code == OkGoExpandUtils.Companion.getSuccess_code_200()) {
            return true;
        }
        if (code == OkGoExpandUtils.Companion.getCODE_10402()) {
            // The refresh is asynchronous: verifyJson returns false at once, and the caller's
            // onRefreshSuccess runs later, when OkGoUtils.Refresh reports it. The caller's
            // onStart, onSuccess, onError and onFinish are never called from here.
            OkGoUtils.INSTANCE.Refresh(this, new RequestCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Response<String> response) {
                }

                @Override
                public void onRefreshSuccess() throws JSONException {
                    callback.onRefreshSuccess();
                }

                @Override
                public void onError(Response<String> response) {
                    // A failed refresh only shows the response message; the caller's callback
                    // hears nothing of it.
                    showError(response.message());
                }

                @Override
                public void onFinish() {
                }
            });
            return false;
        }
        // Reads message, then msg when message is absent. With neither, optString gives an empty
        // string and showError shows the default.
        String message = object.optString("message", object.optString("msg"));
        // org.json turns a JSON null into the text "null", which is mapped to the default message
        // as well.
        showError("null".equals(message) ? null : message);
        return false;
    }
}
