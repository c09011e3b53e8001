package com.dravovio.feature.skin.ext.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import android.widget.ImageView;

import com.dravovio.plus.android.R;

import util.ColorCompat;

/**
 * An image tinted with the skin's primary colour while selected. With auto-filter on, a light
 * primary colour (which would not show on a light image) is not applied.
 */
public class SkinColorPrimaryImageView extends ImageView {
    private boolean autoFilterLightColor = true;

    public SkinColorPrimaryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoFilterLightColor(boolean autoFilterLightColor) {
        this.autoFilterLightColor = autoFilterLightColor;
        applyTint();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyTint();
    }

    private void applyTint() {
        int primary = ColorCompat.getColor(getContext(), R.color.colorPrimary);
        boolean light = Color.luminance(primary) > 0.8f;
        if (isSelected() && !(autoFilterLightColor && light)) {
            setColorFilter(primary);
        } else {
            clearColorFilter();
        }
    }
}
