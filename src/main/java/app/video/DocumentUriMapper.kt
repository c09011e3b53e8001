package app.video

import androidx.documentfile.provider.DocumentFile

/** DocumentFile URI 映射函数：提取 URI 字符串 */
val DocumentUriMapper: (DocumentFile) -> String = {
    it.uri.toString()
}
