/*
 * Base class for screens that inflates a layout chosen by the subclass and runs the subclass setup
 * once the activity exists. It also wraps GET, POST, PUT, DELETE, file-upload and header-optional
 * POST requests made through OkGoUtils. Each request method creates or reuses the loading dialog,
 * records the request tag, and shows the dialog on start when asked. A successful body goes to
 * handlerRespSuccess together with the caller's request code. When the helper reports
 * onRefreshSuccess, GetTokent runs a refresh call, and on its success the same request method is
 * called again with the same arguments. onDestroy unregisters the event bus, disposes the
 * disposables and cancels the recorded tags.
 */
package com.teldalin.caishiwangxiao.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.teldalin.caishiwangxiao.Tools.LoadingDialog;
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils;
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoUtils;
import com.teldalin.caishiwangxiao.base.OkGoUtils.RefreshCallback;
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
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

/**
 * Subclasses supply initLayout and initialize. They override usedEventBus to get EventBus
 * registration, and handlerRespSuccess to act on response bodies, calling super to keep the dialog
 * hidden.
 */
public abstract class BaseFragment extends Fragment implements okGoUtilsInterFace {
    /**
     * Layout resource to inflate. Returning -1 makes onCreateView use the Fragment default, which
     * for a plain androidx Fragment built without a layout id returns null.
     */
    protected abstract int initLayout();
    /**
     * Called from onActivityCreated after any EventBus registration, so view is already inflated
     * and subscribers are live when it runs.
     */
    protected abstract void initialize();

    /*全局*/
    public View view;
    public NBSTraceUnit _nbs_trace;

    /**
     * Tags of the requests started through the helpers below. This class only adds to it and never
     * removes from it. A retried request adds its tag again, so duplicates are kept.
     */
    ArrayList<Object> OkGoTag = new ArrayList<>();
    public static int RequestToken =111111;
    /**
     * Static, so a single object is shared by every instance of every subclass.
     */
    public static JSONObject data =new JSONObject();
    /**
     * Loading dialog shared by all requests of this fragment. It is replaced only when it is null
     * or not showing.
     */
    public LoadingDialog dialog_book;
    public QMUIDialog.MessageDialogBuilder dialog;

    private CompositeDisposable mCompositeDisposable;
    private Lock lock = new ReentrantLock();

    /*生命周期*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing hooks bracket each super call, so the measured span covers the Fragment's
        // own work for that step.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.teldalin.caishiwangxiao.base.BaseFragment", container);
        // initLayout is called twice, once to test and once to inflate, so it must return the same
        // id both times. attachToRoot is false because the fragment manager adds the view to the
        // container itself.
        if (-1 != initLayout()) {
               this.view = inflater.inflate(initLayout(), container, false);

            View inflated = this.view;
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                    "com.teldalin.caishiwangxiao.base.BaseFragment");
            return inflated;
        }
        // The -1 case: view holds whatever the Fragment default returns, possibly null.
        this.view = super.onCreateView(inflater, container, savedInstanceState);

        View created = this.view;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.teldalin.caishiwangxiao.base.BaseFragment");
        return created;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Logs the concrete subclass name at error level each time the activity is created.
        LogUtils.e("当前页面为："+this.getClass().getSimpleName());
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check matters because EventBus throws if the same subscriber registers
        // twice, and onActivityCreated runs again when the view is recreated, for example on
        // returning from the back stack.
        if (usedEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after registration, so events posted during initialize reach this fragment.
        initialize();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.teldalin.caishiwangxiao.base.BaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.teldalin.caishiwangxiao.base.BaseFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.teldalin.caishiwangxiao.base.BaseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.teldalin.caishiwangxiao.base.BaseFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Event bus and disposables are released before the tags are cancelled. The empty catch
        // lets super.onDestroy still run, but an exception stops the loop at that tag.
        unregisterEventBus();
        unregisterDisposable();
        try {
            int i=0;

            while(i < OkGoTag.size()) {
                OkGo.getInstance().cancelTag(OkGoTag.get(i));
                Log.d("Cancle","已取消"+"\n"+OkGoTag.get(i)+"\n"+"网络请求");
                i++;
            }
        }catch (Exception e){}


        super.onDestroy();
    }

    /**
     * Defaults to false. Return true to register in onActivityCreated and unregister in onDestroy.
     */
    protected boolean usedEventBus() {
        return false;
    }

    // 单个注册解绑
    private void unregisterEventBus() {
        if (usedEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Disposes, clears and drops the reference, so a second call does nothing.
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

    /*防重复点击*/
    public void FastOnclick(View view) {
        // Each call starts its own thread. With two calls 1 s apart, the view becomes clickable
        // again at the first call's 1.5 s mark, which is 0.5 s after the second call.
        view.setClickable(false);
        new Thread(() -> {
            try {
                Thread.sleep(1500L);
                view.setClickable(true);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * The default only hides the dialog. Overrides dispatch on requestCode and parse body. The
     * request helpers call this after they have already cancelled the dialog in onSuccess.
     */
    protected void handlerRespSuccess(int requestCode, String body) {

        //隐藏加载风火轮
        CancleDialog();

    }

    /**
     * The default only hides the loading dialog.
     */
    protected void handlerRespFail(int requestCode, String body) {
        //隐藏加载风火轮
        CancleDialog();

    }


    /**
     * Passes params to getParame with the url. isdialog is unboxed in onStart, so it must not be
     * null.
     */
    public void GETParams(Context context, int requestCode, String url, Object tag,Map<String,String> params,Boolean isdialog) {
        // Each call reuses the shared dialog while it is showing, so overlapping requests share
        // one dialog.
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }
        // The tag is recorded before the call, so onDestroy can cancel the request while it is
        // still running.
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.getParame(context, url, tag, params, new RequestCallback() {
            @Override
            public void onStart() {
                if(isdialog) {
                    ShowDialog();
                }
            }


            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                //隐藏加载风火轮
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }

            @Override
            public void onRefreshSuccess() {
                // The dialog is hidden during the refresh. The retried call creates or reuses it
                // and shows it again if isdialog is true.
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        // The retry is a fresh GETParams call with its own callbacks. It records
                        // the tag again and can trigger another refresh if the helper reports one
                        // again.
                        GETParams(context,requestCode,url,tag, params,isdialog);
                    }
                });
            }


            // The error dialog is shown with the caller's context before the loading dialog is
            // cancelled.
            @Override
            public void onError(Response<String> response) {
                //隐藏加载风火轮
                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                CancleDialog();
            }

            // CancleDialog checks isShowing, so calling it again here after onSuccess or onError
            // does nothing.
            @Override
            public void onFinish() {
                //隐藏加载风火轮
                CancleDialog();
            }
        });
    }


    /**
     * Same flow as GETParams, without extra parameters.
     */
    public void GET(Context context, int requestCode, String url, Object tag,Boolean isdialog){
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.get(context, url, tag, new RequestCallback() {

            @Override
            public void onStart() {
                if(isdialog) {
                    ShowDialog();
                }            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                //隐藏加载风火轮
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }

            @Override
            public void onRefreshSuccess() throws JSONException {
               CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        // The retry repeats the GET with identical arguments and records the tag
                        // once more.
                        GET(context, requestCode, url, tag, isdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {

                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                //隐藏加载风火轮
                CancleDialog();
            }

            @Override
            public void onFinish() {
               //隐藏加载风火轮
                CancleDialog();

            }
        });
    }

    /**
     * Uploads the file list through OkGoUtils.filepost. On a refresh, the same File list is sent
     * again.
     */
    public void fileonemorepost(Context context, int requestCode, String url, List<File> files, Object tag,Boolean isdialog ){
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.filepost(context, url, files, tag, new RequestCallback() {

            @Override
            public void onStart() {
                if(isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                //隐藏加载风火轮
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }

            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        // The same File objects are reused, so the files must still exist when the
                        // retry runs.
                        fileonemorepost(context, requestCode, url, files, tag, isdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {

                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                //隐藏加载风火轮
                CancleDialog();
            }

            @Override
            public void onFinish() {
                //隐藏加载风火轮
                CancleDialog();

            }
        });
    }


    /**
     * Sends upjson through OkGoUtils.post. This is the only helper that passes the retry as a
     * lambda, which compiles because RefreshCallback has a single abstract method.
     */
    public void POST(Context context, int requestCode, String url, JSONObject upjson, Object tag,Boolean isdialog ){
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.post(context, url, tag, upjson, new RequestCallback() {

            @Override
            public void onStart() {
                if(isdialog) {
                    ShowDialog();
                }            }

            @Override
            public void onSuccess(Response<String> response) {
                //隐藏加载风火轮
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }

            @Override
            public void onRefreshSuccess() {
                //隐藏加载风火轮
                CancleDialog();
                // Retries with the same upjson instance, so changes made to it in the meantime are
                // sent.
                GetTokent(context,()->{POST(context,requestCode,url,upjson,tag,isdialog);});
            }

            @Override
            public void onError(Response<String> response) {

                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                //隐藏加载风火轮
                CancleDialog();
            }

            @Override
            public void onFinish() {
                //隐藏加载风火轮
                CancleDialog();

            }
        });
    }



    /**
     * PUT version of the same flow, with upjson as the body passed to OkGoUtils.put.
     */
    public void PUT(Context context, int requestCode, String url, JSONObject upjson, Object tag,Boolean isdialog ){
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.put(context, url, tag, upjson, new RequestCallback() {


            @Override
            public void onStart() {
                if(isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                //隐藏加载风火轮
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }

            @Override
            public void onRefreshSuccess() {
                //隐藏加载风火轮
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        // Retries the PUT with identical arguments after a successful refresh.
                        PUT(context,requestCode,url,upjson,tag,isdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {

                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                //隐藏加载风火轮
                CancleDialog();
            }

            @Override
            public void onFinish() {
                //隐藏加载风火轮
                CancleDialog();

            }
        });
    }


    /**
     * DELETE version of the same flow. Only context, url, tag and the callback are handed to
     * OkGoUtils.delete.
     */
    public void DELETE(Context context, int requestCode, String url, JSONObject upjson, Object tag,Boolean isdialog ){
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.delete(context, url, tag, new RequestCallback() {


            @Override
            public void onStart() {
                if(isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                //隐藏加载风火轮
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }

            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        DELETE(context, requestCode, url, upjson, tag, isdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {

                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                //隐藏加载风火轮
                CancleDialog();
            }

            @Override
            public void onFinish() {
                //隐藏加载风火轮
                CancleDialog();

            }
        });
    }



    /**
     * Calls LoginPost and forwards IsAddHeader to it. Like the others, isdialog must not be null
     * because onStart unboxes it.
     */
    public void POST_Token(Context context, int requestCode, String url, JSONObject upjson, Object tag,Boolean IsAddHeader,Boolean isdialog ) {
        if (dialog_book == null || !dialog_book.isShowing()) {
            dialog_book = new LoadingDialog(context);
        }
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.LoginPost(context, url, tag, upjson,IsAddHeader, new RequestCallback() {


            @Override
            public void onStart() {
                if(isdialog) {
                    ShowDialog();
                }            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                //隐藏加载风火轮
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());

            }

            @Override
            public void onRefreshSuccess() throws JSONException {
                //隐藏加载风火轮
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        // Retries with both flags unchanged.
                        POST_Token(context, requestCode, url, upjson, tag, IsAddHeader, isdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                //隐藏加载风火轮
                CancleDialog();
            }

            @Override
            public void onFinish() {
                //隐藏加载风火轮
                CancleDialog();
            }
        });
    }



    /**
     * Runs OkGoUtils.Refresh and calls callback.onRefreshSuccess only when the helper reports
     * onRefreshSuccess. A refresh that ends in onSuccess only hides the dialog and does not retry
     * the original request. onStart shows no dialog of its own.
     */
    public void GetTokent(Context context, RefreshCallback callback){
        OkGoUtils.INSTANCE.Refresh(context, new RequestCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                //隐藏加载风火轮
                CancleDialog();

            }

            @Override
            public void onRefreshSuccess() {
                //隐藏加载风火轮
                CancleDialog();

                // The callback runs after the dialog is cancelled, so the retried request can show
                // a fresh one.
                callback.onRefreshSuccess();
            }

            @Override
            public void onError(Response<String> response) {

                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                //隐藏加载风火轮
                CancleDialog();
            }

            @Override
            public void onFinish() {
                //隐藏加载风火轮
                CancleDialog();

            }
        });
    }

    /**
     * The empty catch swallows failures from show, such as the window token error Android raises
     * when the activity has already finished.
     */
    private void ShowDialog() {
        if (dialog_book != null && !dialog_book.isShowing()) {
            try {
                dialog_book.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * cancel rather than dismiss, so any cancel listener on the dialog also fires. Failures are
     * swallowed as in ShowDialog.
     */
    private void CancleDialog () {
        if (dialog_book != null && dialog_book.isShowing()) {
            try {
                dialog_book.cancel();
            } catch (Exception e) {
            }
        }
    }

}
