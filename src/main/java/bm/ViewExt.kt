package bm

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/** Widens the view's touch area by [dp] on each side, through its parent's touch delegate. */
fun View.expandTouchArea(dp: Int) {
    val parent = parent as? View ?: return
    parent.post {
        val extra = (dp * resources.displayMetrics.density).toInt()
        val rect = Rect()
        getHitRect(rect)
        rect.inset(-extra, -extra)
        parent.touchDelegate = TouchDelegate(rect, this)
    }
}

fun View.setOnClick(action: () -> Unit) {
    setOnClickListener { action() }
}
