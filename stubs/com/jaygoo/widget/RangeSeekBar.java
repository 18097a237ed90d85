// Stand-in for the RangeSeekBar library's RangeSeekBar, written from the app's callers: a bar with
// two thumbs that pick a range (left value <= right value) within min..max. From the layout it
// takes android:min (default 0), android:max (default 100) and android:stepSize (values snap to
// its multiples; 0: no snapping). Dragging a thumb tells the OnRangeChangedListener.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-thumb range bar drawn in fixed colours, with a grey track and a blue span between the
 * thumbs. A touch picks the nearer thumb, which jumps to the finger and is stopped at the other
 * thumb.
 */
public class RangeSeekBar extends View {

    private static final int[] ATTRS = {android.R.attr.max, android.R.attr.stepSize, android.R.attr.min};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float min;
    private float max;
    private final float step;
    private float left;
    private float right;
    private boolean movingLeft;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Reads the platform's android:max, android:stepSize and android:min attributes, where the
        // library reads its own rsb_ attributes.
        max = a.getFloat(0, 100f);
        step = a.getFloat(1, 0f);
        min = a.getFloat(2, 0f);
        a.recycle();
        left = min;
        right = max;
        radius = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 3);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        if (min > max) {
            throw new IllegalArgumentException("min " + min + " > max " + max);
        }
        this.min = min;
        this.max = max;
        left = Math.max(min, Math.min(left, max));
        right = Math.max(left, Math.min(right, max));
        invalidate();
    }

    public void setProgress(float leftValue, float rightValue) {
        if (leftValue < min || rightValue > max || leftValue > rightValue) {
            throw new IllegalArgumentException("progress " + leftValue + ".." + rightValue + " not within " + min + ".." + max);
        }
        left = leftValue;
        right = rightValue;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + radius;
    }

    private float trackWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius;
    }

    private float xOf(float value) {
        return trackStart() + (max == min ? 0 : (value - min) / (max - min) * trackWidth());
    }

    private float valueAt(float x) {
        float fraction = Math.max(0f, Math.min(1f, (x - trackStart()) / trackWidth()));
        float value = min + fraction * (max - min);
        if (step > 0) {
            value = Math.min(max, min + Math.round((value - min) / step) * step);
        }
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, radius, paint);
        canvas.drawCircle(xOf(right), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                movingLeft = Math.abs(x - xOf(left)) < Math.abs(x - xOf(right)) || (left == right && x < xOf(left));
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, movingLeft);
                }
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                float value = valueAt(x);
                if (movingLeft) {
                    left = Math.min(value, right);
                } else {
                    right = Math.max(value, left);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, left, right, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, movingLeft);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
