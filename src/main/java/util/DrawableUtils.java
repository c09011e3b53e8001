package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import utils.ShapeHelper;

/** Colour state lists and progress-bar drawables made in code. */
public final class DrawableUtils {
    private DrawableUtils() {}

    /** {@code selected} while the view is selected, else {@code normal}. */
    public static ColorStateList createTextColorStateList(Context context, int selected, int normal) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selected, normal});
    }

    /** A progress bar's track, secondary progress and progress, each a colour with its corner radius in px. */
    public static Drawable createProgressDrawable(int backgroundColor, int backgroundRadius, int secondaryColor,
            int secondaryRadius, int progressColor, int progressRadius) {
        LayerDrawable layers = new LayerDrawable(new Drawable[]{
                ShapeHelper.INSTANCE.roundRect(backgroundRadius, backgroundColor),
                new ClipDrawable(ShapeHelper.INSTANCE.roundRect(secondaryRadius, secondaryColor), Gravity.START, ClipDrawable.HORIZONTAL),
                new ClipDrawable(ShapeHelper.INSTANCE.roundRect(progressRadius, progressColor), Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        return layers;
    }
}
