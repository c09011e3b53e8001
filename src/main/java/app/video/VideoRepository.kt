/*
 * Keeps video rows in the media database in step with storage. Most video queries go through
 * VideoInfoDaoAdapter into prepareVideoInfos, which deletes rows whose file or document is gone,
 * moves rows whose file turns up again under the same mediaId to the new path, and attaches
 * collection and history info to the rows it keeps. Deletions made through the same wrapper also
 * clear collections and the in-memory history map, and HistoryDaoAdapter keeps that map in step
 * with history inserts and deletes. The history map is loaded lazily under historyLock, while
 * relocation lookups in pathLookupCache run under cacheLock. The public builders turn scan
 * results, files or paths into VideoInfo objects, and use groupByPath to split lists by whether
 * their paths are already stored.
 */
package app.video

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.dravovio.md.database.MediaDatabase
import com.dravovio.md.database.entity.video.VideoFolderInfo
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import com.dravovio.md.database.entity.video.VideoInfo
import dj.AppLogger
import fl.MediaFolderScanner.MediaFolderFileInfo
import fl.MediaFolderScanner.MediaFolderInfo
import fl.PathLookupCache
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import ml.ListChunkUtils
import ml.MediaPathFilter
import ml.VideoInfoFactory
import ph.AppContextHolder
import pj.DocumentPathUtils
import sh.VideoFileCheck
import media.ignorepath.DefaultIdProvider
import yk.HistoryVideoInfoDao
import yk.VideoInfoDao

/**
 * 视频数据仓库，负责视频信息的加载、缓存和查询。
 */
object VideoRepository {

    /**
     * Guards the pathLookupCache lookup and the relocation update that follows it; getLock hands
     * the same monitor to outside callers.
     */
    private val cacheLock = Any()
    /**
     * Guards creation of historyCache, the key snapshot in getHistoryIds and the removal of
     * entries.
     */
    private val historyLock = Any()

    private val pathLookupCache = fl.PathLookupCache()
    /**
     * Raw DAO. Reads made on it directly skip the path validation and cleanup that
     * videoInfoDaoAdapter adds.
     */
    private val videoInfoDao = MediaDatabase.getInstance().videoInfoDao()
    private val historyVideoInfoDao = MediaDatabase.getInstance().historyVideoInfoDao()
    /**
     * Null until loadHistoryCache first runs. After that it maps each videoId to its history row,
     * and HistoryDaoAdapter keeps it updated.
     */
    private var historyCache: ConcurrentHashMap<String, VideoHistoryInfo>? = null

    /**
     * The instance that getVideoInfoDao returns, and also the one used internally, so internal
     * lookups and deletes get the same validation and cleanup.
     */
    private val videoInfoDaoAdapter = VideoInfoDaoAdapter()
    private val historyDaoAdapter = HistoryDaoAdapter()

    /** 当检测到缺失文件时的回调监听器。 */
    var onMissingFilesListener: ((List<VideoInfo>) -> Unit)? = null

    /**
     * 校验单个视频信息，失效时返回 null。
     */
    fun findFirstVideoInfo(value: VideoInfo?): VideoInfo? {
        // Returns null for a null input. It also returns null when the entry has no path, or when
        // prepareVideoInfos judged the entry invalid and deleted it.
        value ?: return null
        return VideoRepository.prepareVideoInfos(listOf(value)).firstOrNull()
    }

    /**
     * Output of classifyVideos: insertList holds new VideoInfo objects, updateList holds the
     * second group from groupByPath, and documentFileToMediaList holds items whose folder and name
     * already match a stored row.
     */
    data class MediaClassifyModel(
        val insertList: List<VideoInfo>,
        val updateList: List<PathLookupCache.MediaVideoData>,
        val documentFileToMediaList: List<PathLookupCache.MediaVideoData>,
    )

    /**
     * 校验视频路径，路径失效时尝试通过 mediaId 找回新路径，并补充收藏和历史信息。
     * 无法找回的条目会从数据库删除并通知 [onMissingFilesListener]。
     */
    private fun prepareVideoInfos(entries: List<VideoInfo>): List<VideoInfo> {
        val results = mutableListOf<VideoInfo>()
        val invalidList = mutableListOf<VideoInfo>()
        /**
         * Both caches are loaded before the loop. Each kept entry is filled from them, and
         * historyCache is dereferenced with !! further down.
         */
        CollectionInfoManager.ensureCacheLoaded()
        ensureHistoryLoaded()

        for (entry in entries) {
            // An entry with a null path is neither returned nor deleted.
            val path = entry.path ?: continue

            // A document path is kept only if it resolves to a DocumentFile that exists. Document
            // entries are never relocated by mediaId.
            if (DocumentPathUtils.isDocumentPath(path)) {
                val documentFile = DocumentPathUtils.toDocumentFile(path)
                if (documentFile == null || !documentFile.exists()) {
                    invalidList.add(entry)
                    continue
                }
            } else {
                val file = File(path)
                // Only a plain path that MediaPathFilter treats as neither trusted nor exempt is
                // checked on disk. If that file is missing, the code tries to relocate the entry
                // by mediaId before it drops the entry.
                if (!MediaPathFilter.isTrustedPath(entry.path) && !MediaPathFilter.isExemptPath(entry.path) && !VideoFileCheck.exists(file)) {
                    val oldPath = entry.path
                    // An empty path skips relocation, and the entry is returned unchanged.
                    if (!oldPath.isNullOrEmpty()) {
                        val mediaId = entry.mediaId
                        // Without a mediaId the entry cannot be looked up in pathLookupCache, so
                        // it is queued for deletion.
                        if (mediaId.isNullOrEmpty()) {
                            invalidList.add(entry)
                            continue
                        }
                        val relocated = synchronized(cacheLock) {
                            val cacheEntry = pathLookupCache.find(mediaId, entry.path ?: "")
                            // The file counts as lost if the lookup finds nothing, or if it
                            // returns the same path that is missing.
                            if (cacheEntry == null || cacheEntry.path == entry.path) {
                                invalidList.add(entry)
                                false
                            } else {
                                // Rows already stored at the new path are fetched before this
                                // entry takes that path, and they are deleted later. This call
                                // goes through the adapter and re-enters prepareVideoInfos; the
                                // JVM monitor on cacheLock is reentrant, so the same thread does
                                // not block on it.
                                val oldItems = videoInfoDaoAdapter.getVideosByPaths(cacheEntry.path)
                                entry.path = cacheEntry.path
                                entry.parentFolder = File(cacheEntry.path).parentFile.absolutePath
                                // For a document path the title is the document's display name.
                                // Otherwise it is the text after the last slash, e.g.
                                // /sdcard/Movies/a.mp4 gives a.mp4. A path with no slash is used
                                // whole.
                                var title = cacheEntry.path
                                if (DocumentPathUtils.isDocumentPath(title)) {
                                    val documentFile = DocumentPathUtils.toDocumentFile(title)
                                    title = documentFile?.name ?: ""
                                } else if (!title.isNullOrEmpty() && title.contains("/")) {
                                    title = title.substring(title.lastIndexOf("/") + 1)
                                }
                                entry.title = title
                                // Saves the new path, parent folder and title. The adapter passes
                                // this straight to the DAO without lowercasing.
                                videoInfoDaoAdapter.updateVideos(entry)
                                if (oldItems.isNotEmpty()) invalidList.addAll(oldItems)
                                true
                            }
                        }
                        // An entry that could not be relocated is already queued for deletion, so
                        // it is left out of the results.
                        if (!relocated) continue
                    }
                }
            }

            // Kept and relocated entries get their collection and history info from the in-memory
            // caches, without new database queries.
            entry.collectionInfo = CollectionInfoManager.getCollectionInfo(entry.id)
            entry.historyInfo = historyCache!![entry.id]
            results.add(entry)
        }

        /**
         * The delete goes through the adapter, so collections and history for these ids are
         * removed as well. The listener receives the same list, which can include rows displaced
         * by a relocation.
         */
        if (invalidList.size > 0) {
            videoInfoDaoAdapter.deleteVideos(*invalidList.toTypedArray())
            onMissingFilesListener?.invoke(invalidList)
        }

        return results
    }

    /**
     * 从文件创建VideoInfo
     */
    fun videoInfoFromFile(file: File): VideoInfo {
        // The noMedia flag comes from VideoInfoFactory.isNoMedia on the file, not from a folder.
        return VideoInfoFactory.fromFile(file, VideoInfoFactory.isNoMedia(file))
    }

    /**
     * 从文档目录中收集数据库里尚不存在的视频
     */
    fun collectNewVideosFromFolders(mediaFolderList: List<MediaFolderInfo>): List<VideoInfo> {
        val allEntities = mutableListOf<VideoInfo>()

        for (folder in mediaFolderList) {
            // Documents are filtered twice: first by URI string, then by resolved real path, and
            // only the first group of groupByPath is kept each time. A document whose real path
            // cannot be resolved is checked as an empty string.
            val documentFiles = folder.documentFiles
                .groupByPath(DocumentUriMapper).first
                .groupByPath(DocumentPathMapper).first

            // A document is kept only when no stored row has the same parent folder and title. The
            // adapter lowercases both values before the lookup, and null values are compared as
            // empty strings.
            val newEntities =
                documentFiles.map { VideoInfoFactory.fromDocument(it) }.filter { entry ->
                    videoInfoDaoAdapter.getVideoByFolderAndTitle(
                        entry.parentFolder ?: "",
                        entry.title ?: "",
                    ) == null
                }
            allEntities.addAll(newEntities)
        }

        return allEntities
    }

    /**
     * 从目录中的文件创建VideoInfo
     */
    fun videoInfosFromFiles(mediaFolderList: List<MediaFolderFileInfo>): List<VideoInfo> {
        val allEntities = mutableListOf<VideoInfo>()

        for (folder in mediaFolderList) {
            // Each folder's files are filtered by absolute path, and every file that is kept takes
            // the folder's noMedia flag.
            val filesMap = folder.files.groupByPath(FilePathMapper).first
            allEntities.addAll(
                filesMap.map { VideoInfoFactory.fromFile(it, folder.noMedia) },
            )
        }

        return allEntities
    }

    /**
     * 将媒体数据分为待插入、待更新以及数据库中已有同目录同名记录的三组
     */
    fun classifyVideos(mediaVideoDataList: List<PathLookupCache.MediaVideoData>): MediaClassifyModel {
        val grouped: Pair<List<PathLookupCache.MediaVideoData>, List<PathLookupCache.MediaVideoData>> =
            mediaVideoDataList.groupByPath(ResultPathSelector)

        val insertList = mutableListOf<VideoInfo>()
        val updateList = mutableListOf<PathLookupCache.MediaVideoData>()

        // Each item in the first group becomes a new VideoInfo, unless a row with the same parent
        // folder and file name exists; such an item goes to the local updateList instead. An item
        // whose path has no parent always goes to insertList.
        for (entity in grouped.first) {
            val file = File(entity.path)
            if (file.parent != null) {
                val entityInDatabase =
                    videoInfoDaoAdapter.getVideoByFolderAndTitle(
                        file.parent,
                        file.name,
                    )
                if (entityInDatabase != null) {
                    updateList.add(entity)
                    continue
                }
            }
            insertList.add(VideoInfoFactory.fromMediaData(entity))
        }

        // The second group from groupByPath fills the model's updateList. The local
        // folder-and-title matches fill documentFileToMediaList.
        return MediaClassifyModel(insertList, grouped.second, updateList)
    }

    /**
     * 从文件路径获取VideoInfo
     */
    fun videoInfosFromPaths(paths: List<String>): List<VideoInfo> {
        val existingPaths = mutableListOf<String>()
        // Paths whose file VideoFileCheck reports as missing are dropped before the database
        // check.
        for (path in paths) {
            if (VideoFileCheck.exists(File(path))) {
                existingPaths.add(path)
            }
        }

        // The identity mapper compares the path strings themselves. Every result is built with
        // noMedia set to false.
        return existingPaths.groupByPath(IdentityPathMapper).first.map {
            VideoInfoFactory.fromFile(File(it), false)
        }
    }

    /**
     * 从ids中查询出数据库中存在的ids
     */
    fun fetchExistingIds(idLists: List<String>): List<String> {
        val existingIds = mutableListOf<String>()
        // Ids are queried in chunks of at most 20 on the raw DAO, so no validation or deletion
        // happens here.
        for (partition in ListChunkUtils.chunk(idLists, 20)) {
            val videos = videoInfoDao.getVideosByIds(*partition.toTypedArray())
            var ids = partition
            // If every id in a chunk comes back, the chunk is kept as given; otherwise only the
            // returned ids are kept. For example, a chunk of 20 ids with 18 matching rows adds
            // those 18 ids.
            if (videos.size != partition.size) {
                ids = videos.map { it.id }
            }
            existingIds.addAll(ids)
        }

        return existingIds
    }

    fun getVideoInfoDao(): VideoInfoDao {
        return videoInfoDaoAdapter
    }

    /**
     * Exposes cacheLock so outside code can synchronize with path relocation.
     */
    fun getLock(): Any {
        return cacheLock
    }

    fun getHistoryHandler(): HistoryVideoInfoDao {
        return historyDaoAdapter
    }

    @Synchronized
    private fun putHistory(historyInfo: VideoHistoryInfo) {
        historyCache?.put(historyInfo.videoId, historyInfo)
    }

    fun getHistoryIds(): MutableList<String> {
        // Returns a copy of the current keys, so later changes to the cache do not alter the
        // returned list.
        ensureHistoryLoaded()
        synchronized(historyLock) {
            return historyCache?.keys?.toMutableList() ?: mutableListOf()
        }
    }

    /**
     * 借助数据库中已存在的路径将列表拆分为两组
     */
    fun <T> List<T>.groupByPath(
        getPath: (T) -> String,
    ): Pair<List<T>, List<T>> {
        // ListPathMapper asks the raw DAO which of the mapped paths are stored. Callers in this
        // file keep the first group as items to create and use the second as already-stored items.
        return ListChunkUtils.partitionByPath(this, getPath, ListPathMapper)
    }

    /**
     * The null check runs outside the lock. loadHistoryCache checks again under historyLock, so
     * concurrent first callers build the map only once.
     */
    private fun ensureHistoryLoaded() {
        if (historyCache == null) {
            loadHistoryCache()
        }
    }

    private fun loadHistoryCache() {
        synchronized(historyLock) {
            // The map is built once from queryHistory(true) and published only when complete.
            if (historyCache != null) return
            val cache = ConcurrentHashMap<String, VideoHistoryInfo>()
            // Only the rows returned by queryHistory(true) are cached, keyed by videoId. A later
            // row with the same videoId overwrites an earlier one.
            val historyList = historyVideoInfoDao.queryHistory(true)
            for (info in historyList) {
                cache[info.videoId] = info
            }
            historyCache = cache
        }
    }

    private fun removeHistoryEntry(videoId: String) {
        // Does nothing if the cache has not been loaded yet.
        synchronized(historyLock) { historyCache?.remove(videoId) }
    }

    fun createVideoInfo(
        path: String,
        id: String,
    ): VideoInfo {
        // A string that Android recognises as a document URI is built from its DocumentFile tree,
        // and the id argument is ignored. If fromTreeUri returns null, the !! throws.
        val uri = Uri.parse(path)
        return if (DocumentFile.isDocumentUri(AppContextHolder.getContext(), uri)) {
            val documentFile =
                DocumentFile.fromTreeUri(
                    AppContextHolder.getContext(),
                    Uri.parse(path),
                )!!
            VideoInfoFactory.fromDocumentFile(
                documentFile,
                documentFile.name,
            )
        } else {
            // Any other string is treated as a plain path. It gets the given id, or a generated
            // one when the id is empty.
            val finalId = if (id.isEmpty()) DefaultIdProvider.generateId() else id
            VideoInfo(finalId).apply {
                this.path = path
            }
        }
    }

    /**
     * 历史记录 DAO 的包装，同步维护内存中的历史缓存。
     */
    class HistoryDaoAdapter : HistoryVideoInfoDao {
        override fun getAllHistory(): List<VideoHistoryInfo> {
            return historyVideoInfoDao.getAllHistory()
        }

        override fun queryHistory(isHidden: Boolean): List<VideoHistoryInfo> {
            return historyVideoInfoDao.queryHistory(isHidden)
        }

        override fun deleteHistory(vararg videoIds: String): Int {
            // The cache entry is removed before the database delete. The method returns the DAO's
            // count.
            videoIds.forEach { removeHistoryEntry(it) }
            return historyVideoInfoDao.deleteHistory(*videoIds)
        }

        override fun insertHistory(vararg historyVideo: VideoHistoryInfo) {
            historyVideoInfoDao.insertHistory(*historyVideo)
            // After the insert, the rows are read back by videoId and cached, so the cache holds
            // the stored rows rather than the objects passed in.
            historyVideoInfoDao.getHistoryByIds(*historyVideo.map { it.videoId }.toTypedArray()).forEach {
                putHistory(it)
            }
        }

        override fun getHistory(videoId: String): VideoHistoryInfo? {
            return historyVideoInfoDao.getHistory(videoId)
        }

        override fun getHistoryByIds(vararg videoIds: String): List<VideoHistoryInfo> {
            return historyVideoInfoDao.getHistoryByIds(*videoIds)
        }
    }

    /**
     * 视频 DAO 的包装：查询结果会经过路径校验，删除时同步清理收藏和历史记录。
     */
    class VideoInfoDaoAdapter : VideoInfoDao {
        /**
         * Like most video-returning queries in this wrapper, this passes its rows through
         * prepareVideoInfos. A read can therefore delete stale rows and call
         * onMissingFilesListener as a side effect.
         */
        override fun getAllVideos(): List<VideoInfo> {
            return VideoRepository.prepareVideoInfos(videoInfoDao.getAllVideos())
        }

        override fun getVideoFolders(): List<VideoFolderInfo> {
            return videoInfoDao.getVideoFolders()
        }

        override fun getVideosByIds(vararg ids: String): List<VideoInfo> {
            return prepareVideoInfos(
                videoInfoDao.getVideosByIds(*ids),
            )
        }

        override fun getExistingPaths(paths: List<String>): List<String> {
            return videoInfoDao.getExistingPaths(paths)
        }

        override fun getVideoByPath(path: String): VideoInfo? {
            // Path lookups are lowercased with Locale.ENGLISH, so the result does not depend on
            // the device locale.
            return findFirstVideoInfo(videoInfoDao.getVideoByPath(path.lowercase(Locale.ENGLISH)))
        }

        override fun getVideosByPaths(vararg paths: String): List<VideoInfo> {
            return prepareVideoInfos(
                videoInfoDao.getVideosByPaths(*paths.map { it.lowercase(Locale.ENGLISH) }.toTypedArray()),
            )
        }

        override fun updateProgress(
            videoId: String,
            position: Long,
        ): Int {
            return videoInfoDao.updateProgress(videoId, position)
        }

        override fun searchVideos(
            keyword: String,
            limit: Int,
        ): List<VideoInfo> {
            return prepareVideoInfos(videoInfoDao.searchVideos(keyword, limit))
        }

        override fun updatePathByMediaId(
            mediaId: String,
            path: String,
        ): Int {
            return videoInfoDao.updatePathByMediaId(mediaId, path)
        }

        override fun getVideoById(id: String): VideoInfo? {
            return findFirstVideoInfo(videoInfoDao.getVideoById(id))
        }

        override fun insertVideo(
            parentFolderPath: String,
            title: String,
            path: String,
            mediaId: String,
        ) {
            // Folder and title are lowercased, while path and mediaId are stored as given.
            videoInfoDao.insertVideo(parentFolderPath.lowercase(Locale.ENGLISH), title.lowercase(Locale.ENGLISH), path, mediaId)
        }

        override fun getVideoByFolderAndTitle(
            parentFolderPath: String,
            title: String,
        ): VideoInfo? {
            // Both keys are lowercased to match what insertVideo stores. The row is returned
            // without validation.
            return videoInfoDao.getVideoByFolderAndTitle(parentFolderPath.lowercase(Locale.ENGLISH), title.lowercase(Locale.ENGLISH))
        }

        override fun getVideosByLowerPaths(vararg paths: String): List<VideoInfo> {
            // Lowercases the paths like getVideosByPaths does, but returns the rows without
            // validation.
            return videoInfoDao.getVideosByPaths(*paths.map { it.lowercase(Locale.ENGLISH) }.toTypedArray())
        }

        override fun deleteVideos(vararg videoInfo: VideoInfo) {
            videoInfo
                .map { it.id }
                .let {
                    // 分批清理收藏和历史记录
                    for (partition in ListChunkUtils.chunk(it, 20)) {
                        // Collections and history are cleared for each chunk of up to 20 ids, and
                        // only then are the video rows deleted in a single call.
                        val ids = partition.toTypedArray()
                        CollectionInfoManager.removeCollections(*ids)
                        historyDaoAdapter.deleteHistory(*ids)
                    }
                }
            videoInfoDao.deleteVideos(*videoInfo)
        }

        override fun deleteVideosByPath(vararg paths: String): Int {
            paths.toList().let {
                // 分批清理收藏和历史记录
                for (partition in ListChunkUtils.chunk(it, 20)) {
                    val pathArray = partition.toTypedArray()

                    // Rows are looked up on the raw DAO with the paths as given, not lowercased,
                    // and each row's collection and history entries are removed. The DAO then
                    // deletes by the same paths, and its count is returned.
                    videoInfoDao.getVideosByPaths(*pathArray).forEach { entity ->
                        CollectionInfoManager.removeCollections(entity.id)
                        historyDaoAdapter.deleteHistory(entity.id)
                    }
                }
            }

            return videoInfoDao.deleteVideosByPath(*paths)
        }

        override fun queryVideosByFolder(
            isHidden: List<Int>,
            sortColumn: Int,
            parentFolder: List<String>,
            sortKey: String,
            sortDirection: Int,
            ignoreFolder: List<String>,
            noMedia: List<Int>,
            whitelistFolder: List<String>,
        ): List<VideoInfo> {
            // On any exception the code logs a warning and runs the query again with an empty
            // parent folder list. An exception from that second run is not caught.
            return try {
                prepareVideoInfos(
                    videoInfoDao.queryVideosByFolder(
                        isHidden,
                        sortColumn,
                        parentFolder.map { it.lowercase(Locale.ENGLISH) },
                        sortKey,
                        sortDirection,
                        ignoreFolder,
                        noMedia,
                        whitelistFolder,
                    ),
                )
            } catch (e: Exception) {
                AppLogger.w("xmedia", "? too long", e)
                prepareVideoInfos(
                    videoInfoDao.queryVideosByFolder(
                        isHidden,
                        sortColumn,
                        emptyList(),
                        sortKey,
                        sortDirection,
                        ignoreFolder,
                        noMedia,
                        whitelistFolder,
                    ),
                )
            }
        }

        override fun updateVideoExtension(
            id: String,
            ext: String,
        ): Int {
            return videoInfoDao.updateVideoExtension(id, ext)
        }

        override fun updateMediaPath(
            mediaId: String,
            path: String,
            title: String,
            parentFolder: String,
        ): Int {
            // Passed through unchanged, without the lowercasing that insertVideo applies.
            return videoInfoDao.updateMediaPath(mediaId, path, title, parentFolder)
        }

        override fun getVideoListAll(): List<VideoInfo> {
            return prepareVideoInfos(videoInfoDao.getVideoListAll())
        }

        override fun insertVideos(vararg videoInfo: VideoInfo) {
            videoInfoDao.insertVideos(*videoInfo)
        }

        override fun updateVideos(vararg videoInfo: VideoInfo): Int {
            return videoInfoDao.updateVideos(*videoInfo)
        }

        override fun queryVideoFolders(
            isHidden: List<Int>,
            ignoreFolder: List<String>,
            noMedia: List<Int>,
            whitelistFolder: List<String>,
        ): List<VideoFolderInfo> {
            // Returns folder summaries straight from the DAO, without validation.
            return videoInfoDao.queryVideoFolders(
                isHidden,
                ignoreFolder,
                noMedia,
                whitelistFolder,
            )
        }

        override fun queryVideosSorted(
            isHidden: List<Int>,
            sortKey: String,
            sortDirection: Int,
            ignoreFolder: List<String>,
            noMedia: List<Int>,
            whitelistFolder: List<String>,
        ): List<VideoInfo> {
            return prepareVideoInfos(
                videoInfoDao.queryVideosSorted(
                    isHidden,
                    sortKey,
                    sortDirection,
                    ignoreFolder,
                    noMedia,
                    whitelistFolder,
                ),
            )
        }

        override fun queryVideosSortedByDate(
            isHidden: List<Int>,
            sortKey: String,
            sortDirection: Int,
            ignoreFolder: List<String>,
            noMedia: List<Int>,
            whitelistFolder: List<String>,
        ): List<VideoInfo> {
            return prepareVideoInfos(
                videoInfoDao.queryVideosSortedByDate(
                    isHidden,
                    sortKey,
                    sortDirection,
                    ignoreFolder,
                    noMedia,
                    whitelistFolder,
                ),
            )
        }

        override fun queryVideosFiltered(
            isHidden: List<Int>,
            sortColumn: Int,
            parentFolder: List<String>,
            sortKey: String,
            sortDirection: Int,
            ignoreFolder: List<String>,
            noMedia: List<Int>,
            whitelistFolder: List<String>,
        ): List<VideoInfo> {
            // Uses the same retry as queryVideosByFolder: on any exception it logs a warning and
            // repeats the query with an empty parent folder list.
            return try {
                prepareVideoInfos(
                    videoInfoDao.queryVideosFiltered(
                        isHidden,
                        sortColumn,
                        parentFolder.map { it.lowercase(Locale.ENGLISH) },
                        sortKey,
                        sortDirection,
                        ignoreFolder,
                        noMedia,
                        whitelistFolder,
                    ),
                )
            } catch (e: Exception) {
                AppLogger.w("xmedia", "? too long", e)
                prepareVideoInfos(
                    videoInfoDao.queryVideosFiltered(
                        isHidden,
                        sortColumn,
                        emptyList(),
                        sortKey,
                        sortDirection,
                        ignoreFolder,
                        noMedia,
                        whitelistFolder,
                    ),
                )
            }
        }
    }
}
