/*
 * Carries the player-page navigation calls between Dart and the host over Pigeon channels. Each
 * message class flattens to a positional list through toList and is rebuilt by fromList.
 * NavigatorCodec frames those lists behind one tag byte per class, so nested messages come back as
 * typed objects. NavigatorHostApi is the host side: onPushPlayerPage receives a PageArg whose
 * PlaylistInfo holds PlayItem entries, each with VideoResolutionInfo choices, while the other
 * methods carry route paths and optional parameters.
 */
package com.dravovio.app.plugin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon message types, codec and handler interface of the NativeNavigatorApi channels (list replies). */
public class Navigator {
  /** The error reply: [code, message, details], as ActivationInfo's list replies hold it. */
  public static @NonNull ArrayList<Object> wrapError(@NonNull Throwable exception) {
    // Delegating keeps this channel's error reply identical to ActivationInfo's, so a change there
    // changes both.
    return ActivationInfo.wrapError(exception);
  }

  /**
   * StandardMessageCodec decodes an integer that fits in 32 bits as Integer and a larger one as
   * Long, so fields are read through Number. A duration of 90 arrives as Integer 90 and becomes
   * 90L, while a size past 2^31 is already a Long. Null passes through as null.
   */
  private static Long toLong(Object value) {
    return value == null ? null : ((Number) value).longValue();
  }

  /** One resolution of a net-disk video. */
  public static final class VideoResolutionInfo {
    private String vUrl;
    private String vgroup;
    private String resolution;
    private Boolean def;
    private Long size;

    public @Nullable String getVUrl() { return vUrl; }
    public void setVUrl(@Nullable String setterArg) { this.vUrl = setterArg; }
    public @Nullable String getVgroup() { return vgroup; }
    public void setVgroup(@Nullable String setterArg) { this.vgroup = setterArg; }
    public @Nullable String getResolution() { return resolution; }
    public void setResolution(@Nullable String setterArg) { this.resolution = setterArg; }
    public @Nullable Boolean getDef() { return def; }
    public void setDef(@Nullable Boolean setterArg) { this.def = setterArg; }
    public @Nullable Long getSize() { return size; }
    public void setSize(@Nullable Long setterArg) { this.size = setterArg; }

    @NonNull
    ArrayList<Object> toList() {
      // The list order is the wire format. fromList reads the same five positions, from 0 vUrl to
      // 4 size, so reordering one side without the other breaks decoding.
      return new ArrayList<>(Arrays.asList(vUrl, vgroup, resolution, def, size));
    }

    static @NonNull VideoResolutionInfo fromList(@NonNull ArrayList<Object> list) {
      VideoResolutionInfo pigeonResult = new VideoResolutionInfo();
      pigeonResult.setVUrl((String) list.get(0));
      pigeonResult.setVgroup((String) list.get(1));
      pigeonResult.setResolution((String) list.get(2));
      pigeonResult.setDef((Boolean) list.get(3));
      // size goes through toLong because a small value arrives as Integer.
      pigeonResult.setSize(toLong(list.get(4)));
      return pigeonResult;
    }
  }

  /** One item of the playlist Dart hands to the player page. Durations and positions are in seconds. */
  public static final class PlayItem {
    private String videoFileId;
    private String title;
    private String thumbnail;
    private String shareToken;
    private String from;
    private Boolean isDownloaded;
    private Long size;
    private Long duration;
    private Long position;
    private Long markType;
    private VideoResolutionInfo currentResolution;
    private List<VideoResolutionInfo> resolutions;
    private Long extraFlag;

    public @NonNull String getVideoFileId() { return videoFileId; }
    public void setVideoFileId(@NonNull String setterArg) { this.videoFileId = setterArg; }
    public @Nullable String getTitle() { return title; }
    public void setTitle(@Nullable String setterArg) { this.title = setterArg; }
    public @Nullable String getThumbnail() { return thumbnail; }
    public void setThumbnail(@Nullable String setterArg) { this.thumbnail = setterArg; }
    public @Nullable String getShareToken() { return shareToken; }
    public void setShareToken(@Nullable String setterArg) { this.shareToken = setterArg; }
    public @Nullable String getFrom() { return from; }
    public void setFrom(@Nullable String setterArg) { this.from = setterArg; }
    public @NonNull Boolean getIsDownloaded() { return isDownloaded; }
    public void setIsDownloaded(@NonNull Boolean setterArg) { this.isDownloaded = setterArg; }
    public @Nullable Long getSize() { return size; }
    public void setSize(@Nullable Long setterArg) { this.size = setterArg; }
    public @Nullable Long getDuration() { return duration; }
    public void setDuration(@Nullable Long setterArg) { this.duration = setterArg; }
    public @Nullable Long getPosition() { return position; }
    public void setPosition(@Nullable Long setterArg) { this.position = setterArg; }
    public @Nullable Long getMarkType() { return markType; }
    public void setMarkType(@Nullable Long setterArg) { this.markType = setterArg; }
    public @Nullable VideoResolutionInfo getCurrentResolution() { return currentResolution; }
    public void setCurrentResolution(@Nullable VideoResolutionInfo setterArg) { this.currentResolution = setterArg; }
    public @Nullable List<VideoResolutionInfo> getResolutions() { return resolutions; }
    public void setResolutions(@Nullable List<VideoResolutionInfo> setterArg) { this.resolutions = setterArg; }
    public @Nullable Long getExtraFlag() { return extraFlag; }
    public void setExtraFlag(@Nullable Long setterArg) { this.extraFlag = setterArg; }

    @NonNull
    ArrayList<Object> toList() {
      // Thirteen positions. currentResolution and the resolutions stay objects here;
      // NavigatorCodec's writeValue, walking this list, tags each one with 131 and writes it as
      // its own nested list.
      return new ArrayList<>(Arrays.asList(videoFileId, title, thumbnail, shareToken, from,
          isDownloaded, size, duration, position, markType, currentResolution, resolutions, extraFlag));
    }

    static @NonNull PlayItem fromList(@NonNull ArrayList<Object> list) {
      PlayItem pigeonResult = new PlayItem();
      pigeonResult.setVideoFileId((String) list.get(0));
      pigeonResult.setTitle((String) list.get(1));
      pigeonResult.setThumbnail((String) list.get(2));
      pigeonResult.setShareToken((String) list.get(3));
      pigeonResult.setFrom((String) list.get(4));
      pigeonResult.setIsDownloaded((Boolean) list.get(5));
      pigeonResult.setSize(toLong(list.get(6)));
      pigeonResult.setDuration(toLong(list.get(7)));
      pigeonResult.setPosition(toLong(list.get(8)));
      pigeonResult.setMarkType(toLong(list.get(9)));
      // No conversion is needed here. The codec has already rebuilt the nested tagged list as a
      // VideoResolutionInfo, and at index 11 as a list of them, before this list is handed over.
      pigeonResult.setCurrentResolution((VideoResolutionInfo) list.get(10));
      pigeonResult.setResolutions((List<VideoResolutionInfo>) list.get(11));
      pigeonResult.setExtraFlag(toLong(list.get(12)));
      return pigeonResult;
    }
  }

  /** The playlist to play: its items, the index to start at, where it comes from, a tag and the play mode. */
  public static final class PlaylistInfo {
    private List<PlayItem> playList;
    private Long index;
    private String from;
    private String tag;
    private Long mode;

    public @NonNull List<PlayItem> getPlayList() { return playList; }
    public void setPlayList(@NonNull List<PlayItem> setterArg) { this.playList = setterArg; }
    public @NonNull Long getIndex() { return index; }
    public void setIndex(@NonNull Long setterArg) { this.index = setterArg; }
    public @Nullable String getFrom() { return from; }
    public void setFrom(@Nullable String setterArg) { this.from = setterArg; }
    public @Nullable String getTag() { return tag; }
    public void setTag(@Nullable String setterArg) { this.tag = setterArg; }
    public @NonNull Long getMode() { return mode; }
    public void setMode(@NonNull Long setterArg) { this.mode = setterArg; }

    @NonNull
    ArrayList<Object> toList() {
      // The codec writes each PlayItem in playList as a nested tag-129 entry.
      return new ArrayList<>(Arrays.asList(playList, index, from, tag, mode));
    }

    static @NonNull PlaylistInfo fromList(@NonNull ArrayList<Object> list) {
      PlaylistInfo pigeonResult = new PlaylistInfo();
      pigeonResult.setPlayList((List<PlayItem>) list.get(0));
      // index and mode also come through toLong: an index of 2 arriving as Integer 2 becomes 2L.
      pigeonResult.setIndex(toLong(list.get(1)));
      pigeonResult.setFrom((String) list.get(2));
      pigeonResult.setTag((String) list.get(3));
      pigeonResult.setMode(toLong(list.get(4)));
      return pigeonResult;
    }
  }

  /** The argument of onPushPlayerPage: the playlist the player page opens on. */
  public static final class PageArg {
    private PlaylistInfo playlistInfo;

    public @NonNull PlaylistInfo getPlaylistInfo() { return playlistInfo; }
    public void setPlaylistInfo(@NonNull PlaylistInfo setterArg) { this.playlistInfo = setterArg; }

    @NonNull
    ArrayList<Object> toList() {
      // A one-element list, so the PlaylistInfo at position 0 is encoded with its own tag 130
      // inside the tag-128 frame.
      return new ArrayList<>(Arrays.asList(playlistInfo));
    }

    static @NonNull PageArg fromList(@NonNull ArrayList<Object> list) {
      PageArg pigeonResult = new PageArg();
      pigeonResult.setPlaylistInfo((PlaylistInfo) list.get(0));
      return pigeonResult;
    }
  }

  /**
   * Adds one tag byte per message class above the standard types: 128 PageArg, 129 PlayItem, 130
   * PlaylistInfo and 131 VideoResolutionInfo. Any other value goes to StandardMessageCodec.
   */
  public static class NavigatorCodec extends StandardMessageCodec {
    public static final NavigatorCodec INSTANCE = new NavigatorCodec();

    /**
     * The constructor is private, so INSTANCE is the only instance; the codec holds no state, so
     * one shared instance serves every channel.
     */
    private NavigatorCodec() {}

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      // After the tag byte, readValue decodes the field list with this same codec. A PageArg read
      // therefore yields its PlaylistInfo, PlayItems and resolutions already typed before fromList
      // runs.
      switch (type) {
        case (byte) 128:
          return PageArg.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return PlayItem.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 130:
          return PlaylistInfo.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 131:
          return VideoResolutionInfo.fromList((ArrayList<Object>) readValue(buffer));
        default:
          // Standard tags are decoded by the base codec.
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      // Each branch writes the tag and then the field list. The recursive writeValue call
      // re-enters this override for each nested message, so a PageArg writes 128, then a one-item
      // list holding 130, and so on down to 131.
      if (value instanceof PageArg) {
        stream.write(128);
        writeValue(stream, ((PageArg) value).toList());
      } else if (value instanceof PlayItem) {
        stream.write(129);
        writeValue(stream, ((PlayItem) value).toList());
      } else if (value instanceof PlaylistInfo) {
        stream.write(130);
        writeValue(stream, ((PlaylistInfo) value).toList());
      } else if (value instanceof VideoResolutionInfo) {
        stream.write(131);
        writeValue(stream, ((VideoResolutionInfo) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface NavigatorHostApi {
    /**
     * Receives the PageArg that NavigatorCodec decoded, with its whole playlist already typed.
     */
    void onPushPlayerPage(@NonNull PageArg arg);

    void onPush(@NonNull String path, @Nullable Map<String, Object> params, @Nullable String resultIdentifier);

    void onPop(@NonNull String path, @Nullable Map<String, Object> params, @Nullable String resultIdentifier);

    void pop(@NonNull String path);

    /**
     * The non-null Boolean is the value sent back as the reply.
     */
    @NonNull Boolean canPop();

    void popIOSToMainEngine();
  }
}
