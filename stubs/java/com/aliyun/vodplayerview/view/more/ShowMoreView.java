// Stand-in for the Aliyun player UI module's ShowMoreView: the "more" panel (download, screen
// cast, barrage, speed, brightness, volume), built in code. The speed buttons carry the ids the
// module's layout gives them (rb_speed_*), which the app compares with the checked id.
package com.aliyun.vodplayerview.view.more;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class ShowMoreView extends LinearLayout {
    public interface OnDownloadButtonClickListener {
        void onDownloadClick();
    }

    public interface OnScreenCastButtonClickListener {
        void onScreenCastClick();
    }

    public interface OnBarrageButtonClickListener {
        void onBarrageClick();
    }

    public interface OnSpeedCheckedChangedListener {
        void onSpeedChanged(RadioGroup group, int checkedId);
    }

    public interface OnLightSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    public interface OnVoiceSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    /** rows 0, 1, 2 of setViewvisibility */
    private final Button download;
    private final Button screenCast;
    private final Button barrage;
    private final RadioGroup speedGroup;
    private final SeekBar lightSeek;
    private final SeekBar voiceSeek;
    private OnDownloadButtonClickListener downloadListener;
    private OnScreenCastButtonClickListener screenCastListener;
    private OnBarrageButtonClickListener barrageListener;
    private OnSpeedCheckedChangedListener speedListener;
    private OnLightSeekChangeListener lightListener;
    private OnVoiceSeekChangeListener voiceListener;

    public ShowMoreView(Context context, AliyunShowMoreValue value) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xE0202020);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        LinearLayout buttons = new LinearLayout(context);
        download = new Button(context);
        download.setText("下载");
        screenCast = new Button(context);
        screenCast.setText("投屏");
        barrage = new Button(context);
        barrage.setText("弹幕");
        buttons.addView(download);
        buttons.addView(screenCast);
        buttons.addView(barrage);
        addView(buttons);
        download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) downloadListener.onDownloadClick();
            }
        });
        screenCast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenCastListener != null) screenCastListener.onScreenCastClick();
            }
        });
        barrage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barrageListener != null) barrageListener.onBarrageClick();
            }
        });

        addView(label(context, "倍速"));
        speedGroup = new RadioGroup(context);
        speedGroup.setOrientation(HORIZONTAL);
        SpeedValue speed = value != null && value.getSpeed() != null ? value.getSpeed() : SpeedValue.One;
        speedGroup.addView(speedButton(context, "rb_speed_normal", "正常", speed == SpeedValue.One));
        speedGroup.addView(speedButton(context, "rb_speed_onequartern", "1.25X", speed == SpeedValue.OneQuartern));
        speedGroup.addView(speedButton(context, "rb_speed_onehalf", "1.5X", speed == SpeedValue.OneHalf));
        speedGroup.addView(speedButton(context, "rb_speed_twice", "2X", speed == SpeedValue.Twice));
        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (speedListener != null) speedListener.onSpeedChanged(group, checkedId);
            }
        });
        addView(speedGroup);

        addView(label(context, "亮度"));
        lightSeek = new SeekBar(context);
        lightSeek.setMax(255);
        lightSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lightListener != null) lightListener.onProgress(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (lightListener != null) lightListener.onStart(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (lightListener != null) lightListener.onStop(seekBar);
            }
        });
        addView(lightSeek);

        addView(label(context, "音量"));
        voiceSeek = new SeekBar(context);
        voiceSeek.setMax(100);
        if (value != null) voiceSeek.setProgress(value.getVolume());
        voiceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (voiceListener != null) voiceListener.onProgress(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (voiceListener != null) voiceListener.onStart(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (voiceListener != null) voiceListener.onStop(seekBar);
            }
        });
        addView(voiceSeek);
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        return label;
    }

    private static RadioButton speedButton(Context context, String idName, String text, boolean checked) {
        RadioButton button = new RadioButton(context);
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        button.setId(id != 0 ? id : View.generateViewId());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setChecked(checked);
        return button;
    }

    /** row 0 download, 1 screen cast, 2 barrage */
    public void setViewvisibility(int index, boolean visible) {
        Button[] rows = {download, screenCast, barrage};
        if (index >= 0 && index < rows.length) {
            rows[index].setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** 0..255 */
    public void setBrightness(int brightness) {
        lightSeek.setProgress(brightness);
    }

    /** 0..1 */
    public void setVoiceVolume(float volume) {
        voiceSeek.setProgress((int) (volume * 100));
    }

    public void setOnDownloadButtonClickListener(OnDownloadButtonClickListener listener) {
        downloadListener = listener;
    }

    public void setOnScreenCastButtonClickListener(OnScreenCastButtonClickListener listener) {
        screenCastListener = listener;
    }

    public void setOnBarrageButtonClickListener(OnBarrageButtonClickListener listener) {
        barrageListener = listener;
    }

    public void setOnSpeedCheckedChangedListener(OnSpeedCheckedChangedListener listener) {
        speedListener = listener;
    }

    public void setOnLightSeekChangeListener(OnLightSeekChangeListener listener) {
        lightListener = listener;
    }

    public void setOnVoiceSeekChangeListener(OnVoiceSeekChangeListener listener) {
        voiceListener = listener;
    }
}
