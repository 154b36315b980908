/*
 * Base Activity that subclasses extend to send HTTP requests through OkGoUtils and to get results
 * back by overriding handlerRespSuccess, keyed by an int task type. Each request method adds its
 * tag to OkGoTag, and finish and onDestroy cancel every listed tag. All request methods share one
 * LoadingDialog field. It is shown in onStart when the caller asks for it and dismissed on
 * success, error or finish. When OkGoUtils calls onRefreshSuccess, the method calls GetTokent, and
 * that refresh's callback sends the same request again with identical arguments. Registration with
 * the default EventBus is opened in onCreate and closed in onDestroy, gated by usedEventBus.
 */
package com.teldalin.caishiwangxiao.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.teldalin.caishiwangxiao.Tools.LoadingDialog;
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils;
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoUtils;
import com.teldalin.caishiwangxiao.base.OkGoUtils.RefreshCallback;
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public  class BaseActivity extends Activity {


    private Lock lock = new ReentrantLock();
    /**
     * Holds the tags of requests sent through this class, in call order, and keeps duplicates. For
     * example, a GET that goes through one token refresh adds the same tag twice: once on the
     * first call and again on the retry.
     */
    ArrayList<Object> OkGoTag = new ArrayList<>();

    /**
     * 用于取消订阅的容器
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Set to this activity in onCreate, so it is null before then.
     */
    Context context;
    /**
     * Shared loading dialog. The request methods replace it only when it is null or not showing,
     * so one visible dialog serves overlapping requests.
     */
    LoadingDialog dialog_book;
    public QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(this);

    /**
     * Subclasses return true to make onCreate register with the default EventBus and onDestroy
     * unregister. Both calls read this value, so it must return the same value for the whole
     * lifetime, or an unregister could run without a matching register.
     */
    protected boolean usedEventBus() {
        return false;
    }

    private void unregisterEventBus() {
        if (usedEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Disposes only when the container is not yet disposed, then clears it and drops the
     * reference. A second call finds null and does nothing.
     */
    private void unregisterDisposable() {
        if (mCompositeDisposable != null) {
            if (!mCompositeDisposable.isDisposed()) {
                mCompositeDisposable.dispose();
            }
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    /**
     * Has no body here. Being protected, it can be overridden by a subclass.
     */
    protected void loginOut() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs the concrete subclass's simple name at error level before the platform onCreate
        // runs.
        LogUtils.e("当前页面为："+this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        context = this;
        // Must match the check in unregisterEventBus; see usedEventBus.
        if (usedEventBus()) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Disables the view, then a background thread sleeps 1500 ms and re-enables it, so taps in
     * that window are ignored. If the sleep is interrupted, the stack trace is printed and
     * setClickable(true) is skipped.
     */
    public void FastOnclick(final  View finalv) {
        finalv.setClickable(false);
        new Thread(() -> {
            try {
                Thread.sleep(1500);
                finalv.setClickable(true);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EventBus and disposables are released first, then outstanding requests are cancelled by
        // tag.
        unregisterEventBus();
        unregisterDisposable();
        //取消网络请求
        try {
            // If any cancelTag or log call throws, the empty catch ends the loop, and the
            // remaining tags are not cancelled here.
            int i = 0;
            while (i < OkGoTag.size()) {
                OkGo.getInstance().cancelTag(OkGoTag.get(i));
                Log.d("Cancle", "已取消" + "\n" + OkGoTag.get(i  ) + "\n网络请求");
                i++;
            }
        } catch (Exception e) {
        }

    }
    @Override
    public void finish() {
        // Cancels requests as soon as the activity finishes, before onDestroy. The list is kept,
        // so onDestroy later cancels the same tags again.
        super.finish();
        //取消网络请求
        try {
            int i = 0;
            while (i < OkGoTag.size()) {
                OkGo.getInstance().cancelTag(OkGoTag.get(i));
                // The i++ inside the log argument is this loop's only increment. Removing or
                // moving that log line without keeping the increment would make the loop never
                // end.
                Log.d("Cancle", "已取消" + "\n" + OkGoTag.get(i++) + "\n网络请求");
            }
        } catch (Exception e) {

        }
    }

    /**
     * By default this only dismisses the dialog. Subclasses override it to parse body according to
     * taskType. Every request callback has already dismissed the dialog before calling this, so
     * calling super again is harmless.
     */
    protected void handlerRespSuccess(int taskType, String body) throws JSONException{
        CancleDialog();
    }
    /**
     * Default failure hook; like the success hook, it only dismisses the loading dialog.
     */
    protected void handlerRespFail(int taskType, String body) throws JSONException{
        CancleDialog();
    }
    /**
     * GET请求
     *
     * @param taskType  回调任务类型
     * @param uurlpath  连接路径
     * @param context   上下文
     * @param params    参数
     * @param TAG_token 当前任务的唯一身份标识（用于取消）
     * @param isdialog  是否显示加载框
     */
    public void GETParams(final Context context, final int taskType, String uurlpath, final Object TAG_token, Map<String, String> params, Boolean isdialog) {
        // Each call reuses the shared dialog while it is showing, so overlapping requests share
        // one dialog.
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }
        // The tag is recorded before the request starts, so finish or onDestroy can cancel it even
        // while it is still in flight.
        OkGoTag.add(TAG_token);
        // Same request lifecycle as GET, with the params map passed to OkGoUtils.getParame.
        OkGoUtils.INSTANCE.getParame(context, uurlpath, TAG_token, params, new RequestCallback() {
            @Override
            public void onStart() {
                // The dialog is shown only when the request starts and only if the caller asked
                // for it. Dismissal below runs either way.
                if (isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                // The dialog is dismissed before the subclass handler receives the body for this
                // taskType.
                CancleDialog();
                handlerRespSuccess(taskType, response.body());
            }
            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                // After the refresh succeeds, the lambda calls GETParams again with identical
                // arguments. That adds TAG_token to OkGoTag a second time and may create a new
                // LoadingDialog if none is showing.
                GetTokent(context, () -> GETParams(context, taskType, uurlpath, TAG_token, params, isdialog));
            }

            @Override
            public void onError(Response<String> response) {
                // An error shows the error dialog from OkGoExpandUtils and dismisses loading.
                // handlerRespFail is not called on this path.
                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                // Runs after success or error, so the dialog is dismissed even if an earlier
                // callback left it up. CancleDialog checks isShowing, so repeated calls do
                // nothing.
                CancleDialog();
            }
        });
    }
    /**
     * GET请求
     *
     * @param taskType     回调任务类型
     * @param url          连接路径
     * @param context      上下文
     * @param TAG_token    当前任务的唯一身份标识（用于取消）
     * @param isshowdialog 是否显示加载框
     */
    public void GET(final Context context, final int taskType, String url, final Object TAG_token, Boolean isshowdialog) {
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }
        OkGoTag.add(TAG_token);
        // Plain GET with no parameter map. Its callbacks follow the same show, dismiss and
        // dispatch order as GETParams.
        OkGoUtils.INSTANCE.get(context, url, TAG_token, new RequestCallback() {
            @Override
            public void onStart() {
                if (isshowdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(taskType, response.body());
            }

            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                // Refresh-then-retry: only a successful refresh re-sends this GET, with the same
                // taskType, url and tag.
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        GET(context, taskType, url, TAG_token, isshowdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }

    /**
     * FILEPOST请求
     *
     * @param taskType     回调任务类型
     * @param url          连接路径
     * @param files        文件数组
     * @param context      上下文
     * @param TAG_token    当前任务的唯一身份标识（用于取消）
     * @param isshowdialog 是否显示加载框
     */
    public void fileonemorepost(final Context context, final int taskType, final String url, final List<File> files, final Object TAG_token, final Boolean isshowdialog) {
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }

        OkGoTag.add(TAG_token);
        // Uploads the whole file list in one request under TAG_token. A retry after refresh sends
        // the same list again.
        OkGoUtils.INSTANCE.filepost(context, url, files, TAG_token, new RequestCallback() {
            @Override
            public void onStart() {
                if (isshowdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(taskType, response.body());
            }

            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        // The retry resends the same files under the same tag.
                        fileonemorepost(context, taskType, url, files, TAG_token, isshowdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }

    /**
     * POST请求
     *
     * @param taskType     回调任务类型
     * @param url          连接路径
     * @param upjson       上传的json文档
     * @param context      上下文
     * @param TAG_token    当前任务的唯一身份标识（用于取消）
     * @param isshowdialog 是否显示加载框
     */
    public void POST(final Context context, final int taskType, String url, final JSONObject upjson, final Object TAG_token, final Boolean isshowdialog) {
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }

        OkGoTag.add(TAG_token);
        // Sends upjson as the request body. Results reach handlerRespSuccess with this taskType.
        OkGoUtils.INSTANCE.post(context, url, TAG_token, upjson, new RequestCallback() {

            @Override
            public void onStart() {
                if (isshowdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(taskType, response.body());
            }

            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        // The retry reuses the same JSONObject instance as the first attempt.
                        POST(context, taskType, url, upjson, TAG_token, isshowdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }

    /**
     * PUT请求
     *
     * @param taskType
     * @param url
     * @param upjson
     * @param context
     * @param TAG_token
     * @param isshowdialog
     */
    public void PUT(final Context context, final int taskType, String url, final JSONObject upjson, final Object TAG_token, final Boolean isshowdialog) {
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }

        OkGoTag.add(TAG_token);
        // Same flow as POST, using OkGoUtils.put with the JSON body.
        OkGoUtils.INSTANCE.put(context, url, TAG_token, upjson, new RequestCallback() {

            @Override
            public void onStart() {
                if (isshowdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(taskType, response.body());
            }

            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        // After a successful token refresh the PUT is sent again unchanged.
                        PUT(context, taskType, url, upjson, TAG_token, isshowdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }

    /**
     * DELETE请求
     *
     * @param taskType
     * @param url
     * @param upjson
     * @param context
     * @param TAG_token
     * @param isshowdialog
     */
    public void DELETE(final Context context, final int taskType, String url, final JSONObject upjson, final Object TAG_token, final Boolean isshowdialog) {
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }

        OkGoTag.add(TAG_token);
        // Calls OkGoUtils.delete with the url and tag only. The callback handling matches the
        // other request methods.
        OkGoUtils.INSTANCE.delete(context, url, TAG_token, new RequestCallback() {

            @Override
            public void onStart() {
                if (isshowdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(taskType, response.body());
            }

            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        // Retry after refresh passes all original arguments, including upjson, to
                        // DELETE.
                        DELETE(context, taskType, url, upjson, TAG_token, isshowdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }

    /**
     * Login-style POST through OkGoUtils.LoginPost. IsAddHeader is forwarded unchanged and kept on
     * the retry after a token refresh.
     */
    public void POST_Token(final Context context, final int taskType, String url, final JSONObject upjson, final Object TAG_token, final Boolean IsAddHeader, final Boolean isshowdialog) {
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }

        OkGoTag.add(TAG_token);
        // Tag recording, dialog handling and result dispatch match POST. Only the helper and the
        // extra header flag differ.
        OkGoUtils.INSTANCE.LoginPost(context, url, TAG_token, upjson, IsAddHeader, new RequestCallback() {
            @Override
            public void onStart() {
                if (isshowdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(taskType, response.body());
            }

            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        POST_Token(context, taskType, url, upjson, TAG_token, IsAddHeader, isshowdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }

    /**
     * 刷新用户Token
     */
    public void GetTokent(Context context, RefreshCallback callback) {
        // Sends the refresh request. onStart always calls ShowDialog, whatever flag the original
        // request had, and ShowDialog does nothing if dialog_book is null. Only onRefreshSuccess
        // runs the caller's callback. onSuccess and onError just dismiss the dialog, so in those
        // cases the original request is not re-sent.
        OkGoUtils.INSTANCE.Refresh(context, new RequestCallback() {
            @Override
            public void onStart() {
                // The refresh uses whatever dialog_book the request method set up, so the same
                // loading dialog stays on screen for the refresh and the retry.
                ShowDialog();
            }
            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
            }

            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                // The dialog is dismissed first. The callback then re-issues the original request,
                // which may show the dialog again in its own onStart.
                callback.onRefreshSuccess();
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }
    
    /**
     * Does nothing when dialog_book is null or already showing. Any exception from show() is
     * swallowed, and the request goes on without a visible dialog.
     */
    private void ShowDialog() {
        if (dialog_book != null) {
            if (!dialog_book.isShowing()) {
                try {
                    dialog_book.show();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Does nothing when there is no dialog or it is not showing, so the several callbacks that
     * call this per request are harmless. Exceptions from cancel() are swallowed.
     */
    private void CancleDialog() {
        if (dialog_book != null) {
            if (dialog_book.isShowing()) {
                try {
                    dialog_book.cancel();
                } catch (Exception e) {
                }
            }
        }
    }

}
