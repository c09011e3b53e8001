/*
 * Copies files into a SAF directory and requests SAF access. copyFileToDir resolves the target
 * directory through DocumentPathUtils and takes the source as a local file or a document. It
 * creates a new document under a name not yet used there, with a MIME type guessed from that name,
 * streams the bytes into it and returns its URI string. permissionFile builds an
 * ACTION_OPEN_DOCUMENT intent and hands it to permissionDirForPath, which points the picker at the
 * given directory, launches it and keeps read/write permission on the returned URI.
 */
package rj

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import ph.CommonEnv
import pj.DocumentPathUtils
import java.io.File
import java.net.URLConnection

/**
 * SAF访问文件,通过 contentResolver.openOutputStream(uri) 写入
 * Path相关参考: DocumentPathUtils
 */
object SAFFileAPI : FileApiContract {
	override suspend fun copyFileToDir(
		srcPath: String,
		targetDirPath: String,
		targetFileName: String?,
		onProgress: ((current: Long, total: Long) -> Unit)?
	): String? {
		return withContext(Dispatchers.IO){
			//获取目标文件夹
			val targetDirDoc = DocumentPathUtils.getDocumentFile(targetDirPath) ?: return@withContext null
			//如果源文件不存在,对于SAF支持转换Uri Path
			var srcFile = File(srcPath)
			if (!targetDirDoc.exists()) return@withContext null
			var srcDocumentFile: DocumentFile? = null
			if (!srcFile.exists()) {
				srcDocumentFile = DocumentPathUtils.getDocumentFile(srcPath)
				if (srcDocumentFile == null || !srcDocumentFile.exists()) return@withContext null
			}
			//目标文件名
			val name = targetFileName ?: srcDocumentFile?.name ?: srcFile.name
			// guessContentTypeFromName gives null for an unknown extension, and that null is
			// passed straight to createFile.
			val mimeType = URLConnection.guessContentTypeFromName(name)
			//在目标文件夹创建文件(文件名重复则重命名),并获取输出流
			val targetFileDoc = targetDirDoc.createFile(mimeType, targetDirDoc.uniqueNameFor(name)) ?: return@withContext null
			val targetOutputStream = CommonEnv.getContext().contentResolver.openOutputStream(targetFileDoc.uri) ?: return@withContext null
			//获取总大小
			val totalSize = srcDocumentFile?.length() ?: srcFile.length()
			onProgress?.invoke(0, totalSize)
			//复制文件
			DocumentPathUtils.copyStream(
				this,
				DocumentPathUtils.openInputStream(srcFile, srcDocumentFile),
				targetOutputStream,
				1024
			) { curr -> onProgress?.invoke(curr, totalSize) }
			// On cancellation the partly written document is deleted, but its URI string is still
			// produced below.
			if (!isActive) targetFileDoc.delete()
			targetFileDoc.uri.toString()
		}
	}

	override fun fileExists(file: String): Boolean {
		return DocumentPathUtils.getDocumentFile(file)?.exists() ?: false
	}

	//获取Unique的文件名
	private fun DocumentFile.uniqueNameFor(name: String): String {
		var uniqueName =  name
		var i = 1
		// Each loop runs findFile on the directory. The suffix starts at the first dot, so when
		// "a.tar.gz" is taken the loop tries "a(1).tar.gz", then "a(2).tar.gz". A name with no
		// dot, or starting with one, becomes e.g. "name.(1)".
		while(findFile(uniqueName)  != null) {
			//这个找到了相同的, 则需要重命名
			val dotLocation = name.indexOf(".")
			uniqueName = if (dotLocation > 0){
				val prefix = name.substring(0,dotLocation)
				val suffix = name.substring(dotLocation)
				"$prefix($i)$suffix"
			}else{
				//没有后缀..
				"$name.($i)"
			}
			i++
		}
		return uniqueName
	}

	/** 持久保存Uri的读写权限 */
	private fun ContentResolver.takePersistablePermission(uri: Uri){
		// takePersistableUriPermission only exists from KitKat on, so older versions skip the
		// call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			takePersistableUriPermission(
				uri,
				Intent.FLAG_GRANT_READ_URI_PERMISSION or
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION
			)
		}
	}

	//构建以Volume开始的路径(volumeId:相对外部存储的路径)
	fun buildVolumePath(
		volumeId: String = "primary", path: String?
	): String {
		// If external storage is /storage/emulated/0, the path /storage/emulated/0/Download gives
		// "primary:Download". A null or empty path gives "primary:".
		return volumeId.plus(':')
			.plus(
				if (path.isNullOrEmpty()) {
					""
				} else {
					File(path).relativeTo(
						Environment.getExternalStorageDirectory()
					).path
				}
			)
	}

	/** 请求文件夹权限(openDir是路径) */
	suspend fun permissionDirForPath(
		activity: FragmentActivity,
		openDir: String,
		intent: Intent
	): DocumentFile? {
		return withContext(Dispatchers.Main) {
			DocumentPathUtils.log("FASCompatApi -> permissionDirForPath openDir = $openDir")
			//Android O以上设置初始目录
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// The volume path becomes a document URI in the external storage provider, so the
				// picker opens at openDir.
				val uri = DocumentsContract.buildDocumentUri(
					"com.android.externalstorage.documents",
					buildVolumePath(path = openDir)
				)
				intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
			}
			//得到拿到权限后的回调结果
			val result = DocumentPathUtils.startActivityForResult(activity, intent)
			// A null data URI means the picker returned no selection, and the method then yields
			// null.
			val resultUri = result.second?.data
			DocumentPathUtils.log("FASCompatApi -> permissionDirForPath result uri = $resultUri")
			//如果不为空，则说明用户拿到了权限
			if (resultUri == null) return@withContext null
			//需要一直保持这个权限
			val resolver = CommonEnv.getContext().contentResolver
			// The persistable grant keeps access to the URI after the app restarts.
			resolver.takePersistablePermission(resultUri)
			DocumentPathUtils.uriToDocumentFile(resultUri)
		}
	}
	/** 获取文件权限(activity,mimeType,openDir) */
	suspend fun permissionFile(
		activity: FragmentActivity,
		mimeType: Array<String>,
		openDir: String
	): DocumentFile? {
		DocumentPathUtils.log("FASCompatApi -> permissionFile  openDir = $openDir mimeType = ${mimeType.toList()}")
		//请求21以上的文件操作权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//使用OPEN_DOCUMENT打开文件
			val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
				// An empty array, though never null here, lets the picker offer any type.
				if (mimeType.isNullOrEmpty()) {
					type = "*/*"
				} else {
					addCategory(Intent.CATEGORY_OPENABLE)
					//多个MIME使用|分开
					val mimes = StringBuilder()
					// ["image/png","application/pdf"] becomes "image/png|application/pdf", while
					// EXTRA_MIME_TYPES carries the array itself.
					mimeType.forEachIndexed { index, mime ->
						mimes.append(mime)
						if (index != mimeType.size - 1) {
							mimes.append("|")
						}
					}
					type = mimes.toString()
					//同时设置EXTRA_MIME_TYPES
					putExtra(Intent.EXTRA_MIME_TYPES, mimeType)
				}
			}
			//使用通用的请求文件夹权限获取
			return permissionDirForPath(activity, openDir, intent)
		}
		// Below Lollipop no picker is shown and null is returned.
		return null
	}
}
