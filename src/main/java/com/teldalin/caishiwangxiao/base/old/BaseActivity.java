/*
 * Fixes the order of a screen's setup inside onCreate: layout, then EventBus registration, then
 * initView and init, all after AbstractActivity has set mContext. onDestroy unregisters before the
 * parent disposes the subscriptions.
 */
package com.teldalin.caishiwangxiao.base.old;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * Template of the question bank's screens: onCreate sets the layout from initLayout(), registers
 * with EventBus when isUseEventBus(), then runs initView() and init().
 */
public abstract class BaseActivity extends AbstractActivity {

    /**
     * Returning null skips setLayout, leaving the subclass to set its content itself.
     */
    protected abstract Integer initLayout();

    protected abstract String initTitle();

    protected void initView() {
    }

    protected abstract void init();

    /**
     * Must give the same answer in onCreate and onDestroy, or register and unregister will not
     * pair up.
     */
    protected boolean isUseEventBus() {
        return false;
    }

    /**
     * Puts the layout on screen; BaseBackActivity wraps it in the title bar.
     */
    protected void setLayout(int layoutId) {
        setContentView(layoutId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Integer layoutId = initLayout();
        if (layoutId != null) {
            setLayout(layoutId);
        }
        if (isUseEventBus()) {
            EventBus.getDefault().register(this);
        }
        // initView runs before init, so views are bound before any loading starts.
        initView();
        init();
    }

    @Override
    protected void onDestroy() {
        if (isUseEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
