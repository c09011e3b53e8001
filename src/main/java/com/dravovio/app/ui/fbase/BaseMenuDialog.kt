/*
 * Base class for menu dialogs that either take over the screen in immersive mode or dim what lies
 * behind them, depending on fullScreen. onCreate sets up the window mode, lets the window reach
 * into a short-edge display cutout on Android P and up, then calls updateOrientation and
 * setNotchParams in that order. updateOrientation docks the window to the bottom in portrait and
 * to a side in landscape. It gives the window a gradient background and padding that match that
 * placement. When the dialog leaves its window, onDetachedFromWindow takes the host activity back
 * out of immersive mode if fullScreen is set.
 */
package com.dravovio.app.ui.fbase

import android.content.Context
import android.content.Context.WINDOW_SERVICE
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Surface
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import bm.WindowUtils
import display.DisplayUtils
import screen.ScreenUtils
import util.Analytics
import com.dravovio.plus.android.R

abstract class BaseMenuDialog(context: Context, var fullScreen: Boolean = true) : BaseDialog(context, R.style.a56) {

    /**
     * Concrete subclass with no layout id, no binding and an empty initView.
     */
    open class DialogForFragment(context: Context, fullScreen: Boolean) :
        BaseMenuDialog(context, fullScreen) {
        override val layoutId = 0
        override val binding: ViewBinding? = null

        override fun initView(savedInstanceState: Bundle?) {

        }
    }

    override fun getBackgroundRoundRadius(): Int {
        return 0
    }

    /**
     * Clears the window animation first, so hiding skips the exit animation that updateOrientation
     * chose.
     */
    override fun hide() {
        window?.setWindowAnimations(0)
        super.hide()
    }

    /*是否是竖屏状态*/
    fun isPortrait(): Boolean {
        // Portrait is judged only by display rotation: ROTATION_0 and ROTATION_180 count as
        // portrait, and either 90-degree turn counts as landscape.
        val validDegree = arrayOf(
            Surface.ROTATION_0,
            Surface.ROTATION_180
        )
        val windowManager = context.getSystemService(WINDOW_SERVICE) as WindowManager
        return validDegree.contains(windowManager.defaultDisplay.rotation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (fullScreen) {
                // Full screen uses immersive mode plus a translucent navigation bar, so the window
                // can draw under it.
                ScreenUtils.applyFullScreen(window, ScreenUtils.MODE_IMMERSIVE)
                window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            } else {
                // When not full screen, the window is dimmed behind with an amount of 0.6 instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WindowUtils.adjustWindow(window!!, 0f)
                }
                val attrs = window?.attributes
                if (attrs != null) {
                    attrs.dimAmount = 0.6f
                    // The attributes object is assigned back, so the window picks up the new dim
                    // amount.
                    window?.attributes = attrs
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window?.attributes
            // Allows the window to lay out into short-edge cutouts; setNotchParams then pads
            // content back to the safe area.
            lp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = lp
        }

        // Order matters: setNotchParams posts its padding to run later, so when a cutout exists it
        // replaces the padding set by updateOrientation.
        updateOrientation()
        setNotchParams()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (fullScreen) {
            // If no activity is found, nothing is restored.
            Analytics.findActivity(context)?.let {
                ScreenUtils.exitFullScreen(it, ScreenUtils.MODE_IMMERSIVE)
            }
        }
    }

    open fun setNotchParams() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        val decorView = window?.decorView ?: return
        // Posted because rootWindowInsets stays null until the decor view is attached.
        decorView.post {
            val rootWindowInsets = decorView.rootWindowInsets
            val cutOut = rootWindowInsets?.displayCutout
            // Without a cutout, the padding from updateOrientation is kept.
            if (cutOut != null) decorView.setPadding(
                cutOut.safeInsetLeft,
                cutOut.safeInsetTop,
                cutOut.safeInsetRight,
                cutOut.safeInsetBottom,
            )
        }
    }

    /**
     * Picks gravity, window animation, gradient direction and a 50dp padding on the edge opposite
     * the docked side. For example, in portrait the window sits at the bottom with 50dp top
     * padding and a top-to-bottom gradient. In landscape LTR it sits right with 50dp left padding.
     */
    open fun updateOrientation() {
        val lp = window!!.attributes
        val paddingTop: Int
        val paddingRight: Int
        val paddingLeft: Int

        val mReverseDrawable: GradientDrawable
        if (isPortrait()) {
            paddingLeft = 0
            paddingTop = DisplayUtils.dpToPx(50)
            paddingRight = 0
            mReverseDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    Color.TRANSPARENT,
                    Color.parseColor("#77000000"),
                    Color.parseColor("#99000000"),
                    Color.parseColor("#BB000000"),
                    Color.parseColor("#DD000000")
                )
            )
            lp.gravity = Gravity.BOTTOM
            window!!.setWindowAnimations(R.style.a3t)
        } else {
            paddingTop = 0
            // In right-to-left layouts the landscape placement is mirrored: gravity goes left and
            // the padding goes right.
            if (Analytics.isRtl(context)) {
                paddingRight = DisplayUtils.dpToPx(50)
                paddingLeft = 0
                mReverseDrawable = GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    intArrayOf(
                        Color.TRANSPARENT,
                        Color.parseColor("#77000000"),
                        Color.parseColor("#99000000"),
                        Color.parseColor("#BB000000"),
                        Color.parseColor("#DD000000")
                    )
                )
                lp.gravity = Gravity.LEFT
                window!!.setWindowAnimations(R.style.a4x)
            } else {
                paddingRight = 0
                paddingLeft = DisplayUtils.dpToPx(50)
                mReverseDrawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        Color.TRANSPARENT,
                        Color.parseColor("#77000000"),
                        Color.parseColor("#99000000"),
                        Color.parseColor("#BB000000"),
                        Color.parseColor("#DD000000")
                    )
                )
                lp.gravity = Gravity.RIGHT
                window!!.setWindowAnimations(R.style.a54)
            }
        }
        // Gravity changes on lp take effect only once the attributes are set back on the window.
        window!!.attributes = lp
        window?.decorView?.background = mReverseDrawable
        window?.decorView?.setPadding(paddingLeft, paddingTop, paddingRight, 0)
    }
}
