package com.dravovio.app.ui.fbase

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.annotation.StyleRes
import androidx.viewbinding.ViewBinding
import display.DisplayUtils
import utils.ShapeHelper

/**
 * The app's dialog base: a ComponentDialog (so a LifecycleOwner) that shows the layout [layoutId],
 * sizes its window with [getWidth]/[getHeight] on a rounded background, then calls [initView] and
 * [initEvent].
 */
abstract class BaseDialog(context: Context, @StyleRes themeResId: Int = 0) : ComponentDialog(context, themeResId) {

    abstract val layoutId: Int

    abstract val binding: ViewBinding?

    /** The view inflated from [layoutId], set in onCreate. */
    var rootView: View? = null
        private set

    abstract fun initView(savedInstanceState: Bundle?)

    open fun initEvent() {
    }

    open fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /** In px. */
    open fun getBackgroundRoundRadius(): Int = DisplayUtils.dpToPx(context, 8f)

    open fun getBackgroundColor(): Int = Color.parseColor("#FF292929")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(layoutId, null, false)
        rootView = view
        setContentView(view)
        window?.setBackgroundDrawable(ShapeHelper.roundRect(getBackgroundRoundRadius(), getBackgroundColor()))
        window?.setLayout(getWidth(), getHeight())
        initView(savedInstanceState)
        initEvent()
    }
}
