// Stand-in for Android-PickerView 3.x's TimePickerView: a bottom dialog with year, month and day
// wheels (platform NumberPickers) between a cancel and a submit button; submit hands the chosen
// date (time of day kept from setDate) to the listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String cancelText = "取消";
        private String submitText = "确定";
        private int contentSize = 18;
        private int titleSize = 18;
        private boolean outSideCancelable = true;
        private boolean cyclic;
        private int textColorCenter = Color.BLACK;
        private int submitColor = Color.BLUE;
        private int cancelColor = Color.BLUE;
        private Calendar startDate;
        private Calendar endDate;
        private int startYear = 1900;
        private int endYear = 2100;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Year, month and day wheels are the one type the app uses. */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        /** Wheel text size, sp. */
        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        /** Button text size, sp. */
        public Builder setTitleSize(int size) {
            titleSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        /** For a title between the buttons; this dialog has none. */
        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        /** The first and last date that can be picked. */
        public Builder setRangDate(Calendar start, Calendar end) {
            startDate = start;
            endDate = end;
            return this;
        }

        /** The first and last year that can be picked. */
        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        /** Where the units go; here they always stand beside their wheels. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder b;
    private final Dialog dialog;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private Calendar date = Calendar.getInstance();

    private TimePickerView(final Builder builder) {
        b = builder;
        Context context = builder.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(context, builder.cancelText, builder.cancelColor);
        final TextView submit = button(context, builder.submitText, builder.submitColor);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        int pad = dp(context, 8);
        wheels.setPadding(pad, pad, pad, pad);
        year = wheel(context, wheels, "年");
        month = wheel(context, wheels, "月");
        day = wheel(context, wheels, "日");
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        NumberPicker.OnValueChangeListener relimit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limit();
            }
        };
        year.setOnValueChangedListener(relimit);
        month.setOnValueChangedListener(relimit);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = (Calendar) date.clone();
                picked.set(Calendar.DAY_OF_MONTH, 1);
                picked.set(Calendar.YEAR, year.getValue());
                picked.set(Calendar.MONTH, month.getValue() - 1);
                picked.set(Calendar.DAY_OF_MONTH, day.getValue());
                dialog.dismiss();
                if (b.listener != null) b.listener.onTimeSelect(picked.getTime(), submit);
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The date the wheels open on; kept inside the allowed range. */
    public void setDate(Calendar calendar) {
        date = (Calendar) calendar.clone();
        Calendar first = first();
        Calendar last = last();
        if (date.before(first)) date = first;
        if (date.after(last)) date = last;
        year.setMinValue(first.get(Calendar.YEAR));
        year.setMaxValue(last.get(Calendar.YEAR));
        year.setValue(date.get(Calendar.YEAR));
        limit();
        month.setValue(date.get(Calendar.MONTH) + 1);
        limit();
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        if (year.getMaxValue() == 0) setDate(Calendar.getInstance());
        dialog.show();
    }

    private Calendar first() {
        if (b.startDate != null) return (Calendar) b.startDate.clone();
        Calendar c = (Calendar) date.clone();
        c.set(b.startYear, Calendar.JANUARY, 1);
        return c;
    }

    private Calendar last() {
        if (b.endDate != null) return (Calendar) b.endDate.clone();
        Calendar c = (Calendar) date.clone();
        c.set(b.endYear, Calendar.DECEMBER, 31);
        return c;
    }

    /** Bounds the month and day wheels by the range and the length of the chosen month. */
    private void limit() {
        Calendar first = first();
        Calendar last = last();
        int y = year.getValue();
        int minMonth = y == first.get(Calendar.YEAR) ? first.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = y == last.get(Calendar.YEAR) ? last.get(Calendar.MONTH) + 1 : 12;
        setBounds(month, minMonth, maxMonth);
        int m = month.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int minDay = y == first.get(Calendar.YEAR) && m == first.get(Calendar.MONTH) + 1 ? first.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = y == last.get(Calendar.YEAR) && m == last.get(Calendar.MONTH) + 1
                ? last.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setBounds(day, minDay, maxDay);
    }

    private void setBounds(NumberPicker picker, int min, int max) {
        int value = picker.getValue();
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(b.cyclic);
    }

    private NumberPicker wheel(Context context, LinearLayout parent, String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.contentSize,
                    context.getResources().getDisplayMetrics()));
            picker.setTextColor(b.textColorCenter);
        }
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView label = new TextView(context);
        label.setText(unit);
        label.setTextColor(b.textColorCenter);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.contentSize);
        parent.addView(label);
        return picker;
    }

    private TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.titleSize);
        button.setGravity(Gravity.CENTER);
        int pad = dp(context, 16);
        button.setPadding(pad, 0, pad, 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
