package utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** Solid shapes used as view backgrounds. */
object ShapeHelper {

    /** A filled circle, behind an icon. */
    fun createBackground(color: Int): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }

    /** A filled rectangle with corners of [radius] px. */
    fun roundRect(radius: Int, color: Int): Drawable = GradientDrawable().apply {
        cornerRadius = radius.toFloat()
        setColor(color)
    }
}
