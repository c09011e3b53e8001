/*
 * Copies a local file into a plain directory on the IO dispatcher, reporting progress and
 * optionally deleting the source. For non-download media types it passes the written file's
 * absolute path to insertFallback, and that call's Uri becomes the result. A missing directory or
 * source, a failed copy or the downloads type all yield null.
 */
package app.mediastore

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.MediaType
import storage.copyStream
import storage.logInfo
import java.io.File

/**
 * 将源文件复制到目标目录；[mediaType] 不为 [MediaType.DOWNLOADS] 时再通过 [insertFallback] 写入媒体库。
 */
class DefaultMediaStoreWriter(override val mediaType: MediaType) : MediaStoreWriter {
	override suspend fun insert(sourcePath: String, destDir: String?, fileName: String?, isCurFile: Boolean, progress: ((Long, Long) -> Unit)?): Uri? {
		logInfo("DefaultMediaStoreApi -> insert $sourcePath  isCurFile = $isCurFile  writePath = $destDir")

		// A null destination ends the call before any IO, so progress is never reported.
		destDir ?: return null

		return withContext(Dispatchers.IO) {
			val sourceFile = File(sourcePath)
			if (!sourceFile.exists()) {
				logInfo("DefaultMediaStoreApi -> insert !sourceFile.exists()")
				return@withContext null
			}

			val destFolder = File(destDir)
			destFolder.mkdirs()
			// Without fileName the source's own name is kept, so /a/b/song.mp3 becomes
			// destDir/song.mp3.
			val writeFile = File(destFolder, fileName ?: File(sourcePath).name)
			// 如果该文件已经存在,需要先删除之前同名文件
			if (writeFile.exists()) {
				writeFile.delete()
			}

			val totalLength = sourceFile.length()
			val fromFis = sourceFile.inputStream()
			val fos = writeFile.outputStream()
			val success = copyStream(fromFis, fos, 1024) { copiedBytes ->
				progress?.invoke(copiedBytes, totalLength)
			}
			if (!success) {
				return@withContext null
			}

			// The source is deleted only after a successful copy, which turns the call into a
			// move.
			if (isCurFile) {
				sourceFile.delete()
			}

			if (!isNotDownloads()) {
				return@withContext null
			}

			insertFallback(writeFile.absolutePath)
		}
	}

	fun isNotDownloads(): Boolean = mediaType != MediaType.DOWNLOADS
}
