package app.video

import fl.PathLookupCache

/** 媒体数据路径提取函数 */
val ResultPathSelector: (PathLookupCache.MediaVideoData) -> String =
    {
        it.path
    }
