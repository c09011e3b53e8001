package com.dravovio.ff.app.player.entity

/** One row of the file picker: the file's path, shown name, icon, text colour and whether it is the picked one. */
data class FileInfo(
    val filePath: String,
    val name: String,
    val icon: Int,
    val textColor: Int,
    val isSelect: Boolean = false
)
