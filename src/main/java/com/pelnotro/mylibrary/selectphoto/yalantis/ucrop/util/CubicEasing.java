/*
 * Cubic easing curves for animation. Each method maps elapsed time from 0 to duration onto start
 * plus a share of end, so end is the total change and not the final value. easeOut mirrors easeIn,
 * and easeInOut joins the two halves.
 */
package com.pelnotro.mylibrary.selectphoto.yalantis.ucrop.util;

/**
 *
 * Easing equation function for a cubic (t^3) easing in/out: acceleration until halfway, then deceleration.
 *
 */
public final class CubicEasing {

    public static float easeOut(float time, float start, float end, float duration) {
        return end * ((time = time / duration - 1) * time * time + 1) + start;
    }

    public static float easeIn(float time, float start, float end, float duration) {
        return end * (time /= duration) * time * time + start;
    }

    public static float easeInOut(float time, float start, float end, float duration) {
        // Time is rescaled against half the duration. At time = duration/2 the scaled time is 1,
        // which takes the second branch and gives start + end/2.
        if ((time /= duration / 2) < 1) {
            return end / 2 * time * time * time + start;
        }
        return end / 2 * ((time -= 2) * time * time + 2) + start;
    }

}
