/*
 * Draws a two-thumb range bar, maps the thumbs' 0..1 positions to the min..max range, rounding to
 * steps, and reports the selection to the listener.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * Stand-in for the crystal-range-seekbar library (com.crystal:crystalrangeseekbar), which no
 * registry serves. Two thumbs between a min and a max, the selection rounded to steps. As in the
 * library, the setters take effect on apply(), which puts the thumbs on the start values; the
 * listener hears the selection when it is set, on apply() and while a thumb is dragged.
 */
public class CrystalRangeSeekbar extends View {

    private float minValue = 0f, maxValue = 100f, minStartValue = 0f, maxStartValue = 100f, steps = -1f;
    private float absoluteMinValue = 0f, absoluteMaxValue = 100f;
    /** Thumb positions, 0..1 along the bar. */
    private float normalizedMin = 0f, normalizedMax = 1f;
    private boolean draggingMin;
    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    /**
     * In this stub only View reads attrs: the library's own XML attributes, such as the min and
     * max values and bar colours, are ignored, unlike the library, which sets up the bar from
     * them.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        this.absoluteMinValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        this.absoluteMaxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    public CrystalRangeSeekbar setSteps(float steps) {
        this.steps = steps;
        return this;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.onRangeSeekbarChangeListener = listener;
        notifyListener();
    }

    public void apply() {
        normalizedMin = toNormalized(Math.max(minStartValue, minValue));
        normalizedMax = toNormalized(Math.min(maxStartValue, maxValue));
        invalidate();
        notifyListener();
    }

    public Number getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public Number getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    private float toNormalized(float value) {
        float range = absoluteMaxValue - absoluteMinValue;
        return range <= 0 ? 0f : Math.max(0f, Math.min(1f, (value - absoluteMinValue) / range));
    }

    private Float toValue(float normalized) {
        float value = absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue);
        if (steps > 0) {
            value = absoluteMinValue + Math.round((value - absoluteMinValue) / steps) * steps;
        }
        return Math.max(absoluteMinValue, Math.min(absoluteMaxValue, value));
    }

    private void notifyListener() {
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 3f;
        float left = getPaddingLeft() + radius, right = getWidth() - getPaddingRight() - radius;
        float y = getHeight() / 2f, xMin = left + normalizedMin * (right - left), xMax = left + normalizedMax * (right - left);
        paint.setStrokeWidth(radius / 2);
        // In this stub the bar and thumb colours are fixed here, unlike the library, which takes
        // them from its attributes and colour setters.
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(Color.rgb(0xF5, 0x82, 0x20));
        canvas.drawLine(xMin, y, xMax, y, paint);
        canvas.drawCircle(xMin, y, radius, paint);
        canvas.drawCircle(xMax, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 3f;
        float left = getPaddingLeft() + radius, right = getWidth() - getPaddingRight() - radius;
        float position = right > left ? Math.max(0f, Math.min(1f, (event.getX() - left) / (right - left))) : 0f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(position - normalizedMin) <= Math.abs(position - normalizedMax)
                        && !(normalizedMin == normalizedMax && position > normalizedMax);
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    normalizedMin = Math.min(position, normalizedMax);
                } else {
                    normalizedMax = Math.max(position, normalizedMin);
                }
                invalidate();
                notifyListener();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
