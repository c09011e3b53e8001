package app.video

import androidx.documentfile.provider.DocumentFile
import vj.StorageAccess

/** DocumentFile 路径映射函数：通过真实路径解析 */
val DocumentPathMapper: (DocumentFile) -> String =
    {
        StorageAccess.getResolver().getRealPath(it.uri) ?: ""
    }
