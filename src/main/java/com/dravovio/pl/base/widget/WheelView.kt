/*
 * Implements a vertical picker wheel on top of ScrollView. String items are padded with offset
 * blank rows at each end and laid out as equal-height TextViews in one vertical LinearLayout.
 * Scrolling recolors the row nearest the center band. After a touch is released, a delayed check
 * polls scrollY until it settles, then snaps to the nearest row and reports the selection.
 * selectedIndex is kept in padded coordinates, so positions are shifted by offset on the way in
 * and out, and a custom background drawable draws two divider lines around the selected band.
 */
package com.dravovio.pl.base.widget

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dravovio.plus.android.R
import util.ColorCompat

class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ScrollView(context, attrs, defStyle) {

    private lateinit var container: LinearLayout
    /**
     * Padded item list; null until setItems runs, and selectedItem and the scroll checker
     * dereference it with !!.
     */
    private var items: MutableList<String>? = null
    /**
     * scrollY sampled by scheduleScrollCheck and by each poll of scrollChecker; a poll that finds
     * scrollY unchanged from it treats scrolling as settled.
     */
    private var lastScrollY: Int = 0


    /**
     * Number of blank rows added before and after the items, which is also how many rows show
     * above and below the selected one; setItems and buildItemViews read it, so set it before
     * setItems.
     */
    var offset = 1
    /**
     * Height of one row in px, measured from the first row built and not re-measured; zero until
     * then, and updateTextColors and scrollChecker divide by it.
     */
    private var itemHeight = 0
    private var viewWidth = 0

    /**
     * Rows shown at once, offset * 2 + 1; with offset 1 that is 3.
     */
    private var visibleCount: Int = 0
    /**
     * Cached y positions of the two divider lines, filled on first draw.
     */
    private var dividerPositions: IntArray? = null
    /**
     * Set to 1 after a scroll toward larger y, otherwise 0.
     */
    private var scrollDirection = -1
    private var dividerPaint: Paint = Paint()
    /**
     * Milliseconds between polls of scrollChecker.
     */
    private var scrollDelay = 50
    /**
     * The setter keeps dividerPaint in step, so the next draw uses the new color.
     */
    var dividerColor = Color.parseColor("#676767")
        set(color) {
            field = color
            dividerPaint.color = color
        }
    var selectedColor = ColorCompat.getColor(context, R.color.player_base_colorPrimary)
    /**
     * Selected row in padded list coordinates; with the default offset of 1, index 1 is the first
     * real item.
     */
    var selectedIndex = 1
    var itemTextSize = dpToPx(20f)
    var itemTextColor = Color.parseColor("#b3ffffff")
    var itemPadding = dpToPx(15f)

    /**
     * Called once scrolling settles, with the unpadded index and the item text.
     */
    var selectedChangeCallback: ((index: Int, curItem: String) -> Unit)? = null

    /**
     * 返回当前选中的值与offset无关
     */
    val selectedIndexWithoutOffset: Int
        get() = selectedIndex - offset

    /**
     * 获取当前选中的值
     */
    val selectedItem: String
        get() = items!![selectedIndex]

    /**
     * Creates the single LinearLayout child that a ScrollView needs, then reads styled attributes
     * by their position in the requested array, falling back to the same defaults the fields use.
     */
    init {
        setVerticalScrollBarEnabled(false)
        container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        addView(container)

        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(
                attrs,
                intArrayOf(
                    R.attr.ld,
                    R.attr.lg,
                    R.attr.s1,
                    R.attr.sh,
                    R.attr.si,
                    R.attr.a1y
                )
            )
            dividerColor = attributes.getColor(1, Color.parseColor("#676767"))
            selectedColor = attributes.getColor(5, ColorCompat.getColor(context, R.color.player_base_colorPrimary))
            itemTextColor = attributes.getColor(3, Color.parseColor("#b3ffffff"))
            itemPadding =
                attributes.getDimension(2, dpToPx(15f).toFloat()).toInt()
            itemTextSize =
                attributes.getDimension(4, dpToPx(20f).toFloat()).toInt()
            attributes.recycle()
        }

        dividerPaint.color = dividerColor
        // Both divider lines are drawn 1 dp thick.
        dividerPaint.strokeWidth = dpToPx(1f).toFloat()
    }

    /**
     * 设置text list
     */
    fun setItems(list: List<String>) {
        if (null == items) {
            items = ArrayList()
        }

        // Rows are rebuilt from scratch, so repeated calls replace the list rather than append to
        // it.
        container.removeAllViews()

        items!!.clear()
        items!!.addAll(list)

        // 前面和后面补全
        if (selectedIndex - offset >= list.size) {
            // Clamps a selection past the new end to the last real item: with 5 items, offset 1
            // and selectedIndex 10, 9 >= 5, so selectedIndex becomes 5.
            selectedIndex = list.size - 1 + offset
        }
        // Pads offset blank rows at both ends so the first and last real items can reach the
        // center; 5 items with offset 1 become 7 rows.
        for (i in 0 until offset) {
            items!!.add(0, "")
            items!!.add("")
        }

        buildItemViews()
    }

    fun setSelection(position: Int) {
        // Stored in padded form, while the scroll uses the raw position, because scrollY =
        // position * itemHeight puts row position + offset in the center.
        selectedIndex = position + this.offset
        // Posted so the scroll runs after pending layout.
        post { scrollToIndex(position) }
    }

    override fun fling(velocityY: Int) {
        // Cuts fling velocity to a third so a swipe travels fewer rows.
        super.fling(velocityY / 3)
    }

    private fun createItemView(text: String): TextView {
        val itemView = TextView(context)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        itemView.layoutParams = lp

        itemView.isSingleLine = true
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize.toFloat())
        itemView.text = text
        itemView.gravity = Gravity.CENTER

        itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)

        // Only the first row built is measured; its height sizes the container and this view to
        // visibleCount rows, and every row is treated as that height.
        if (0 == itemHeight) {
            itemHeight = measureViewHeight(itemView)
            container.layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight * visibleCount)
            layoutParams.height = itemHeight * visibleCount
        }
        return itemView
    }

    /**
     * dp转为px
     */
    private fun dpToPx(dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds to the nearest pixel: 15 dp at density 2.0 gives 30.5, which truncates to 30.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 测量View高度
     */
    private fun measureViewHeight(view: View): Int {
        // Unconstrained width and a large AT_MOST height let the single-line TextView report its
        // natural height, padding included.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE shr 2,
                View.MeasureSpec.AT_MOST
            )
        )
        return view.measuredHeight
    }

    private fun buildItemViews() {
        // Set before any row is created, because createItemView uses it to size the container.
        visibleCount = offset * 2 + 1
        for (item in items!!) {
            container.addView(createItemView(item))
        }
        updateTextColors(lastScrollY)
    }

    private fun computeDividerPositions(): IntArray {
        // Computed once, so later changes to itemHeight or offset do not move the lines; with
        // itemHeight 100 and offset 1 they sit at y 100 and 200, around the middle visible row.
        if (dividerPositions == null) {
            dividerPositions = IntArray(2)
            dividerPositions!![0] = itemHeight * offset
            dividerPositions!![1] = itemHeight * (offset + 1)
        }
        return dividerPositions!!
    }

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        // Recolors on every scroll step, so the highlight follows the center row during both drag
        // and fling.
        updateTextColors(y)
        scrollDirection = if (y > oldy) {
            1
        } else {
            0
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reinstalls the divider drawable so the lines use the new width.
        this.viewWidth = w
        setBackgroundDrawable(null)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            // Releasing the touch starts polling for the end of scrolling, including any fling
            // that follows.
            scheduleScrollCheck()
        }
        return super.onTouchEvent(ev)
    }

    /**
     * 设置各个Item的字体颜色
     */
    private fun updateTextColors(scrollY: Int) {
        // Rounds scrollY to the nearest row: with itemHeight 100, offset 1 and scrollY 260, the
        // remainder of 60 is over 50, giving 2 + 1 + 1 = 4, the padded index in the center band.
        val remainder = scrollY % itemHeight
        val divided = scrollY / itemHeight
        var newPosition = if (remainder == 0) {
            divided + offset
        } else {
            if (remainder > itemHeight / 2) {
                divided + offset + 1
            } else {
                divided + offset
            }
        }
        val childSize = container.childCount
        // Child index equals padded list index, so the center row gets selectedColor and every
        // other row gets itemTextColor.
        for (i in 0 until childSize) {
            val itemView = container.getChildAt(i) as TextView
            itemView.setTextColor(if (newPosition == i) selectedColor else itemTextColor)
        }
    }

    private fun scheduleScrollCheck() {
        lastScrollY = scrollY
        postDelayed(scrollChecker, scrollDelay.toLong())
    }

    /**
     * Polls until scrollY matches the previous sample, then snaps. An exact row boundary is
     * selected directly; otherwise it smooth-scrolls to the nearer boundary and selects that row,
     * passing index minus offset to the callback.
     */
    private val scrollChecker: Runnable = Runnable {
        val currentY = scrollY
        if (lastScrollY - currentY == 0) {
            // 稳定了
            val remainder = lastScrollY % itemHeight
            val divided = lastScrollY / itemHeight
            if (remainder == 0) {
                selectedIndex = divided + offset
                selectedChangeCallback?.invoke(selectedIndex - offset, items!![selectedIndex])
            } else {
                if (remainder > itemHeight / 2) {
                    post {
                        // Rounds up: scrollY 260 with itemHeight 100 scrolls to 300 and selects
                        // padded row 4.
                        smoothScrollTo(0, lastScrollY - remainder + itemHeight)
                        selectedIndex = divided + offset + 1
                        selectedChangeCallback?.invoke(selectedIndex - offset, items!![selectedIndex])
                    }
                } else {
                    post {
                        // Rounds down to the previous boundary; a remainder of exactly half also
                        // lands here.
                        smoothScrollTo(0, lastScrollY - remainder)
                        selectedIndex = divided + offset
                        selectedChangeCallback?.invoke(selectedIndex - offset, items!![selectedIndex])
                    }
                }
            }
        } else {
            // Still moving, so it resamples and checks again after scrollDelay.
            lastScrollY = scrollY
            postDelayed(scrollChecker, scrollDelay.toLong())
        }
    }

    private fun scrollToIndex(position: Int) {
        // Places padded row position + offset in the center band.
        smoothScrollTo(0, position * itemHeight)
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        // Before the first size change the width is still zero, so the display width is used,
        // which requires the context to be an Activity.
        if (viewWidth == 0) {
            viewWidth = (context as Activity).windowManager.defaultDisplay.width
        }
        // The drawable passed in is ignored, and the divider drawable is installed instead.
        val newDraw: Drawable = object : Drawable() {

            // Both lines span the middle two thirds of the width: at width 600 they run from x 100
            // to 500.
            override fun draw(canvas: Canvas) {
                // 在选中项的上下绘制分隔线
                canvas.drawLine(
                    (viewWidth * 1 / 6).toFloat(),
                    computeDividerPositions()[0].toFloat(),
                    (viewWidth * 5 / 6).toFloat(),
                    computeDividerPositions()[0].toFloat(),
                    dividerPaint
                )
                canvas.drawLine(
                    (viewWidth * 1 / 6).toFloat(),
                    computeDividerPositions()[1].toFloat(),
                    (viewWidth * 5 / 6).toFloat(),
                    computeDividerPositions()[1].toFloat(),
                    dividerPaint
                )
            }

            // Alpha and color filter are ignored; only dividerPaint sets how the lines look.
            override fun setAlpha(alpha: Int) {}
            override fun setColorFilter(cf: ColorFilter?) {}

            override fun getOpacity(): Int {
                return PixelFormat.UNKNOWN
            }
        }
        super.setBackgroundDrawable(newDraw)
    }

}
