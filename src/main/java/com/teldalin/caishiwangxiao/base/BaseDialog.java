/*
 * Wraps a Dialog that issues HTTP requests through OkGoUtils and hands the results to overridable
 * hooks, with a single loading overlay shown while a request runs. Each request method hides the
 * current overlay, creates a new LoadingDialog, appends the tag to OkGoTag, and starts the call.
 * The callback's onStart shows the overlay only when isdialog is true. onSuccess passes the body
 * and the caller's requestCode to handlerRespSuccess, and onError shows an error dialog. When a
 * callback reports onRefreshSuccess, GetTokent runs a refresh request; once that refresh also
 * reports onRefreshSuccess, the same method is called again with identical arguments.
 */
package com.teldalin.caishiwangxiao.base;

import android.app.Dialog;
import android.content.Context;

import com.teldalin.caishiwangxiao.Tools.LoadingDialog;
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils;
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoUtils;
import com.teldalin.caishiwangxiao.base.OkGoUtils.RefreshCallback;
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDialog extends Dialog {
    /**
     * Only one loading dialog is tracked at a time. Each request method hides the current one and
     * then replaces it, so CancleDialog reaches only the newest one.
     */
    public LoadingDialog dialog_book;
    public QMUIDialog.MessageDialogBuilder dialog;
    /**
     * The theme resource goes straight to Dialog. No request state is set up here; the overlay
     * only exists after the first request method runs.
     */
    public BaseDialog(Context context, int style) {
        super(context, style);
    }
    private Lock lock = new ReentrantLock();
    /**
     * Every request method appends its tag here, retries included, so one tag can appear several
     * times. Nothing shown in this class reads or removes entries.
     */
    ArrayList<Object> OkGoTag=new ArrayList<>();

    /**
     * Default success hook that only hides the overlay. Subclasses override it and branch on
     * requestCode to tell their requests apart. A JSONException thrown here propagates out of the
     * RequestCallback's onSuccess.
     */
    protected void handlerRespSuccess(int requestCode, String requestBody) throws JSONException {
        CancleDialog();
    }

    /**
     * Default failure hook that only hides the overlay; subclasses override it for their own
     * handling.
     */
    protected void handlerRespFail(int requestCode, String requestBody) {
        CancleDialog();
    }

    /**
     * Sends a GET with the params map through OkGoUtils.getParame. The arguments are captured as
     * finals so the refresh path can replay the exact same request.
     */
    public void GETParams(final Context context, final int requestCode, final String url, final Object tag,final Map<String,String> params,final Boolean isdialog) {
        // Hide the old overlay before replacing the reference. Once dialog_book points at the new
        // instance, the old one can no longer be reached or cancelled.
        CancleDialog();
        dialog_book=new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.getParame(context, url, tag, params, new RequestCallback() {
            @Override
            public void onStart() {
                // isdialog is a Boolean that is unboxed here, so passing null throws a
                // NullPointerException instead of skipping the overlay.
                if (isdialog)
                ShowDialog();
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                // The overlay is hidden before the hook runs, so a subclass that starts another
                // request from handlerRespSuccess begins without a stale overlay.
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }
            @Override
            public void onRefreshSuccess() {
                // This path runs after a token refresh is needed. The overlay is hidden, and
                // GetTokent replays the request only if its own refresh call reports
                // onRefreshSuccess. The replay creates a fresh overlay and adds the tag again.
                CancleDialog();
                GetTokent(context,new RefreshCallback(){
                    @Override
                    public void onRefreshSuccess() {
                        GETParams(context,requestCode,url,tag,params,isdialog);
                    }
                });
            }
            @Override
            public void onError(Response<String> response) {
                // The error dialog is shown before the overlay is hidden. Both use the same
                // context.
                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                // onFinish hides the overlay again after the success or error branch. CancleDialog
                // does nothing when the overlay is not showing, so the repeated calls have no
                // extra effect.
                CancleDialog();
            }

        });
    }
    /**
     * Same flow as GETParams but without a query map; it uses OkGoUtils.get.
     */
    public void GET(final Context context, final int requestCode, final String url, final Object tag,final Boolean isdialog) {
        CancleDialog();
        dialog_book=new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.get(context, url, tag, new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog)
                ShowDialog();
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }
            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context,new RefreshCallback(){
                    @Override
                    public void onRefreshSuccess() {
                        GET(context,requestCode,url,tag,isdialog);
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
     * Uploads the list of files to url through OkGoUtils.filepost. The same list object is reused
     * if the request is replayed after a refresh.
     */
    public void fileonemorepost(final Context context, final int requestCode, final String url, final List<File> files, final Object tag,final Boolean isdialog) {
        CancleDialog();
        dialog_book=new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.filepost(context, url,files, tag, new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog)
                ShowDialog();
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }
            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context,new RefreshCallback(){
                    @Override
                    public void onRefreshSuccess() {
                        fileonemorepost(context,requestCode,url,files,tag,isdialog);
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
     * Sends upjson as the POST body through OkGoUtils.post. The same JSONObject is resent on a
     * refresh retry.
     */
    public void POST(final Context context, final int requestCode, final String url, final JSONObject upjson, final Object tag,final Boolean isdialog) {
        CancleDialog();
        dialog_book=new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.post(context, url, tag, upjson, new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog)
                ShowDialog();
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }
            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                GetTokent(context,new RefreshCallback(){
                    @Override
                    public void onRefreshSuccess() {
                        POST(context,requestCode,url,upjson,tag,isdialog);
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
     * Same flow as POST but with the PUT method via OkGoUtils.put.
     */
    public void PUT(final Context context, final int requestCode, final String url, final JSONObject upjson, final Object tag,final Boolean isdialog){
        CancleDialog();
        dialog_book=new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.put(context,url,tag,upjson, new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog)
                ShowDialog();
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }
            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                GetTokent(context,new RefreshCallback(){
                    @Override
                    public void onRefreshSuccess() {
                        PUT(context,requestCode,url,upjson,tag,isdialog);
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
     * Only context, url, tag and the callback go to OkGoUtils.delete. upjson is accepted and
     * carried into the retry call so the signature matches on replay.
     */
    public void DELETE(final Context context, final int requestCode, final String url, final JSONObject upjson, final Object tag,final Boolean isdialog){
        CancleDialog();
        dialog_book=new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.delete(context, url, tag, new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog)
                ShowDialog();
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }
            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context,new RefreshCallback(){
                    @Override
                    public void onRefreshSuccess() {
                        DELETE(context,requestCode,url,upjson,tag,isdialog);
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
     * Posts through OkGoUtils.LoginPost and forwards IsAddHeader unchanged, including on the
     * refresh retry.
     */
    public void POST_Token(final Context context, final int requestCode, final String url, final JSONObject upjson, final Object tag, final Boolean IsAddHeader,final Boolean isdialog) {
        CancleDialog();
        dialog_book=new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.LoginPost(context, url, tag, upjson, IsAddHeader, new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog)
                ShowDialog();
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }
            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context,new RefreshCallback(){
                    @Override
                    public void onRefreshSuccess() {
                        POST_Token(context,requestCode,url,upjson,tag,IsAddHeader,isdialog);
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
     * Runs the refresh request. Control returns to the caller only through
     * callback.onRefreshSuccess. A plain onSuccess or onError from the refresh just hides the
     * overlay, so the original request is not replayed.
     */
    public void GetTokent(final Context context,final RefreshCallback callback){
        OkGoUtils.INSTANCE.Refresh(context, new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                // A refresh that ends in onSuccess rather than onRefreshSuccess leaves the
                // callback uncalled; the original request ends here with no hook invoked.
                CancleDialog();
            }
            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                // This triggers the replay. Each request method's callback re-enters that same
                // method, so a refresh that keeps reporting onRefreshSuccess leads to repeated
                // round trips.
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
    };
    /**
     * Shows the current overlay unless it is null or already visible. Because GETParams and the
     * other request methods assign dialog_book before starting the request, onStart normally finds
     * a non-null instance.
     */
    private void ShowDialog(){
        if (dialog_book!=null) {
            // Any exception from show() is caught and ignored. The request then continues without
            // a visible overlay.
            if (!(dialog_book).isShowing())
                try{
                    (dialog_book).show();
                }catch (Exception e){

                }
        }
    }
    /**
     * Cancels the current overlay only if it is showing. It is called at the start of each request
     * method and from every callback branch, so it must stay a no-op when there is nothing to
     * hide.
     */
    private void CancleDialog() {
        if ((dialog_book) != null) {
            //判断是否显示
            if ((dialog_book).isShowing()) {
                // An exception from cancel() is caught and ignored so that the callback, including
                // handlerRespSuccess, still runs afterwards.
                try {
                    (dialog_book).cancel();
                } catch (Exception e) {
                }
            }
        }
    }

}
