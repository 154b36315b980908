/*
 * Generic RecyclerView adapter base that keeps a caller-supplied item list, inflates rows from a
 * layout id the subclass picks per view type, and hands each row to the subclass's convert. At
 * bind time each row's position is stored as a short tag on its itemView. The click and long-click
 * listeners read that tag back, optionally throttled to one accepted tap per second. The class
 * also issues HTTP requests through OkGoUtils, shows a LoadingDialog while they run, and passes
 * successful bodies to handlerRespSuccess with a caller-chosen request code. After GetTokent's
 * refresh reports success, it sends the request again.
 */
package com.teldalin.caishiwangxiao.base;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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

/**
 * T is the item type; subclasses supply initLayout and convert, and list edits, listener wiring
 * and request helpers are shared here.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {
    /**
     * Held by reference: the constructor stores the caller's list, so setNewData, clear, LoadMore,
     * addItem and removeItem all mutate that same object, and edits made to it elsewhere reach the
     * screen only after a notify call.
     */
    private List<T> mData;
    Context context;
    Context Context;
    protected Context mContext;


    //请求识别码
    public static int RequestToken = 111111;



    //防止频繁点击的变量
    private Boolean CanOnclick = true;
    /**
     * When true, item clicks and long clicks pass through TimeBack; one flag serves both kinds, so
     * whichever setOnItem...Listener call runs last decides throttling for both.
     */
    private Boolean UseTimeBack = false;

    /**
     * The context is stored in both Context and mContext; onCreateViewHolder inflates with the
     * Context field.
     */
    public BaseAdapter(Context Context, List<T> mData) {
        this.Context = Context;
        this.mContext = Context;
        this.mData = mData;
    }

    /**
     * Returns the layout resource id for the given viewType; it is unboxed when inflating, so it
     * must not return null.
     */
    protected abstract Integer initLayout(int viewType);

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's params resolve against it.
        View view = LayoutInflater.from(Context).inflate(initLayout(viewType), parent, false);
        BaseHolder holder = new BaseHolder(view);
        //设置recyclerview的item的点击事件
        holder.itemView.setOnClickListener(v -> {
            // With throttling on, a click inside the one-second window after an accepted one is
            // dropped before the listener is consulted; the tag is the Short set in
            // onBindViewHolder, unboxed here and widened to int for the listener.
            if(UseTimeBack){
                if(!TimeBack()){
                    return;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.click((short) holder.itemView.getTag());
                }
            }else{
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.click((short) holder.itemView.getTag());
                }
            }
        });
        //设置recyclerview的item的长按点击
        holder.itemView.setOnLongClickListener(v -> {
            // The return value tells the view whether the long press was consumed: a throttled
            // long press returns false, and every other path returns true, including when no
            // long-click listener is set.
            if(UseTimeBack) {
                if (!TimeBack()) return false;
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.longClick((short) holder.itemView.getTag());
                    return true;
                }
            }else {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.longClick((short) holder.itemView.getTag());
                    return true;
                } else {
                    return true;
                }
            }
            return true;
        });

        holder.setAdapter(this);
        return holder;
    }

    /**
     * Called from onBindViewHolder after the position tag is set, with the item at that position;
     * subclasses fill the row's views here.
     */
    protected abstract void convert(BaseHolder holder, T data, int position);

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (mData != null) {
            // The tag is rewritten on every bind, so after rows shift it holds the position of the
            // item now shown; it is stored as a short, which the click lambdas cast back.
            holder.itemView.setTag((short) position);
        }
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // An empty list and a null list both report zero rows.
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * set new data
     *
     * @param list
     */
    public void setNewData(List<T> list) {
        // Clears and refills the existing list rather than replacing it, keeping the reference the
        // constructor stored; notifyDataSetChanged then rebinds every visible row.
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * clear all data
     */
    public void clear() {
        // Skips the notify when already empty, so clearing an empty adapter triggers no rebind.
        if (mData.size() > 0) {
            mData.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * LoadMore
     */
    public void LoadMore(List<T> list) {
        // Appends to the end; notifyDataSetChanged rebinds all rows, not just the new range.
        mData.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * add an item
     *
     * @param position
     * @param t
     */
    public void addItem(int position, T t) {
        mData.add(position, t);
        notifyItemInserted(position);
    }

    /**
     * addItem
     *
     * @param t
     */
    public void addItem(T t) {
        mData.add(t);
        // After the add, the new item sits at size minus one: with three items before, it lands at
        // index 3 and only that slot is announced.
        notifyItemInserted(mData.size() - 1);
    }

    /**
     * replace an item
     */
    public void setData(int position, T t) {
        mData.set(position, t);
        // notifyItemChanged rebinds only that row, so convert runs again for the new item.
        notifyItemChanged(position);
    }

    /**
     * remove an item
     *
     * @param position
     */
    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one move up a slot but keep their old position tags until
        // rebound; notifying the range from position onward forces that rebind, so removing index
        // 2 of 5 re-tags the rows now at 2 and 3.
        notifyItemRangeChanged(position, getItemCount());
    }


    /**
     * Returns true for the first call and false for any call during the next second: it clears
     * CanOnclick and starts the timer that sets it back. Taps at 0 ms and 1100 ms pass; a tap at
     * 400 ms is dropped.
     */
    private boolean TimeBack() {
        if (!CanOnclick) {
            return false;
        } else {
            CanOnclick = false;
            time();
            return true;
        }
    }

    private void time() {
        // Runs 1000 ms in total with 750 ms ticks; onTick does nothing, and only onFinish matters
        // because it reopens the click gate.
        new CountDownTimer(1000, 750) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                CanOnclick = true;
            }
        }.start();
    }


    /**
     * item监听
     */
    public interface OnItemClickListener {
        /**
         * Receives the position read from the row's tag, not the adapter position at the moment of
         * the click.
         */
        void click(int position);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * This overload also turns throttling on, for long clicks as well.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        UseTimeBack = true;
    }

    /**
     * Lets the caller choose throttling explicitly; passing false delivers every tap.
     */
    public void setOnItemClickListener(OnItemClickListener listener, Boolean TimeBack) {
        mOnItemClickListener = listener;
        UseTimeBack = TimeBack;
    }


    /**
     * item中的子view监听
     */
    public interface OnChildClickListener {
        void click(View view, int position);
    }

    private OnChildClickListener mOnChildClickListener;

    /**
     * item中的子view点击监听
     */
    public void setOnChildClickListener(OnChildClickListener listener) {
        // Only stored here; within this class it is read back solely through
        // getOnChildClickListener.
        mOnChildClickListener = listener;
    }

    /**
     * item长按监听
     */
    public interface OnItemLongClickListener {
        void longClick(int position);
    }

    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        // Like setOnItemClickListener, this overload forces throttling on.
        UseTimeBack = true;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener, Boolean TimeBack) {
        mOnItemLongClickListener = listener;
        UseTimeBack = TimeBack;
    }


    public interface OnChildLongClickListener {
        void longClick(View view, int position);
    }

    private OnChildLongClickListener mOnChildLongClickListener;

    /**
     * item中的子view长按监听
     */
    public void setOnChildLongClickListener(OnChildLongClickListener listener) {
        mOnChildLongClickListener = listener;
    }

    /**
     * Returns null until setOnChildClickListener has been called.
     */
    public OnChildClickListener getOnChildClickListener() {
        return mOnChildClickListener;
    }

    public OnChildLongClickListener getOnChildLongClickListener() {
        return mOnChildLongClickListener;
    }


    /**
     * 提供给拓展类重写
     * @param RequestToken
     * @param body
     */
    protected void handlerRespSuccess(int RequestToken, String body) {
        // The default hook only hides the loading dialog; subclasses override it and switch on
        // RequestToken to tell which call answered. CancleDialog is private, so an override that
        // wants the dialog hidden again calls super.
        CancleDialog();
    }

    /**
     * Counterpart hook for failures; by default it also just hides the dialog.
     */
    protected void handlerRespFail(int RequestToken, String body) {
        CancleDialog();
    }


    /**
     * Hidden and then replaced at the start of every request, so ShowDialog and CancleDialog act on
     * the dialog of the latest request.
     */
    public LoadingDialog dialog_book;
    public QMUIDialog.MessageDialogBuilder dialog;
    private Lock lock = new ReentrantLock();


    /**
     * Every request method appends its tag here before sending, so the list gains one entry per
     * call, retries included.
     */
    ArrayList<Object> OkGoTag = new ArrayList<>();



    /**
     * Hides the old dialog before dialog_book is replaced; otherwise a still-showing dialog would
     * lose its only reference and never be cancelled. The body map goes to OkGoUtils.getParame,
     * and RequestToken travels in the closure to handlerRespSuccess unchanged.
     */
    public void GETParams(Context context, int RequestToken, String url, Object tag, Map<String, String> body, Boolean isdialog) {
        CancleDialog();
        dialog_book = new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.getParame(context, url, tag, body, new RequestCallback() {
            @Override
            public void onStart() {
                // The dialog appears only once the request starts, and only when isdialog is true;
                // when false, dialog_book is still created but never shown.
                if (isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                // Hidden before dispatching, so the dialog is gone even if the override never
                // calls super.
                CancleDialog();
                handlerRespSuccess(RequestToken, response.body());
            }

            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                // After a token refresh the same method runs again with identical arguments: it
                // hides and replaces the dialog, re-adds the tag and re-sends. A further refresh
                // report goes through the same path again.
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        GETParams(context, RequestToken, url, tag, body, isdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                // The error dialog is shown with the request's context, then the loader is hidden;
                // onFinish hides it again, which does nothing because CancleDialog checks
                // isShowing.
                OkGoExpandUtils.Companion.ShowErrorDialog(context,response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                // Final hide for every outcome; CancleDialog does nothing if the dialog is already
                // hidden.
                CancleDialog();
            }
        });
    }

    /**
     * Same flow as GETParams without a parameter map; the retry after refresh calls GET again.
     */
    public void GET(Context context, int RequestToken, String url, Object tag, Boolean isdialog) {
        CancleDialog();
        dialog_book = new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.get(context, url, tag,new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(RequestToken, response.body());
            }

            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        GET(context, RequestToken, url, tag, isdialog);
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
     * Uploads the files through OkGoUtils.filepost; the same File list is sent again on retry.
     */
    public void fileonemorepost(Context context, int RequestToken, String url, List<File> files, Object tag, Boolean isdialog) {
        CancleDialog();
        dialog_book = new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.filepost(context, url, files, tag,  new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(RequestToken, response.body());
            }

            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        fileonemorepost(context, RequestToken, url, files, tag, isdialog);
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
     * Passes upjson to OkGoUtils.post with the same dialog, dispatch and retry flow as the other
     * request methods.
     */
    public void POST(Context context, int RequestToken, String url, JSONObject upjson, Object tag, Boolean isdialog) {
        CancleDialog();
        dialog_book = new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.post(context, url, tag, upjson, new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(RequestToken, response.body());
            }

            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        POST(context, RequestToken, url, upjson, tag, isdialog);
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
     * Passes upjson to OkGoUtils.put; the retry re-sends the same JSONObject instance.
     */
    public void PUT(Context context, int RequestToken, String url, JSONObject upjson, Object tag, Boolean isdialog) {
        CancleDialog();
        dialog_book = new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.put(context, url, tag, upjson, new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(RequestToken, response.body());
            }

            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        PUT(context, RequestToken, url, upjson, tag, isdialog);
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
     * Calls OkGoUtils.delete with url and tag, following the same dialog and retry flow.
     */
    public void DELETE(Context context, int RequestToken, String url, JSONObject upjson, Object tag, Boolean isdialog) {
        CancleDialog();
        dialog_book = new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.delete(context, url, tag, new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(RequestToken, response.body());
            }

            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        DELETE(context, RequestToken, url, upjson, tag, isdialog);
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
     * Goes through OkGoUtils.LoginPost and forwards IsAddHeader; the retry keeps IsAddHeader
     * unchanged.
     */
    public void POST_Token(Context context, int RequestToken, String url, JSONObject upjson, Object tag, Boolean IsAddHeader, Boolean isdialog) {
        CancleDialog();
        dialog_book = new LoadingDialog(context);
        OkGoTag.add(tag);
        OkGoUtils.INSTANCE.LoginPost(context, url, tag, upjson, IsAddHeader, new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(RequestToken, response.body());
            }

            @Override
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        POST_Token(context, RequestToken, url, upjson, tag, IsAddHeader, isdialog);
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
     * Only the refresh call's onRefreshSuccess runs the caller's callback, which is how each
     * request method re-sends itself; on onSuccess and onError the refresh just hides the dialog,
     * so no retry happens there. It creates no dialog of its own, so CancleDialog acts on whatever
     * dialog_book the last request left.
     */
    public void GetTokent(Context context, RefreshCallback callback) {
        OkGoUtils.INSTANCE.Refresh(context, new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
            }

            @Override
            public void onRefreshSuccess() {
                CancleDialog();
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
     * Guards against a null dialog and a second show; any exception from show is discarded, so the
     * request goes on without a loader.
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
     * Called several times per request: it only cancels a showing dialog, and any exception from
     * cancel is discarded.
     */
    private void CancleDialog() {
        if (dialog_book != null && dialog_book.isShowing()) {
            try {
                dialog_book.cancel();
            } catch (Exception e) {
            }
        }
    }
}
