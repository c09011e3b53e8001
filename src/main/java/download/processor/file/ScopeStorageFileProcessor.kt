/*
 * Moves a finished download into shared storage and returns a File naming where it ended up.
 * process passes the chain's task and file to processFile, which blocks the calling thread until
 * the copy finishes. It takes the SAF copy when the task url is a document uri, and otherwise
 * copies through the scoped media API.
 */
package download.processor.file

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.AppContextHolder
import core.FileProcessor
import core.TaskInfo
import kotlinx.coroutines.runBlocking
import storage.StorageProvider
import util.Logger
import util.MimeTypes
import java.io.File

class ScopeStorageFileProcessor : FileProcessor {

    override fun process(chain: DownloadChain): File {
        return processFile(chain.taskInfo, chain.file)
    }

    fun processFile(taskInfo: TaskInfo, finalFile: File): File {
        Logger.debug("taskInfo:$taskInfo finalFile:$finalFile")
        val path = runBlocking {
            // The task url, not the local file, picks the route; a null SAF result throws here
            // through !!.
            if (DocumentFile.isDocumentUri(AppContextHolder.context(), Uri.parse(taskInfo.url))) {
                StorageProvider.safApi().copyToDocument(destFile = finalFile.absolutePath, streamUrl = taskInfo.url, taskId = taskInfo.fileName)!!
            } else StorageProvider.scopeApi().copy(
                mediaType = MimeTypes.typeFor(taskInfo.fileName),
                sourceFilePath = finalFile.absolutePath,
                displayName = null,
                callback = null
            ).let {
                // Prefer the stored file's path, fall back to the content uri
                StorageProvider.scopeApi().queryInfo(it)?.path ?: it.toString()
            }
        }

        // The path may be a content uri string rather than a filesystem path when queryInfo finds
        // nothing.
        return File(path)
    }
}
