/*
 * Supplies audio items, conversion records and playlists, plus the inherited onBegin and onEnd
 * hooks.
 */
package app.playlist.migrate;

import java.util.List;

public interface MigrateData extends MigrateCallback {

    List<MigrateAudioItem> getAudioItems();

    List<MigrateMp3ConvertInfo> getConvertInfos();

    List<MigrateAudioPlaylist> getPlaylists();
}
