// Stands in for the AMap SDK's Marker: a position on the map, or a fixed screen point
// (setPositionByPixels), drawn by the MapView with its icon (a dot when the icon has no image).
package com.amap.api.maps.model;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

public final class Marker {
    private final AMap map;
    private final View view;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private volatile LatLng position;
    private volatile Point pixel;
    private volatile float rotateAngle;
    private float zIndex;
    private Animation animation;

    public Marker(AMap map, View view, MarkerOptions options) {
        this.map = map;
        this.view = view;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        Point p = pixel;
        return p != null ? map.getProjection().fromScreenLocation(p) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixel = null;
        view.postInvalidate();
    }

    /** Keeps the marker at this screen point whatever the camera does. */
    public void setPositionByPixels(int x, int y) {
        pixel = new Point(x, y);
        view.postInvalidate();
    }

    public void setRotateAngle(float angle) {
        rotateAngle = angle;
        view.postInvalidate();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        view.postInvalidate();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Runs the set TranslateAnimation: from the current position toward its target, as its interpolator says. */
    public void startAnimation() {
        // Only a TranslateAnimation runs in this stub; any other animation is ignored, unlike the
        // SDK, which also runs its alpha, scale and rotate marker animations.
        if (!(animation instanceof TranslateAnimation)) {
            return;
        }
        final LatLng from = getPosition();
        final LatLng to = ((TranslateAnimation) animation).getTarget();
        final Interpolator interpolator = animation.getInterpolator();
        final boolean onScreen = pixel != null;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animation.getDuration());
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (Float) a.getAnimatedValue();
                if (interpolator != null) {
                    f = interpolator.getInterpolation(f);
                }
                LatLng p = new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                        from.longitude + (to.longitude - from.longitude) * f);
                if (onScreen) {
                    pixel = map.getProjection().toScreenLocation(p);
                } else {
                    position = p;
                }
                view.postInvalidate();
            }
        });
        animator.start();
    }

    /** Drawn by the MapView. */
    public void draw(Canvas canvas) {
        Point p = pixel;
        if (p == null) {
            if (position == null) {
                return;
            }
            p = map.getProjection().toScreenLocation(position);
        }
        float density = view.getResources().getDisplayMetrics().density;
        Drawable d = icon != null ? icon.toDrawable(view.getResources()) : null;
        if (d == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFF2F6FD0);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
            return;
        }
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.round(24 * density);
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.round(24 * density);
        int left = Math.round(p.x - anchorU * w);
        int top = Math.round(p.y - anchorV * h);
        d.setBounds(left, top, left + w, top + h);
        canvas.save();
        // The angle counts anticlockwise from north.
        canvas.rotate(-rotateAngle, p.x, p.y);
        d.draw(canvas);
        canvas.restore();
    }
}
