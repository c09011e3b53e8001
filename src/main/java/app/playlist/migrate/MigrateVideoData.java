/*
 * Supplies video and file item lists, plus inherited onBegin and onEnd.
 */
package app.playlist.migrate;

import java.util.List;

public interface MigrateVideoData extends MigrateCallback {

    List<MigrateVideoItem> getVideoItems();

    List<MigrateFileItem> getFileItems();
}
