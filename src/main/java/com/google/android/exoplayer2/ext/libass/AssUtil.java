package com.google.android.exoplayer2.ext.libass;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import ng.c_2;

public class AssUtil {
    private static c_2 corecallback;
    private static final String relativeConfigPath = "ass_mudule";
    private static final String font_config = "fonts.conf";
    private static String file_conent = "<?xml version=\"1.0\"?><!DOCTYPE fontconfig SYSTEM \"fonts.dtd\"><fontconfig><dir>/system/fonts</dir><dir>/storage/emulated/0</dir><cachedir>NEED_TO_SAVE_CACHE</cachedir><config><rescan><int>30</int></rescan></config><match><edit name=\"family\" mode=\"append_last\"><string>sans-serif</string></edit></match><alias><family>serif</family><accept><family>Times New Roman</family><family>Times</family><family>Droid Serif</family></accept></alias><alias><family>sans-serif</family><accept><family>Arial</family><family>Roboto</family><family>Droid Sans</family></accept></alias><alias><family>monospace</family><accept><family>Courier New</family><family>Courier</family><family>Droid Sans Mono</family></accept></alias></fontconfig>\n\u0000";
    private static String cache_relative_path = "fontcache";
    private static String replace_with_current_path = "NEED_TO_SAVE_CACHE";

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean checkConfigFile(Context context) {
        File file = new File(context.getFilesDir().toString() + "/ass_mudule");
        Log.e("AssUtil", "dir:" + file.toString());
        if (!file.exists()) {
            file.mkdir();
        }
        File configFile = new File(context.getFilesDir().toString() + "/ass_mudule/fonts.conf");
        if (!configFile.exists()) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(configFile)) {
                fileOutputStream.write(file_conent.replace(replace_with_current_path, file.toString() + "/" + cache_relative_path).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static String getFonsconfPath(Context context) {
        return new File(context.getFilesDir().toString() + "/ass_mudule/fonts.conf").toString();
    }

    public static boolean checkFontsCache(Context context) {
        File file = new File(context.getFilesDir().toString() + "/ass_mudule/" + cache_relative_path);
        if (!file.exists()) {
            file.mkdir();
            return false;
        }
        return true;
    }

    public static void prepareCache(Context context, AssLibrary assLibrary) {
        checkFontsCache(context);
        assLibrary.prepare_cache();
    }

    public static boolean isCachePrepared(Context context, AssLibrary assLibrary) {
        checkFontsCache(context);
        return assLibrary.isCachePrepared();
    }

    public static void setCoreCallback(c_2 coreCallback) {
        corecallback = coreCallback;
    }

    public static void onCachePrepared() {
        Log.e("AssUtil", "onCachePrepared");
        c_2 callback = corecallback;
        if (callback != null) {
            callback.I1();
            corecallback = null;
        }
    }
}
