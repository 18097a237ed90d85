// Stand-in for the IndicatorSeekBar library's IndicatorSeekBar, written from the app's callers: a
// seek bar (progress 0..android:max, default 100) with an indicator text above it. The layout's
// android:entries are the tick texts, spread evenly along the bar; the thumb snaps to the nearest
// tick when released. The indicator shows indicatorTextFormat with ${TICK_TEXT} (the nearest
// tick's text) and ${PROGRESS} filled in.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class IndicatorSeekBar extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.entries, android.R.attr.max};

    private final TextView indicator;
    private final SeekBar seekBar;
    private final CharSequence[] tickTexts;
    private String indicatorTextFormat = "${PROGRESS}";
    private OnSeekChangeListener onSeekChangeListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Reads the layout's android:entries and android:max. The library's IndicatorSeekBar takes
        // its maximum and tick texts from its own isb_ attributes, and this stub ignores those
        // attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence[] entries = a.getTextArray(0);
        int max = a.getInt(1, 100);
        a.recycle();
        tickTexts = entries != null ? entries : new CharSequence[0];
        indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(max);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showIndicator();
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onSeeking(new SeekParams(getThumbPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (tickTexts.length > 1) {
                    seekBar.setProgress(Math.round(getThumbPosition() * (float) seekBar.getMax() / (tickTexts.length - 1)));
                }
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
        showIndicator();
    }

    public float getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(float progress) {
        seekBar.setProgress(Math.round(progress));
    }

    public String getIndicatorTextFormat() {
        return indicatorTextFormat;
    }

    public void setIndicatorTextFormat(String indicatorTextFormat) {
        this.indicatorTextFormat = indicatorTextFormat;
        showIndicator();
    }

    public OnSeekChangeListener getOnSeekChangeListener() {
        return onSeekChangeListener;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener onSeekChangeListener) {
        this.onSeekChangeListener = onSeekChangeListener;
    }

    private int getThumbPosition() {
        if (tickTexts.length < 2) {
            return 0;
        }
        return Math.round(seekBar.getProgress() * (tickTexts.length - 1) / (float) seekBar.getMax());
    }

    private void showIndicator() {
        String tickText = tickTexts.length > 0 ? tickTexts[getThumbPosition()].toString() : "";
        indicator.setText(indicatorTextFormat.replace("${TICK_TEXT}", tickText)
                .replace("${PROGRESS}", String.valueOf(seekBar.getProgress())));
    }
}
