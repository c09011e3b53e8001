/*
 * Wraps a native subtitle renderer behind one handle. The handle is created through ass_init when
 * LOADER.a() succeeds, and each feed or render method creates it again if it is zero. Callers send
 * codec private data, events, track files and fonts, call render with a playback time, then pull
 * the result with getImage into a buffer sized from width_ and height_. release frees the handle
 * and sets it to zero, so a later send starts a fresh native instance.
 */
package com.google.android.exoplayer2.ext.libass;

import android.util.Log;

import java.nio.ByteBuffer;

import n6.d0_2;

import u6.i_2;

public class AssLibrary {
    private static final String TAG = "AssLibrary";
    /**
     * Set by each constructor call with registerInstance true, replacing any earlier object;
     * release does not clear it.
     */
    public static AssLibrary instance;
    private ImageCallback imgcb_;
    /**
     * Zero means no native instance exists: none was created yet, loading failed, or release ran.
     */
    private long handle_ = 0;
    public int width_ = 0;
    public int height_ = 0;
    private boolean sync_ = true;
    private String configPath = "";

    public interface ImageCallback {
        boolean onSignal(long value);

        boolean onImage(byte[] data, int length, long time);
    }

    private static native long ass_codecPrivate(long handle, String codecPrivate);

    private static native long ass_filetrack(long handle, String path);

    private static native void ass_flush(long handle);

    private static native long ass_font(long handle, String name, byte[] data, int length);

    private static native int ass_get_avg_decode_spent_time(long handle);

    private static native int ass_get_effect_num();

    private static native long ass_get_image(long handle, ByteBuffer buffer);

    private static native long ass_init(int width, int height, boolean sync, String configPath);

    private static native boolean ass_is_cache_prepared(long handle);

    private static native void ass_prepare_cache(long handle, AssLibrary library);

    private static native void ass_release(long handle);

    private static native long ass_render(long handle, long timeMs);

    private static native long ass_subtitle(long handle, String text, long timeUs, long durationUs);

    private static final b7.a_2 LOADER;

    // Registers the module and prepares the loader for the native libraries.
    static {
        d0_2.a("goog.exo.ass");
        instance = null;
        LOADER = new b7.a_2("ass", "ass_jni");
    }

    /**
     * Returns 0 when LOADER.a() is false, so the caller keeps a zero handle and tries again on its
     * next call.
     */
    private long get_handle() {
        if (LOADER.a()) {
            return ass_init(this.width_, this.height_, this.sync_, this.configPath);
        }
        Log.e(TAG, "ass_init:load faied");
        return 0L;
    }

    /**
     * A failed load does not throw here; it leaves handle_ at zero.
     */
    public AssLibrary(int width, int height, boolean sync, ImageCallback imageCallback, boolean registerInstance, String configPath) {
        this.width_ = width;
        this.height_ = height;
        this.imgcb_ = imageCallback;
        this.sync_ = sync;
        this.configPath = configPath;
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        if (registerInstance) {
            instance = this;
        }
    }

    /**
     * Has no image callback, so imageSignal and imageCallback return false.
     */
    public AssLibrary(int width, int height, String configPath) {
        this(width, height, true, null, true, configPath);
    }

    public static boolean isAvailable() {
        return LOADER.a();
    }

    public static void onCachePrepared() {
        AssUtil.onCachePrepared();
    }

    public static void setLibraries(String... libraries) {
        LOADER.b(libraries);
    }

    public void prepare_cache() {
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        // Passes the static instance, not this, so with registerInstance false the native side
        // gets whichever object was last registered, or null.
        ass_prepare_cache(this.handle_, instance);
    }

    public boolean isCachePrepared() {
        return ass_is_cache_prepared(this.handle_);
    }

    /**
     * Setting handle_ to zero makes a second release do nothing, and lets the next send or render
     * create a new instance.
     */
    public void release() {
        long handle = this.handle_;
        if (handle != 0) {
            ass_release(handle);
            this.handle_ = 0L;
        }
    }

    public long getEffectNum() {
        return ass_get_effect_num();
    }

    public long getAvgDecodeSpentTime() {
        return ass_get_avg_decode_spent_time(this.handle_);
    }

    public void flush() {
        long handle = this.handle_;
        if (handle != 0) {
            ass_flush(handle);
        }
    }

    public int render(long timeUs) {
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        // Integer division cuts microseconds to whole milliseconds, so 1,500,999 us becomes 1500
        // ms. The long result is narrowed to int.
        return (int) ass_render(this.handle_, timeUs / 1000);
    }

    public int sendAssCodecPrivate(String codecPrivate) {
        Log.e(TAG, "sendAssCodecPrivate:" + codecPrivate);
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        return (int) ass_codecPrivate(this.handle_, codecPrivate);
    }

    public int sendAssTrackFile(String path) {
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        return (int) ass_filetrack(this.handle_, path);
    }

    public int sendAssSubtitle(String text, long timeUs, long durationUs) {
        Log.e(TAG, "sendAssSubtitle:" + text);
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        return (int) ass_subtitle(this.handle_, text, timeUs, durationUs);
    }

    public int sendAssFont(String name, byte[] data, int length) {
        if (this.handle_ == 0) {
            this.handle_ = get_handle();
        }
        return (int) ass_font(this.handle_, name, data, length);
    }

    public i_2.a_2 allocImage() {
        return new i_2.a_2(this.width_, this.height_, -1L);
    }

    public long getAddress() {
        return this.handle_;
    }

    /**
     * A negative native result means no image was written, and image.c is left as it was.
     */
    public boolean getImage(i_2.a_2 image) {
        ByteBuffer byteBuffer = image.d;
        long timeMs = ass_get_image(this.handle_, byteBuffer);
        if (timeMs >= 0) {
            // Native time is in milliseconds; the image carries microseconds.
            image.c = timeMs * 1000;
            return true;
        }
        return false;
    }

    /**
     * Both forwarding methods return false when no callback was given.
     */
    public boolean imageSignal(long value) {
        ImageCallback imageCallback = this.imgcb_;
        if (imageCallback != null) {
            return imageCallback.onSignal(value);
        }
        return false;
    }

    public boolean imageCallback(byte[] data, int length, long time) {
        ImageCallback imageCallback = this.imgcb_;
        if (imageCallback != null) {
            return imageCallback.onImage(data, length, time);
        }
        return false;
    }
}
