/*
 * Builds the rounded background drawables of the SDK's loading panels.
 */
package com.garvobex.onesdk.common.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Each call builds new drawables; nothing is kept between calls.
 */
public class BitmapCacheUtil {

    private static BitmapCacheUtil instance;

    private BitmapCacheUtil() {
    }

    public static synchronized BitmapCacheUtil getInstance() {
        if (instance == null) {
            instance = new BitmapCacheUtil();
        }
        return instance;
    }

    /**
     * 圆角背景：按下与常态两种颜色，radius单位dp，带1px描边
     */
    public Drawable getStateListDrawableColor(int normalColor, int pressedColor, int radius, int strokeColor) {
        // The radius uses the density of ContextUtil2's application context, which must be set
        // before this is called; a null context fails here.
        float radiusPx = DimensionUtil.dip2px(ContextUtil2.getInstance().getContext(), radius);
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable picks the first matching
        // entry and the empty state set below matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                createRoundDrawable(pressedColor, radiusPx, strokeColor));
        drawable.addState(new int[]{}, createRoundDrawable(normalColor, radiusPx, strokeColor));
        return drawable;
    }

    private GradientDrawable createRoundDrawable(int color, float radius, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        // The stroke width is 1 pixel, not dp, so it stays one physical pixel on every density.
        drawable.setStroke(1, strokeColor);
        return drawable;
    }
}
