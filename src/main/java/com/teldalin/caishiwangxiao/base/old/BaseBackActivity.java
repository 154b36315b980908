/*
 * Overrides setLayout so that every subclass layout is inflated into the title-bar frame, reading
 * initTitle() at that moment. Both the back arrow and the Back key go through onBack().
 */
package com.teldalin.caishiwangxiao.base.old;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldalin.caishiwangxiao.R;

/**
 * A screen with a title bar: back arrow and initTitle() (empty when it is null). The
 * arrow and the Back key both go to onBack(), which closes the screen unless overridden.
 */
public abstract class BaseBackActivity extends BaseActivity {

    @Override
    protected void setLayout(int layoutId) {
        // The frame must be set first. The subclass layout is then inflated into fl_baseContent
        // and attached to it, so it exists before initView runs.
        setContentView(R.layout.base_back_activity);
        FrameLayout content = findViewById(R.id.fl_baseContent);
        LayoutInflater.from(this).inflate(layoutId, content, true);
        ((TextView) findViewById(R.id.tv_baseTitle)).setText(initTitle());
        findViewById(R.id.iv_baseBack).setOnClickListener(v -> onBack());
    }

    /**
     * Replaces the title bar's text (the answer screen shows its timer and mode there).
     */
    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.tv_baseTitle)).setText(title);
    }

    public void onBack() {
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        // Not calling super, so only onBack decides whether the screen closes.
        onBack();
    }
}
