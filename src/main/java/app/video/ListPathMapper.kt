package app.video

/** 列表路径过滤映射函数：返回数据库中已存在的路径 */
val ListPathMapper: (List<String>) -> List<String> =
    {
        VideoRepository.getVideoInfoDao().getExistingPaths(it)
    }
