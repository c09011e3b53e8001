/*
 * Copies a file into a local directory on the IO dispatcher. The source may be a plain file path
 * or, if no such file exists, a SAF tree URI. Progress is reported as bytes copied against the
 * source length, and the target's absolute path is returned, or null when the source or directory
 * is missing.
 */
package rj

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import ph.CommonEnv
import pj.DocumentPathUtils
import java.io.File

/**
 * 普通文件API,源文件可以是SAF路径.
 */
object FileAPI : FileApiContract {
	override suspend fun copyFileToDir(
		srcPath: String,
		targetDirPath: String,
		targetFileName: String?,
		onProgress: ((current: Long, total: Long) -> Unit)?
	): String? {
		return withContext(Dispatchers.IO) {
			//如果源文件不存在,对于SAF支持转换Uri Path
			var srcFile = File(srcPath)
			var srcDocumentFile: DocumentFile? = null
			// The path is parsed as a tree URI only when it is not an existing local file;
			// otherwise srcDocumentFile stays null and the name and length fall back to srcFile.
			if (!srcFile.exists()) {
				srcDocumentFile = DocumentFile.fromTreeUri(
					CommonEnv.getContext(),
					Uri.parse(srcPath)
				)
				if (srcDocumentFile == null || !srcDocumentFile.exists()) return@withContext null
			}
			//如果目标文件夹不存在,则创建一个
			var targetDir = File(targetDirPath)
			targetDir.mkdirs()
			// mkdirs also returns false when the directory already exists, so existence is checked
			// again instead of using its result.
			if (!targetDir.exists()) return@withContext null
			//目标文件
			var targetFile = File(
				targetDirPath,
				targetFileName ?: srcDocumentFile?.name ?: srcFile.name
			)
			//获取总大小
			val totalSize = srcDocumentFile?.length() ?: srcFile.length()
			onProgress?.invoke(0, totalSize)
			//复制文件
			DocumentPathUtils.copyStream(
				this,
				DocumentPathUtils.openInputStream(srcFile, srcDocumentFile),
				targetFile.outputStream(),
				1024
			) { curr -> onProgress?.invoke(curr, totalSize) }
			// When the coroutine was cancelled during the copy, the partly written target is
			// removed.
			if (!isActive) targetFile.delete()
			targetFile.absolutePath
		}
	}

	override fun fileExists(file: String): Boolean {
		return File(file).exists()
	}

}
