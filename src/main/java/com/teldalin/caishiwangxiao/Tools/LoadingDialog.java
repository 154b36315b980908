/*
 * Modal loading spinner dialog styled by LoadingDialogStyle.
 */
package com.teldalin.caishiwangxiao.Tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.teldalin.caishiwangxiao.R;

/**
 * 加载框: a spinner with "加载中..." shown while a request runs; touching outside does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show(), so the layout is inflated only then.
        setContentView(R.layout.dialog_loading);
        // Only outside touches are blocked; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }
}
