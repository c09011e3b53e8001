/*
 * Wraps a Context and exposes show(), whose behaviour lives in native code registered when the
 * class loads.
 */
package com.weldatia.dialog;

import android.content.Context;

import arm.Loader;

public class Dialog {
    private Context context;

    static {
        Loader.registerNativesForClass(4);
        native_special_clinit2();
    }

    public Dialog(Context context) {
        this.context = context;
    }

    private static native void native_special_clinit2();

    public native void show();
}
