/*
 * Draws an anti-aliased red dot over the image while needTip is set; setNeedTip invalidates the
 * view so the change shows on the next draw.
 */
package com.dravovio.pl.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import android.widget.ImageView;

/** An image with an optional red dot at its top right corner ("something new here"). */
public class TipImageView extends ImageView {
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean needTip;

    public TipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipPaint.setColor(Color.RED);
    }

    public void setNeedTip(boolean needTip) {
        this.needTip = needTip;
        invalidate();
    }

    public boolean isNeedTip() {
        return needTip;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot is drawn after the image so that it sits on top.
        super.onDraw(canvas);
        if (needTip) {
            // The radius is a tenth of the width, and the centre is inset by one radius from the
            // right and top edges so the circle touches both: a 100 px wide view gets radius 10 at
            // (90, 10).
            float radius = getWidth() / 10f;
            canvas.drawCircle(getWidth() - radius, radius, radius, tipPaint);
        }
    }
}
