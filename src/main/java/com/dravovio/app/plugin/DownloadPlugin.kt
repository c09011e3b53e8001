package com.dravovio.app.plugin

import android.os.Environment
import com.dravovio.ff.app.player.VideoPlayerApplication
import java.io.File

/** The app's downloads: each video's file lives in the app's download folder. */
class DownloadPlugin {
    companion object {
        /** Where the download of video [id] in resolution group [vgroup] is saved. */
        fun getDownloadPath(id: String, vgroup: String): String {
            val folder = VideoPlayerApplication.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            return File(folder, if (vgroup.isEmpty()) id else "${id}_$vgroup").path
        }
    }
}
