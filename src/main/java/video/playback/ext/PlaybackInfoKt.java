/*
 * Turns navigator play items and playlists into player entities, and reads and writes per-video
 * flags kept as strings in VideoInfo's ext map. Getters return "", false or null when a key is
 * missing. Boolean setters write "true"/"false", while is_vip and is_net_disk use "1". Resolution
 * info is stored in the map as JSON and parsed back on read. getBestLocalPath checks the download
 * tasks for every known vgroup and returns the save path of the task with the most progress.
 */
package video.playback.ext;

import com.dravovio.app.bean.Resolution;
import com.dravovio.app.plugin.DownloadPlugin;
import com.dravovio.app.plugin.Navigator;
import com.dravovio.app.ui.video_controller.ResolutionInfo;
import com.dravovio.md.database.entity.video.VideoHistoryInfo;
import com.dravovio.md.database.entity.video.VideoInfo;

import app.player.viewmodel.VideoInfoDataHelper;

import download.DownloadTask;
import download.DownloadTaskRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import json.JsonUtils;

import playback.PlaylistParams;

import entity.PlayerUiEntity;
import player.Playlist;

public final class PlaybackInfoKt {
    public static final PlayerUiEntity toPlayItem(Navigator.PlayItem playItem) {
        Intrinsics.checkNotNullParameter(playItem, "<this>");
        VideoInfo videoInfo = new VideoInfo(playItem.getVideoFileId());
        // Written first so it sits in the ext map with the other flags.
        setDownloaded(videoInfo, playItem.getIsDownloaded());
        videoInfo.setTitle(playItem.getTitle());
        Long size = playItem.getSize();
        videoInfo.setSize(size == null ? 0L : size.longValue());
        videoInfo.setThumbnailPath(playItem.getThumbnail());
        Long duration = playItem.getDuration();
        // Duration is scaled by 1000, so 90 becomes 90000. A null duration becomes 0.
        videoInfo.setDurationTime((duration == null ? 0L : duration.longValue()) * 1000L);
        Navigator.VideoResolutionInfo currentResolution = playItem.getCurrentResolution();
        // A current resolution is required; a null one throws here, before anything else is read
        // from it.
        Intrinsics.checkNotNull(currentResolution);
        String vUrl = currentResolution.getVUrl();
        if (vUrl == null) {
            vUrl = "";
        }
        videoInfo.setPath(vUrl);
        CharSequence videoFileId = playItem.getVideoFileId();
        Intrinsics.checkNotNullExpressionValue(videoFileId, "videoFileId");
        // A non-empty file id marks the video with "1", which isNetDisk reads back.
        if (videoFileId.length() > 0) {
            videoInfo.getExtMapInfo().put("is_net_disk", "1");
        }
        CharSequence shareToken = playItem.getShareToken();
        if (shareToken != null && shareToken.length() > 0) {
            videoInfo.getExtMapInfo().put("netdisk_share_token", playItem.getShareToken());
        }
        CharSequence from = playItem.getFrom();
        if (from != null && from.length() > 0) {
            videoInfo.getExtMapInfo().put("netdisk_from", playItem.getFrom());
        }
        String vgroup = playItem.getCurrentResolution() != null ? playItem.getCurrentResolution().getVgroup() : null;
        if (vgroup == null) {
            vgroup = "";
        }
        // Every resolution entry must have a non-null def flag. Both this search and toResolution
        // throw on null, and toResolution also requires resolution, vUrl and size.
        if (playItem.getResolutions() != null) {
            Iterable resolutions = playItem.getResolutions();
            Intrinsics.checkNotNull(resolutions);
            Object defaultItem = null;
            Iterator it = resolutions.iterator();
            // Picks the first entry whose def is true. If none is found, the default name stays
            // "".
            while (it.hasNext()) {
                Object next = it.next();
                Navigator.VideoResolutionInfo videoResolutionInfo = (Navigator.VideoResolutionInfo) next;
                Boolean def = videoResolutionInfo.getDef();
                Intrinsics.checkNotNull(def);
                if (def.booleanValue()) {
                    defaultItem = next;
                    break;
                }
            }
            Navigator.VideoResolutionInfo defaultResolution = (Navigator.VideoResolutionInfo) defaultItem;
            String resolution = defaultResolution == null ? null : defaultResolution.getResolution();
            if (resolution == null) {
                resolution = "";
            }
            Iterable allResolutions = playItem.getResolutions();
            Intrinsics.checkNotNull(allResolutions);
            // The list is pre-sized to the collection size, or to 10 when the iterable is not a
            // Collection.
            ArrayList resolutionList = new ArrayList(CollectionsKt.collectionSizeOrDefault(allResolutions, 10));
            Iterator resolutionIterator = allResolutions.iterator();
            while (resolutionIterator.hasNext()) {
                Navigator.VideoResolutionInfo resolutionInfo = (Navigator.VideoResolutionInfo) resolutionIterator.next();
                Intrinsics.checkNotNullExpressionValue(resolutionInfo, "it");
                resolutionList.add(toResolution(resolutionInfo));
            }
            setResolutionInfo(videoInfo, new ResolutionInfo(resolution, resolutionList));
            // If the current resolution has no vgroup, falls back to the default entry's vgroup.
            // For example, null current with default "g2" stores "g2".
            if (vgroup.length() == 0) {
                vgroup = defaultResolution != null ? defaultResolution.getVgroup() : null;
                vgroup = vgroup == null ? "" : vgroup;
            }
        }
        setVgroup(videoInfo, vgroup);
        if (playItem.getPosition() != null) {
            VideoHistoryInfo historyInfo = VideoInfoDataHelper.INSTANCE.createHistoryInfo(videoInfo);
            Long position = playItem.getPosition();
            Intrinsics.checkNotNull(position);
            // The position is scaled by 1000 into a new history record built from this videoInfo.
            historyInfo.setCurrentPos(position * 1000L);
            videoInfo.setHistoryInfo(historyInfo);
        }
        String viewFrom = playItem.getFrom();
        if (viewFrom == null) {
            viewFrom = "";
        }
        setViewFrom(videoInfo, viewFrom);
        PlayerUiEntity playerUiEntity = new PlayerUiEntity(videoInfo, null, playItem.getExtraFlag());
        Long markType = playItem.getMarkType();
        // Marked only when markType is exactly 1; null or any other value means not marked.
        playerUiEntity.setMarked(markType != null && markType.longValue() == 1);
        return playerUiEntity;
    }

    public static final String getViewFrom(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        String str = videoInfo.getExtMapInfo().get("view_from");
        return str == null ? "" : str;
    }

    public static final boolean isAlreadyJoined(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        // True only for the exact string "true", which setAlreadyJoined writes.
        return Intrinsics.areEqual(videoInfo.getExtMapInfo().get("already_join"), "true");
    }

    public static final boolean isAlreadySaved(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return Intrinsics.areEqual(videoInfo.getExtMapInfo().get("already_save"), "true");
    }

    public static final boolean isOfflineOrDownloaded(PlayerUiEntity playerUiEntity) {
        Intrinsics.checkNotNullParameter(playerUiEntity, "<this>");
        // Matches either of the two source strings exactly.
        return Intrinsics.areEqual(playerUiEntity.getSource(), "offline") || Intrinsics.areEqual(playerUiEntity.getSource(), "downloaded");
    }

    public static final boolean isFromSdir(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return Intrinsics.areEqual(videoInfo.getExtMapInfo().get("from_sdir"), "true");
    }

    /**
     * Candidate vgroups are every resolution's vgroup plus the item's own vgroup when it is not
     * already listed. Ties in progress keep the first task found. Without resolution info, a
     * matching task or a save path, it falls back to the download path built with an empty vgroup.
     */
    public static final String getBestLocalPath(PlayerUiEntity playerUiEntity) {
        Intrinsics.checkNotNullParameter(playerUiEntity, "<this>");
        ResolutionInfo itemResolutionInfo = getItemResolutionInfo(playerUiEntity);
        if (itemResolutionInfo != null) {
            Iterable resolutions = itemResolutionInfo.getResolutions();
            Collection resolutionVgroups = new ArrayList(CollectionsKt.collectionSizeOrDefault(resolutions, 10));
            Iterator it = resolutions.iterator();
            while (it.hasNext()) {
                resolutionVgroups.add(((Resolution) it.next()).getVgroup());
            }
            List vgroups = CollectionsKt.toMutableList(resolutionVgroups);
            String vgroup = getVgroup(playerUiEntity.getVideoInfo());
            if (vgroup.length() > 0 && !vgroups.contains(vgroup)) {
                vgroups.add(vgroup);
            }
            // Among all vgroups, keep the download task with the highest progress
            DownloadTask bestTask = null;
            Iterator vgroupIterator = vgroups.iterator();
            while (vgroupIterator.hasNext()) {
                String taskVgroup = (String) vgroupIterator.next();
                // A null vgroup from a resolution is looked up as "".
                String downloadPath = DownloadPlugin.Companion.getDownloadPath(playerUiEntity.getVideoInfo().getId(), taskVgroup == null ? "" : taskVgroup);
                DownloadTask task = DownloadTaskRepository.INSTANCE.findByPath(downloadPath);
                if (task != null && (bestTask == null || task.getProgress() > bestTask.getProgress())) {
                    bestTask = task;
                }
            }
            if (bestTask != null) {
                String savePath = bestTask.getSavePath();
                if (savePath != null) {
                    return savePath;
                }
            }
        }
        return DownloadPlugin.Companion.getDownloadPath(playerUiEntity.getVideoInfo().getId(), "");
    }

    public static final Boolean getVideoOrientation(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        String str = videoInfo.getExtMapInfo().get("video_orientation");
        if (str == null) {
            return null;
        }
        // Returns null when the orientation was never set, so callers can tell unknown from false.
        return Boolean.valueOf(Intrinsics.areEqual(str, "true"));
    }

    public static final ResolutionInfo getResolutionInfo(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        String str = videoInfo.getExtMapInfo().get("key_ext_resolution");
        if (str == null) {
            return null;
        }
        // Missing or unparsable JSON gives null; a parse failure is printed, not thrown.
        try {
            return (ResolutionInfo) JsonUtils.fromJson(str, ResolutionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final ResolutionInfo getItemResolutionInfo(PlayerUiEntity playerUiEntity) {
        Intrinsics.checkNotNullParameter(playerUiEntity, "<this>");
        return getResolutionInfo(playerUiEntity.getVideoInfo());
    }

    public static final String getNetdiskShareToken(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        String str = videoInfo.getExtMapInfo().get("netdisk_share_token");
        return str == null ? "" : str;
    }

    public static final String getVgroup(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        String str = videoInfo.getExtMapInfo().get("vgroup");
        return str == null ? "" : str;
    }

    public static final boolean isDownloaded(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return Intrinsics.areEqual(videoInfo.getExtMapInfo().get("is_downloaded"), "true");
    }

    public static final boolean isNetDisk(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return Intrinsics.areEqual(videoInfo.getExtMapInfo().get("is_net_disk"), "1");
    }

    public static final boolean isVip(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        return Intrinsics.areEqual(videoInfo.getExtMapInfo().get("is_vip"), "1");
    }

    public static final void setAlreadyJoined(VideoInfo videoInfo, boolean value) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        // String.valueOf writes "true" or "false", the same string isAlreadyJoined compares
        // against.
        videoInfo.getExtMapInfo().put("already_join", String.valueOf(value));
    }

    public static final void setAlreadySaved(VideoInfo videoInfo, boolean value) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        videoInfo.getExtMapInfo().put("already_save", String.valueOf(value));
    }

    public static final void setDownloaded(VideoInfo videoInfo, boolean value) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        videoInfo.getExtMapInfo().put("is_downloaded", String.valueOf(value));
    }

    public static final void setFromSdir(VideoInfo videoInfo, boolean value) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        videoInfo.getExtMapInfo().put("from_sdir", String.valueOf(value));
    }

    public static final void setVideoOrientation(VideoInfo videoInfo, boolean value) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        videoInfo.getExtMapInfo().put("video_orientation", String.valueOf(value));
    }

    public static final void setResolutionInfo(VideoInfo videoInfo, ResolutionInfo resolutionInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        Intrinsics.checkNotNullParameter(resolutionInfo, "resolutionInfo");
        videoInfo.getExtMapInfo().put("key_ext_resolution", JsonUtils.toJson(resolutionInfo));
    }

    public static final void setItemResolutionInfo(PlayerUiEntity playerUiEntity, ResolutionInfo resolutionInfo) {
        Intrinsics.checkNotNullParameter(playerUiEntity, "<this>");
        Intrinsics.checkNotNullParameter(resolutionInfo, "resolutionInfo");
        setResolutionInfo(playerUiEntity.getVideoInfo(), resolutionInfo);
    }

    public static final void setVgroup(VideoInfo videoInfo, String vgroup) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        Intrinsics.checkNotNullParameter(vgroup, "vgroup");
        videoInfo.getExtMapInfo().put("vgroup", vgroup);
    }

    public static final void setViewFrom(VideoInfo videoInfo, String fileSource) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        Intrinsics.checkNotNullParameter(fileSource, "fileSource");
        videoInfo.getExtMapInfo().put("view_from", fileSource);
    }

    public static final void setVip(VideoInfo videoInfo, boolean value) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        // Writes "1"/"0" rather than "true"/"false", matching what isVip compares against.
        videoInfo.getExtMapInfo().put("is_vip", value ? "1" : "0");
    }

    public static final PlaylistParams toPlayList(Navigator.PlaylistInfo playlistInfo, int startIndex) {
        Intrinsics.checkNotNullParameter(playlistInfo, "<this>");
        List<Navigator.PlayItem> playList = playlistInfo.getPlayList();
        Intrinsics.checkNotNullExpressionValue(playList, "playList");
        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(playList, 10));
        Iterator<Navigator.PlayItem> it = playList.iterator();
        while (it.hasNext()) {
            items.add(toPlayItem(it.next()));
        }
        // Index and mode must be non-null, since they are unboxed, and are narrowed from long to
        // int. Every play item goes through toPlayItem, so each one must carry a current
        // resolution.
        Playlist playlist = new Playlist(items, (int) playlistInfo.getIndex().longValue(), playlistInfo.getFrom());
        String tag = playlistInfo.getTag();
        if (tag == null) {
            tag = "";
        }
        return new PlaylistParams(playlist, tag, startIndex, (int) playlistInfo.getMode().longValue());
    }

    public static PlaylistParams toPlayList$default(Navigator.PlaylistInfo playlistInfo, int startIndex, int mask, Object marker) {
        // When bit 1 of mask is set, startIndex is replaced by 0 before delegating.
        if ((mask & 1) != 0) {
            startIndex = 0;
        }
        return toPlayList(playlistInfo, startIndex);
    }

    public static final Resolution toResolution(Navigator.VideoResolutionInfo videoResolutionInfo) {
        Boolean def = videoResolutionInfo.getDef();
        Intrinsics.checkNotNull(def);
        // The def flag becomes "1" or "0". Resolution, vUrl and size must be non-null, a null
        // vgroup becomes "", and the last constructor argument is always null.
        String str = def.booleanValue() ? "1" : "0";
        String resolution = videoResolutionInfo.getResolution();
        Intrinsics.checkNotNull(resolution);
        String vUrl = videoResolutionInfo.getVUrl();
        Intrinsics.checkNotNull(vUrl);
        String vgroup = videoResolutionInfo.getVgroup();
        if (vgroup == null) {
            vgroup = "";
        }
        Long size = videoResolutionInfo.getSize();
        Intrinsics.checkNotNull(size);
        return new Resolution(str, resolution, vUrl, vgroup, size.longValue(), null);
    }
}
