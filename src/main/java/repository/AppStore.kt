/*
 * Keeps videos, per-video play history and playlists in a version-1 SQLite database through
 * SQLiteOpenHelper. History rows share the video id, and playlist_video links playlists to videos
 * in insertion order. Reads rebuild VideoInfo objects with their history attached and their ext
 * map parsed from JSON via JsonUtils. savePlaylist and addItemsToPlaylist run on the IO dispatcher
 * and return their Job, while the other reads and writes run on the calling thread.
 */
package repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dravovio.md.database.entity.Playlist
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import com.dravovio.md.database.entity.video.VideoInfo
import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * The app's SQLite store of videos, their play history and playlists. A playlist lists its videos
 * newest first.
 */
class AppStore(context: Context) : SQLiteOpenHelper(context, "video_store.db", null, 1) {
    /**
     * Runs once, when the database file is first created. ext_map defaults to an empty JSON object
     * so that rows without one still hold parseable JSON. playlist_video has no key, so the same
     * video can be linked twice.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE video (id TEXT PRIMARY KEY, path TEXT, title TEXT, audio_path TEXT, thumbnail_path TEXT, duration_time INTEGER NOT NULL DEFAULT 0, size INTEGER NOT NULL DEFAULT 0, ext_map TEXT NOT NULL DEFAULT '{}')")
        db.execSQL("CREATE TABLE video_history (video_id TEXT PRIMARY KEY, current_pos INTEGER, play_time INTEGER, decoder_type INTEGER, video_mode INTEGER, enable INTEGER, audio_track_id TEXT)")
        db.execSQL("CREATE TABLE playlist (id TEXT PRIMARY KEY, name TEXT, date_add INTEGER)")
        db.execSQL("CREATE TABLE playlist_video (playlist_id TEXT, video_id TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Link rows are deleted first, then the playlist row; the two deletes are not in one
     * transaction and run on the caller's thread.
     */
    fun deletePlaylist(id: String) {
        writableDatabase.delete("playlist_video", "playlist_id = ?", arrayOf(id))
        writableDatabase.delete("playlist", "id = ?", arrayOf(id))
    }

    /** Saves the playlist's name and date; a new playlist gets its id here. */
    fun savePlaylist(playlist: Playlist): Job = GlobalScope.launch(Dispatchers.IO) {
        // The id is assigned inside the coroutine, so a caller that needs it must wait for the
        // returned Job.
        if (playlist.id == null) {
            playlist.id = UUID.randomUUID().toString()
        }
        val values = ContentValues()
        values.put("id", playlist.id)
        values.put("name", playlist.name)
        values.put("date_add", playlist.dateAdd)
        // CONFLICT_REPLACE makes a save of an existing id overwrite its name and date; its links
        // in playlist_video are untouched.
        writableDatabase.insertWithOnConflict("playlist", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Adds the videos to the playlist in the order given; null when there is nothing to add. */
    fun addItemsToPlaylist(playlistId: String, vararg videoIds: String): Job? {
        if (videoIds.isEmpty()) return null
        return GlobalScope.launch(Dispatchers.IO) {
            for (videoId in videoIds) {
                val values = ContentValues()
                values.put("playlist_id", playlistId)
                values.put("video_id", videoId)
                // Each insert gets a growing rowid, which getPlaylistById sorts on descending:
                // adding A and then B lists B before A.
                writableDatabase.insert("playlist_video", null, values)
            }
        }
    }

    fun getPlaylistById(id: String?): Playlist? {
        // A null id, or an id with no playlist row, yields null.
        id ?: return null
        readableDatabase.rawQuery("SELECT name, date_add FROM playlist WHERE id = ?", arrayOf(id)).use {
            if (!it.moveToFirst()) return null
            val playlist = Playlist()
            playlist.id = id
            playlist.name = it.getString(0)
            playlist.dateAdd = it.getLong(1)
            // Videos come through the link table joined on video.id, so a link to a missing video
            // row drops out of the result.
            playlist.videoList = queryVideos(
                "SELECT $VIDEO_COLUMNS FROM video JOIN playlist_video ON video_id = id WHERE playlist_id = ? ORDER BY playlist_video.rowid DESC", id)
            return playlist
        }
    }

    fun findVideoByPath(path: String): VideoInfo? =
        queryVideos("SELECT $VIDEO_COLUMNS FROM video WHERE path = ?", path).firstOrNull()

    /** The video with that id (or, without an id, that path); a new record if there is none. */
    fun selectOrAddVideoInfo(filePath: String?, title: String?, id: String? = null): VideoInfo? {
        // With an id, only the id is matched and filePath is not searched; only without an id is
        // the path looked up.
        val found = if (id != null) {
            queryVideos("SELECT $VIDEO_COLUMNS FROM video WHERE id = ?", id).firstOrNull()
        } else {
            filePath?.let { findVideoByPath(it) }
        }
        if (found != null) return found
        // A miss creates a record under the given id or a random UUID, saves it synchronously and
        // returns it.
        val videoInfo = VideoInfo(id ?: UUID.randomUUID().toString())
        videoInfo.path = filePath
        videoInfo.title = title
        saveVideoInfo(videoInfo)
        return videoInfo
    }

    fun getVideoHistory(videoId: String?): VideoHistoryInfo? {
        videoId ?: return null
        readableDatabase.rawQuery(
            "SELECT current_pos, play_time, decoder_type, video_mode, enable, audio_track_id FROM video_history WHERE video_id = ?",
            arrayOf(videoId)
        ).use {
            if (!it.moveToFirst()) return null
            val history = VideoHistoryInfo(videoId)
            history.currentPos = it.getLong(0)
            history.playTime = it.getLong(1)
            history.decoderType = it.getInt(2)
            // video_mode may be NULL in the row, which maps to a null mode. enable was stored as 1
            // or 0 from the Boolean put by saveVideoHistory.
            history.videoMode = if (it.isNull(3)) null else it.getInt(3)
            history.enable = it.getInt(4) == 1
            history.audioTrackId = it.getString(5)
            return history
        }
    }

    fun saveVideoHistory(history: VideoHistoryInfo) {
        val values = ContentValues()
        values.put("video_id", history.videoId)
        values.put("current_pos", history.currentPos)
        values.put("play_time", history.playTime)
        values.put("decoder_type", history.decoderType)
        values.put("video_mode", history.videoMode)
        values.put("enable", history.enable)
        values.put("audio_track_id", history.audioTrackId)
        // The row is keyed by video_id, so saving replaces the whole earlier history of that
        // video.
        writableDatabase.insertWithOnConflict("video_history", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun saveVideoInfo(videoInfo: VideoInfo) {
        val values = ContentValues()
        values.put("id", videoInfo.id)
        values.put("path", videoInfo.path)
        values.put("title", videoInfo.title)
        values.put("audio_path", videoInfo.audioPath)
        values.put("thumbnail_path", videoInfo.thumbnailPath)
        values.put("duration_time", videoInfo.durationTime)
        values.put("size", videoInfo.size)
        values.put("ext_map", JsonUtils.toJson(videoInfo.extMapInfo))
        writableDatabase.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Overwrites the whole ext_map column with the given map, dropping any key not in it; an
     * unknown id changes no row.
     */
    fun updateVideoMetadata(id: String?, extMapInfo: Map<String, String>) {
        val values = ContentValues()
        values.put("ext_map", JsonUtils.toJson(extMapInfo))
        writableDatabase.update("video", values, "id = ?", arrayOf(id))
    }

    /**
     * Only updates an existing history row; for a video never saved through saveVideoHistory
     * nothing is written.
     */
    fun updatePlayPosition(id: String?, position: Long) {
        val values = ContentValues()
        values.put("current_pos", position)
        writableDatabase.update("video_history", values, "video_id = ?", arrayOf(id))
    }

    /** The videos the query finds, each with its history. */
    private fun queryVideos(sql: String, vararg args: String): MutableList<VideoInfo> {
        val videos = mutableListOf<VideoInfo>()
        readableDatabase.rawQuery(sql, args).use {
            while (it.moveToNext()) {
                videos.add(readVideo(it))
            }
        }
        return videos
    }

    @Suppress("UNCHECKED_CAST")
    private fun readVideo(cursor: Cursor): VideoInfo {
        // Column indexes follow VIDEO_COLUMNS, so every query passed to queryVideos must select
        // those columns in that order.
        val videoInfo = VideoInfo(cursor.getString(0))
        videoInfo.path = cursor.getString(1)
        videoInfo.title = cursor.getString(2)
        videoInfo.audioPath = cursor.getString(3)
        videoInfo.thumbnailPath = cursor.getString(4)
        videoInfo.durationTime = cursor.getLong(5)
        videoInfo.size = cursor.getLong(6)
        // Gson reads the JSON object into a HashMap; the cast to String values holds for maps
        // written by saveVideoInfo or updateVideoMetadata.
        videoInfo.putExtMapInfo(JsonUtils.fromJson(cursor.getString(7), HashMap::class.java) as Map<String, String>)
        // Each video runs one more query on video_history, so a list of n videos costs n + 1
        // queries.
        videoInfo.historyInfo = getVideoHistory(videoInfo.id)
        return videoInfo
    }

    private companion object {
        const val VIDEO_COLUMNS = "id, path, title, audio_path, thumbnail_path, duration_time, size, ext_map"
    }
}
