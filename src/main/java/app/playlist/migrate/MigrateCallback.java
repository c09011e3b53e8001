/*
 * Declares two no-argument hooks, onBegin and onEnd, returning nothing.
 */
package app.playlist.migrate;

public interface MigrateCallback {

    void onBegin();

    void onEnd();
}
