/*
 * Static helpers that each take a Player, though none of them reads it. The value-returning ones
 * give fixed results: zero for width, duration, index, repeat mode and buffer position; null for
 * the context; false for hasSource, isPlaying and isMuted; and true for isReady. setDataSource,
 * setSize, play, pause and stop return without effect.
 */
package player;

import android.content.Context;

public final class PlayerHelper {

    public static int getVideoWidth(Player player) {
        return 0;
    }

    public static long getDuration(Player player) {
        return 0;
    }

    public static int getCurrentIndex(Player player) {
        return 0;
    }

    public static void setDataSource(Player player, String dataSource) {

    }

    public static Context getAppContext(Player player) {
        return null;
    }

    public static void setSize(Player player, int width, int height) {

    }

    public static boolean hasSource(Player player, String url) {
        return false;
    }

    public static boolean isReady(Player player) {
        return true;
    }

    public static boolean isPlaying(Player player) {
        return false;
    }

    public static void play(Player player) {
    }

    public static void pause(Player player) {
    }

    public static void stop(Player player) {
    }

    public static int getRepeatMode(Player player) {
        return 0;
    }

    public static boolean isMuted(Player player) {
        return false;
    }

    public static long getBufferPosition(Player player) {
        return 0;
    }
}
