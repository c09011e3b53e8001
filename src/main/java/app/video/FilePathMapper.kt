package app.video

import java.io.File

/** 文件绝对路径映射函数 */
val FilePathMapper: (File) -> String = {
    it.absolutePath
}
