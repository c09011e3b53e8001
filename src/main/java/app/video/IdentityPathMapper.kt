package app.video

/** 字符串本身映射函数（用于直接去重） */
val IdentityPathMapper: (String) -> String = { it }
