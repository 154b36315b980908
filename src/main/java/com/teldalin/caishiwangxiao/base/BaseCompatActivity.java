/*
 * Base activity whose request helpers all go through one private callback factory. Each helper
 * passes a lambda that calls the helper again as its retry. When the server reports an expired
 * token, GetTokent refreshes the token and then sends the original call again with the same
 * taskType. Every tag used is recorded so OkGo can cancel it when the screen closes. One
 * LoadingDialog is shared by all requests. Subclasses read replies by overriding
 * handlerRespSuccess and switching on taskType.
 */
package com.teldalin.caishiwangxiao.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.teldalin.caishiwangxiao.Tools.LoadingDialog;
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils;
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoUtils;
import com.teldalin.caishiwangxiao.base.OkGoUtils.RefreshCallback;
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * AppCompat twin of BaseActivity: the same request helpers (results come back through
 * handlerRespSuccess keyed by taskType), loading dialog, EventBus and tag cancelling, plus the
 * swipe from the left edge that closes the screen (off with disableSlidingBack) and PermissionsTask.
 */
public class BaseCompatActivity extends AppCompatActivity {

    /**
     * true: a swipe from the left edge does not close this screen.
     */
    public boolean disableSlidingBack = false;
    /**
     * -1 means no edge swipe is being tracked; otherwise it holds the x where the touch went down.
     */
    private float slideStartX = -1;

    /**
     * Grows with every request and is never trimmed, so cancelRequests covers every tag this
     * screen has used.
     */
    ArrayList<Object> OkGoTag = new ArrayList<>();
    Context context;
    LoadingDialog dialog_book;
    public QMUIDialog.MessageDialogBuilder dialog;

    protected boolean usedEventBus() {
        return EventBus.getDefault().isRegistered(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e("当前页面为：" + this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        context = this;
        // A builder that subclasses can configure and show; this class never shows it.
        dialog = new QMUIDialog.MessageDialogBuilder(this);
        if (usedEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first so that only a registered subscriber is unregistered.
        if (usedEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // finish() has cancelled this screen's requests already; what it sent since then goes on
        if (!isFinishing()) {
            cancelRequests();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs as soon as the screen starts closing, so calls still pending under this screen's
        // tags are cancelled early.
        cancelRequests();
    }

    //取消网络请求
    private void cancelRequests() {
        for (Object tag : OkGoTag) {
            OkGo.getInstance().cancelTag(tag);
            Log.d("Cancle", "已取消" + "\n" + tag + "\n网络请求");
        }
    }

    /**
     * 侧滑返回: a touch that starts within 20dp of the left edge and is lifted more than a third
     * of the width to the right goes back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!disableSlidingBack) {
            // 20dp converted to pixels; at density 3, for example, the edge strip is 60px wide.
            float edge = 20 * getResources().getDisplayMetrics().density;
            // The decor view width in pixels; a width of 1080 gives a threshold of 360px.
            int width = getWindow().getDecorView().getWidth();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a down inside the strip starts tracking; a down anywhere else clears
                    // it.
                    slideStartX = ev.getX() <= edge ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    // Only horizontal distance counts: a touch starting at 30px and lifted at
                    // 400px on a 1080px screen gives 370 > 360, so the screen goes back.
                    boolean slid = slideStartX >= 0 && ev.getX() - slideStartX > width / 3f;
                    slideStartX = -1;
                    if (slid) {
                        onBackPressed();
                        // Consuming the up keeps the view under the finger from treating the swipe
                        // as a click.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture drops the tracked start so a later up cannot trigger a
                    // slide.
                    slideStartX = -1;
                    break;
                default:
                    break;
            }
        }
        // Every event except a completed slide is dispatched normally, so the edge strip still
        // takes taps.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * true when every permission is granted; otherwise asks for the missing ones (explaining why
     * first, when the user has refused before) and returns false.
     */
    public boolean PermissionsTask(String rationale, int requestCode, String... perms) {
        List<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
                // One permission refused before is enough to show the explanation for the whole
                // batch.
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing permissions are requested, in the order the caller gave them.
        String[] request = missing.toArray(new String[0]);
        if (explain) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("权限申请")
                    .setMessage(rationale)
                    .addAction("取消", (d, index) -> d.dismiss())
                    .addAction("确定", (d, index) -> {
                        d.dismiss();
                        // The answer arrives later in onRequestPermissionsResult with requestCode;
                        // the false below is returned without waiting for it.
                        ActivityCompat.requestPermissions(this, request, requestCode);
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, request, requestCode);
        }
        // false means the caller must run its action again once the permission result arrives.
        return false;
    }

    /*防重复点击*/
    public void FastOnclick(final View view) {
        view.setClickable(false);
        // Re-enabled 1500 ms later through the view's message queue; a second call in that window
        // just schedules another re-enable.
        view.postDelayed(() -> view.setClickable(true), 1500);
    }

    /**
     * Override to parse replies by taskType; calling super dismisses the loading dialog.
     */
    protected void handlerRespSuccess(int taskType, String body) throws JSONException {
        CancleDialog();
    }

    protected void handlerRespFail(int taskType, String body) throws JSONException {
        CancleDialog();
    }

    public void GETParams(final Context context, final int taskType, String url, final Object TAG_token, Map<String, String> params, Boolean isdialog) {
        // The lambda sends the identical request again, params included, after a token refresh;
        // that call records the tag again and builds a fresh callback.
        OkGoUtils.INSTANCE.getParame(context, url, TAG_token, params,
                callback(context, taskType, TAG_token, isdialog, () -> GETParams(context, taskType, url, TAG_token, params, isdialog)));
    }

    public void GET(final Context context, final int taskType, String url, final Object TAG_token, Boolean isshowdialog) {
        // taskType selects the branch in handlerRespSuccess; TAG_token is used only for
        // cancelling.
        OkGoUtils.INSTANCE.get(context, url, TAG_token,
                callback(context, taskType, TAG_token, isshowdialog, () -> GET(context, taskType, url, TAG_token, isshowdialog)));
    }

    public void fileonemorepost(final Context context, final int taskType, final String url, final List<File> files, final Object TAG_token, final Boolean isshowdialog) {
        // The same file list is reused on retry, so the files must still exist when the refresh
        // finishes.
        OkGoUtils.INSTANCE.filepost(context, url, files, TAG_token,
                callback(context, taskType, TAG_token, isshowdialog, () -> fileonemorepost(context, taskType, url, files, TAG_token, isshowdialog)));
    }

    public void POST(final Context context, final int taskType, String url, final JSONObject upjson, final Object TAG_token, final Boolean isshowdialog) {
        OkGoUtils.INSTANCE.post(context, url, TAG_token, upjson,
                callback(context, taskType, TAG_token, isshowdialog, () -> POST(context, taskType, url, upjson, TAG_token, isshowdialog)));
    }

    public void PUT(final Context context, final int taskType, String url, final JSONObject upjson, final Object TAG_token, final Boolean isshowdialog) {
        OkGoUtils.INSTANCE.put(context, url, TAG_token, upjson,
                callback(context, taskType, TAG_token, isshowdialog, () -> PUT(context, taskType, url, upjson, TAG_token, isshowdialog)));
    }

    /**
     * upjson is not sent; it is kept for the retry after a token refresh, as in BaseActivity.
     */
    public void DELETE(final Context context, final int taskType, String url, final JSONObject upjson, final Object TAG_token, final Boolean isshowdialog) {
        OkGoUtils.INSTANCE.delete(context, url, TAG_token,
                callback(context, taskType, TAG_token, isshowdialog, () -> DELETE(context, taskType, url, upjson, TAG_token, isshowdialog)));
    }

    public void POST_Token(final Context context, final int taskType, String url, final JSONObject upjson, final Object TAG_token, final Boolean IsAddHeader, final Boolean isshowdialog) {
        // IsAddHeader is passed through and kept for the retry, so a resent login uses the same
        // header choice.
        OkGoUtils.INSTANCE.LoginPost(context, url, TAG_token, upjson, IsAddHeader,
                callback(context, taskType, TAG_token, isshowdialog, () -> POST_Token(context, taskType, url, upjson, TAG_token, IsAddHeader, isshowdialog)));
    }

    /**
     * The callback every helper shares: loading dialog, success to handlerRespSuccess, token
     * refresh then retry, error dialog. Records the tag for cancelling.
     */
    private RequestCallback callback(final Context context, final int taskType, final Object TAG_token, final Boolean isdialog, final RefreshCallback retry) {
        // A new LoadingDialog is made only when none is showing, so overlapping requests share the
        // visible one; it is built on the context passed in.
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }
        // Recorded before the request is sent, so a finish right after still cancels it.
        OkGoTag.add(TAG_token);
        return new RequestCallback() {
            @Override
            public void onStart() {
                // Only the start respects isdialog; every later step dismisses whatever dialog is
                // showing.
                if (isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                // The dialog is gone before the subclass reads the body; a JSONException thrown
                // there passes out through onSuccess's throws clause.
                handlerRespSuccess(taskType, response.body());
            }

            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                // OkGoUtils reports an expired token here; the refresh runs, and once the new
                // token is saved, retry sends the original request again.
                GetTokent(context, retry);
            }

            @Override
            public void onError(Response<String> response) {
                // The error dialog is built from the failed response; no retry follows.
                OkGoExpandUtils.Companion.ShowErrorDialog(context, response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                // Runs after success or error, so the dialog is dismissed on every path.
                CancleDialog();
            }
        };
    }

    /**
     * 刷新用户Token, then callback (the retry) once the new token is saved.
     */
    public void GetTokent(Context context, RefreshCallback callback) {
        OkGoUtils.INSTANCE.Refresh(context, new RequestCallback() {
            @Override
            public void onStart() {
                // Shows the shared dialog whatever the original request's flag was; if no request
                // has run yet, dialog_book is null and nothing shows.
                ShowDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Reached when the server refuses the refresh: the dialog is dismissed and the
                // original request is not sent again.
                CancleDialog();
            }

            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                // callback is the helper's retry lambda, so this sends the original call again.
                callback.onRefreshSuccess();
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context, response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }

    private void ShowDialog() {
        if (dialog_book != null && !dialog_book.isShowing()) {
            try {
                // Exceptions from show(), such as a window that is no longer valid, are swallowed.
                dialog_book.show();
            } catch (Exception e) {
            }
        }
    }

    private void CancleDialog() {
        if (dialog_book != null && dialog_book.isShowing()) {
            try {
                // cancel() also fires any cancel listener before it dismisses.
                dialog_book.cancel();
            } catch (Exception e) {
            }
        }
    }
}
