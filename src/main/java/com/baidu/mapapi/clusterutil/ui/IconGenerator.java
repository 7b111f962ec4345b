/*
 * Renders a bubble bitmap from a vertical layout: a title over a subtitle, drawn on the chosen
 * background. Each makeIcon call sets the texts, measures and lays out the views at their natural
 * size, then draws them into a new bitmap. The faded flag and text styles persist between calls,
 * so one generator serves many icons.
 */
package com.baidu.mapapi.clusterutil.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Draws a bubble: a background with a title line and an optional subtitle line.
 */
public class IconGenerator {
    private final LinearLayout mContainer;
    private final TextView mTitle;
    private final TextView mSubtitle;
    private boolean mFaded;

    public IconGenerator(Context context) {
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(context);
        mSubtitle = new TextView(context);
        mContainer.addView(mTitle);
        mContainer.addView(mSubtitle);
    }

    public void setBackgroundResource(int resId) {
        mContainer.setBackgroundResource(resId);
    }

    public void setTextAppearance(int resId) {
        mTitle.setTextAppearance(resId);
    }

    public void setSubTextAppearance(int resId) {
        mSubtitle.setTextAppearance(resId);
    }

    /** False draws the bubble faded; null or true draws it as it is. */
    public void setState(Boolean state) {
        // Only Boolean.FALSE fades the bubble; null and TRUE both clear it.
        mFaded = Boolean.FALSE.equals(state);
    }

    public Bitmap makeIcon(String title, String subtitle) {
        mTitle.setText(title);
        mSubtitle.setText(subtitle);
        // GONE, so a missing subtitle takes no space in the measured size.
        mSubtitle.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContainer.measure(unspecified, unspecified);
        // Raised to at least 1 because Bitmap.createBitmap rejects a zero width or height.
        int width = Math.max(1, mContainer.getMeasuredWidth());
        int height = Math.max(1, mContainer.getMeasuredHeight());
        mContainer.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (mFaded) {
            // Alpha 128 of 255 draws the bubble at about half opacity.
            canvas.saveLayerAlpha(0, 0, width, height, 128);
        }
        mContainer.draw(canvas);
        return bitmap;
    }
}
