package flutterplugin;

import android.media.MediaMetadataRetriever;

import app.pigeon.MetaInfoMessages;

import java.io.IOException;

/** A media file's meta info for Dart; its channel runs on a background queue. */
final class MediaMetaInfoHost implements MetaInfoMessages.MetaInfoApi {
  @Override
  public void getMetaInfo(String path, MetaInfoMessages.MetaInfoReply<MetaInfoMessages.MetaInfo> callback) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(path);
      String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      callback.success(new MetaInfoMessages.MetaInfo.MetaInfoBuilder()
          .setDuration(duration == null ? null : Long.valueOf(duration))
          .build());
    } catch (RuntimeException e) {
      callback.error(e);
    } finally {
      try {
        retriever.release();
      } catch (IOException ignored) {
        // Nothing is left to free.
      }
    }
  }
}
