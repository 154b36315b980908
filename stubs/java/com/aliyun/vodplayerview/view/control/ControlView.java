// Stand-in for the Aliyun player UI module's ControlView: the player's control bar (play/pause,
// position, seek bar, "more", full screen), built in code.
package com.aliyun.vodplayerview.view.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class ControlView extends LinearLayout {
    public interface OnShowMoreClickListener {
        void showMore();
    }

    private final ImageButton playButton;
    private final TextView positionText;
    private final SeekBar seekBar;
    private final ImageButton moreButton;
    private final ImageButton screenModeButton;

    public ControlView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x80000000);
        playButton = button(context, android.R.drawable.ic_media_play);
        positionText = new TextView(context);
        positionText.setTextColor(Color.WHITE);
        positionText.setTextSize(12);
        seekBar = new SeekBar(context);
        moreButton = button(context, android.R.drawable.ic_menu_more);
        screenModeButton = button(context, android.R.drawable.ic_menu_crop);
        addView(playButton);
        addView(positionText);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(moreButton);
        addView(screenModeButton);
        setPosition(0, 0);
    }

    private static ImageButton button(Context context, int icon) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    public ImageButton getPlayButton() {
        return playButton;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public ImageButton getMoreButton() {
        return moreButton;
    }

    public ImageButton getScreenModeButton() {
        return screenModeButton;
    }

    public void setPlaying(boolean playing) {
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** position and duration in ms; a duration of 0 is a live stream */
    public void setPosition(long positionMs, long durationMs) {
        if (durationMs > 0) {
            positionText.setText(time(positionMs) + " / " + time(durationMs));
            seekBar.setEnabled(true);
            seekBar.setMax((int) (durationMs / 1000));
            seekBar.setProgress((int) (positionMs / 1000));
        } else {
            positionText.setText(time(positionMs));
            seekBar.setEnabled(false);
        }
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
