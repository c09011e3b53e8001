/*
 * Handles the screenshot event by reading the current item and player position, then pulling the
 * closest frame from the item's file with MediaMetadataRetriever. The frame is written as a PNG
 * named by the current time in milliseconds, and a toast reports either the saved path or a
 * failure.
 */
package com.dravovio.ff.app.player.core.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import com.dravovio.plus.android.R
import playback.PlayerEvents
import util.ToastUtils
import java.io.File

/**
 * "screenshot_vm": saves the frame of the playing item at the player's position as a PNG in the
 * app's pictures folder, and says where in a toast.
 */
class ScreenshotViewModel(context: Context) : BaseViewModel(context) {

    override fun onPrivateEvent(event: Int, bundle: Bundle?): Bundle? {
        if (event == PlayerEvents.screenshotEvent()) {
            screenshot()
        }
        return super.onPrivateEvent(event, bundle)
    }

    private fun screenshot() {
        // With no item loaded, it returns before any retriever work and shows no toast.
        val item = requirePlayerStateGetter().videoInfo ?: return
        val positionMs = requireAssistPlay().currentPosition.toLong()
        val retriever = MediaMetadataRetriever()
        val frame = try {
            retriever.setDataSource(item.filePath)
            // getFrameAtTime takes microseconds, so 2500 ms becomes 2,500,000 µs; OPTION_CLOSEST
            // asks for the frame at that time rather than a nearby key frame.
            retriever.getFrameAtTime(positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST)
        } catch (e: RuntimeException) {
            null
        } finally {
            // The retriever is released on every path, whether the frame was read or not.
            retriever.release()
        }
        if (frame == null) {
            ToastUtils.show(_context.getString(R.string.screenshot_failed))
            return
        }
        // getExternalFilesDir gives null when external storage is unavailable; the pictures folder
        // under internal storage is used instead.
        val dir = _context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(_context.filesDir, Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val file = File(dir, "screenshot_${System.currentTimeMillis()}.png")
        // PNG is lossless, so the quality argument 100 has no effect; use closes the stream even
        // if compress throws.
        file.outputStream().use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
        ToastUtils.show(_context.getString(R.string.screenshot_saved, file.absolutePath))
    }

    override fun getTag() = "screenshot_vm"
}
