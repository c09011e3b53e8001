/*
 * Shows a bitmap in an ImageView and keeps a reference to it so drawing can tell when it has been
 * recycled. When that happens, drawing is skipped and the bitmap is reloaded from the stored URL
 * through the shared image loader. A successful load goes back through setImageBitmap, which
 * redraws the view, so setImageUrl must be called beforehand for a reload to have a URL.
 */
package com.mbridge.msdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mbridge.msdk.foundation.same.image.ImageLoadError;
import com.mbridge.msdk.foundation.same.image.ImageLoadResult;
import com.mbridge.msdk.foundation.same.image.ImageLoader;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

/**
 * 图片组件，位图被回收时按图片地址重新加载
 */
public class MBImageView extends ImageView {
    /**
     * Last bitmap accepted by setImageBitmap, or null if none was set or the given one was already
     * recycled.
     */
    private Bitmap bitmap;
    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DetectTouchUtils.viewOnTouch("com.mintegral.msdk", this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A recycled bitmap can't be drawn, so this frame draws nothing and a reload starts; each
        // later draw while it is still recycled starts another.
        if (this.bitmap != null && this.bitmap.isRecycled()) {
            if (getContext() != null) {
                ImageLoader.getInstance(getContext()).loadImage(imageUrl, new ImageLoader.LoadListener() {
                    // On failure nothing changes, so the view stays blank.
                    @Override
                    public final void onFailed(ImageLoadError error) {
                    }

                    @Override
                    public final void onSuccess(ImageLoadResult result) {
                        bitmap = result.bitmap;
                        setImageBitmap(bitmap);
                    }
                });
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        boolean virtual;

        // virtual is always false, so measuring always falls through to ImageView's own rules.
        virtual = false;
        if(virtual)
            setMeasuredDimension(width, height);
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Storing null instead of a recycled bitmap gives ImageView nothing it can't draw and
        // keeps onDraw from reloading for it.
        if (this.bitmap != null && bitmap.isRecycled()) {
            this.bitmap = null;
        }
        super.setImageBitmap(this.bitmap);
    }

    public MBImageView(Context context) {
        super(context);
    }

    public MBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MBImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
