/*
 * Supplies thumbnails for video files through Coil. The Factory accepts only existing files whose
 * extension matches a configured suffix, ignoring case. fetch loads the file's encrypt index and,
 * when one exists, returns its stored thumbnail as a drawable. It decodes the byte array if no
 * bitmap is held, and returns null if neither is present. Files without index data are passed to
 * the decoder directly from disk.
 */
package app.video.decrypt

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.webkit.MimeTypeMap
import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options
import encrypt.EncryptIndexLoader
import logging.AppLogger
import okio.Path.Companion.toOkioPath
import java.io.File

class VideoDecryptFetcher(private val data: File, private val options: Options) : Fetcher {

    override suspend fun fetch(): FetchResult? {
        data.let {
            var start = System.currentTimeMillis()
            // Load time and thumbnail time are each logged in milliseconds.
            val encryptInfo = EncryptIndexLoader.load(data.path, true, options.context)
            AppLogger.log("VideoDecryptFetcher", "encrypt time  = " + (System.currentTimeMillis() - start))

            if (encryptInfo != null) {
                start = System.currentTimeMillis()
                var bitmap: Bitmap? = encryptInfo.thumbnailBitmap
                if (bitmap == null) {
                    val bytes = encryptInfo.thumbnailByteArray
                    if (bytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    }
                }

                AppLogger.log(
                    "VideoDecryptFetcher",
                    "encrypt bitmap time  = " + (System.currentTimeMillis() - start) + "}"
                )

                // Returning null here ends fetch without falling back to reading the file; the
                // true argument marks the drawable as sampled.
                return if (bitmap != null) {
                    val drawable: Drawable = BitmapDrawable(options.context.resources, bitmap)
                    return DrawableResult(
                        drawable,
                        true,
                        DataSource.DISK
                    )
                } else {
                    null
                }
            }
        }


        // We can read the file directly.
        return SourceResult(
            source = ImageSource(data.toOkioPath()),
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(data.extension),
            dataSource = DataSource.DISK
        )
    }

    class Factory(val videoSuffix: List<String>) : Fetcher.Factory<File> {

        override fun create(data: File, options: Options, imageLoader: ImageLoader): Fetcher? {
            return if (!isVideoFile(data)) {
                null
            } else {
                VideoDecryptFetcher(data, options)
            }
        }

        fun isVideoFile(file: File): Boolean {
            if (file.exists()) {
                val suffix: String = file.extension
                // Both sides are lowercased, so with suffixes listOf("MP4") a file clip.mp4
                // matches. A missing file never matches, and create then returns null so other
                // fetchers can handle it.
                val suffixes: List<String> = videoSuffix.map { v -> v.lowercase() }
                return suffixes.contains(suffix.lowercase())
            } else {
                return false
            }
        }
    }

}
