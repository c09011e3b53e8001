/*
 * Publishes a file path or document Uri into MediaStore on Android R and later. It inserts a row
 * with a display name, an optional wildcard MIME type and the pending column set to 1. It then
 * streams the source into the row's file descriptor with progress and either sets pending to 0 or
 * deletes the row. When the path is a document Uri, a DocumentFile supplies the stream, the length
 * and the deletion.
 */
package app.mediastore

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import env.CommonEnv
import files.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import media.MediaColumns
import media.MediaType
import storage.copyStreamInScope
import storage.getDocumentFile
import storage.getFileName
import storage.isDocumentUri
import storage.logError
import storage.logInfo
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * @param mediaType 所要复制到的媒体类型
 */
class ScopedMediaStoreWriter(override val mediaType: MediaType) : MediaStoreWriter {
	@RequiresApi(Build.VERSION_CODES.R)
	override suspend fun insert(sourcePath: String, writePath: String?, fileName: String?, isCurFile: Boolean, progress: ((Long, Long) -> Unit)?): Uri? {
		logInfo("ScopedMediaStoreApi -> insert $sourcePath  isCurFile = $isCurFile")

		return withContext(Dispatchers.IO) {
			val sourceFile = File(sourcePath)

			//源文件是来自单个文档类型的uri
			val sourceDocFile =
				if (isDocumentUri(sourcePath))
					getDocumentFile(sourcePath)
				else
					null

			// Either a real file or a resolvable document must exist, otherwise nothing is
			// inserted.
			if (!sourceFile.exists() && sourceDocFile == null)
				return@withContext null

			var finalFileName = fileName ?: getFileName(sourcePath)
			val dotIndex = finalFileName.indexOf(".")
			val nameWithoutExtension = if (dotIndex > 0) finalFileName.substring(0, dotIndex) else finalFileName
			// Only the part before the first dot is measured and cut to 60 characters, then the
			// extension from FileUtils.getExtension is reattached. For example, a 70-character
			// base with .mp4 becomes its first 60 characters plus .mp4.
			if (nameWithoutExtension.length > 60) {
				val extension = FileUtils.getExtension(finalFileName)
				finalFileName = nameWithoutExtension.substring(0, 60) + if (extension != null) ".$extension" else ""
			}

			val context = CommonEnv.getContext()
			val resolver = context.contentResolver

			val uri = MediaColumns.getContentUri(sourcePath, mediaType)
			val contentValues = ContentValues().apply {
				put(MediaColumns.getDisplayNameColumn(mediaType), finalFileName)
				put(MediaColumns.getIsPendingColumn(mediaType), 1)

				when (mediaType) {
					MediaType.DOWNLOADS -> {

					}

					MediaType.IMAGE -> put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
					MediaType.AUDIO -> put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
					MediaType.VIDEO -> put(MediaStore.MediaColumns.MIME_TYPE, "video/*")
				}
			}

			val insertUri = try {
				// If the resolver returns null, the whole call returns null without any copy.
				resolver.insert(uri, contentValues) ?: return@withContext null
			} catch (e: IllegalArgumentException) {
				logError("MIME type cannot be inserted!!!!!!  displayName = $finalFileName", e)
				contentValues.clear()
				contentValues.put(MediaColumns.getIsPendingColumn(mediaType), 1)
				resolver.insert(uri, contentValues) ?: return@withContext null
			}

			val copySuccess = resolver.openFileDescriptor(insertUri, "w", null)?.use {
				@Suppress("RedundantNullableReturnType")
				val stream: InputStream? =
					if (sourceDocFile != null) resolver.openInputStream(sourceDocFile.uri) else sourceFile.inputStream()
				// A null stream counts as a failed copy, and a null descriptor does too through
				// the trailing elvis.
				val inputStream = stream ?: return@use false
				val bufferSize = 1024
				// The document's length is used when one exists, so the progress total matches the
				// stream that is actually read.
				val totalBytes: Long = sourceDocFile?.length() ?: sourceFile.length()

				val outputStream = FileOutputStream(it.fileDescriptor)
				copyStreamInScope(inputStream, outputStream, bufferSize) { copiedBytes ->
					progress?.invoke(copiedBytes, totalBytes)
				}
			} ?: false

			// After cancellation or a failed copy the half-written entry is removed instead of being
			// published, and null is returned.
			if (isActive && copySuccess) {
				contentValues.clear()
				contentValues.put(MediaColumns.getIsPendingColumn(mediaType), 0)
				resolver.update(insertUri, contentValues, null, null)

				// The source is removed only once the row has been published.
				if (isCurFile && copySuccess) {
					sourceDocFile?.delete()
					sourceFile.delete()
				}
			} else {
				resolver.delete(insertUri, null, null)
				return@withContext null
			}

			insertUri
		}
	}
}
