/*
 * Custom view that draws a full ring as a track and, over it, an arc whose length shows a
 * percentage, starting at the top and running clockwise.
 */
package com.pelnotro.mylibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelnotro.mylibrary.R;

/**
 * 圆形进度条: 底环上画出已完成部分的圆弧 (0-100)
 */
public class CircularProgressBar extends View {

    /**
     * Stays within 0 to 100 once set through setProgress.
     */
    private int progress = 0;
    private Paint trackPaint;
    private Paint progressPaint;
    private RectF oval = new RectF();

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels; e.g. at density 3 the stroke is 12 px.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.circular_progress_track));
        // Copies the track paint's anti-aliasing, stroke style and width, then changes only the
        // cap and color.
        progressPaint = new Paint(trackPaint);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.blue));
    }

    public void setProgress(int progress) {
        // Clamped, so 150 draws as 100 and -5 as 0; invalidate schedules a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        // Inset by half the stroke so the ring's outer edge stays inside the padding instead of
        // being clipped.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // -90 degrees is twelve o'clock; the sweep is 360 * progress / 100, so 25 gives a quarter
        // ring.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
    }
}
