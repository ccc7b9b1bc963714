// Stand-in for the CrystalRangeSeekbar library: a small working replacement, only the members this app calls.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/** A bar with two thumbs; setting min or max puts the thumbs at the ends of the range. */
public class CrystalRangeSeekbar extends View {

    private float minValue = 0, maxValue = 100, left = 0, right = 100;
    private boolean movingLeft;
    private OnRangeSeekbarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 10 * getResources().getDisplayMetrics().density;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(radius / 3);
    }

    public void setMinValue(float value) {
        minValue = left = value;
        right = maxValue;
        invalidate();
    }

    public void setMaxValue(float value) {
        maxValue = right = value;
        left = minValue;
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    private float span() {
        return maxValue > minValue ? maxValue - minValue : 1;
    }

    private float toX(float value) {
        return radius + (value - minValue) / span() * (getWidth() - 2 * radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (3 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawLine(toX(left), y, toX(right), y, paint);
        canvas.drawCircle(toX(left), y, radius, paint);
        canvas.drawCircle(toX(right), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = Math.max(1, getWidth() - 2 * radius);
        float value = Math.round(minValue + (event.getX() - radius) / width * span());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            movingLeft = Math.abs(value - left) < Math.abs(value - right) || (left == right && value < left);
        }
        if (movingLeft) {
            left = Math.max(minValue, Math.min(value, right));
        } else {
            right = Math.min(maxValue, Math.max(value, left));
        }
        if (listener != null) {
            listener.valueChanged(Math.round(left), Math.round(right));
        }
        invalidate();
        return true;
    }
}
