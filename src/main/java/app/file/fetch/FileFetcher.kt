/*
 * Coil fetcher that hands a local file to the decoder as a disk-sourced okio path, with the MIME
 * type looked up from the file extension; the nested Factory creates one for every File request
 * without checking it.
 */
package app.file.fetch

import android.webkit.MimeTypeMap
import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options
import okio.Path.Companion.toOkioPath
import java.io.File

class FileFetcher(private val file: File) : Fetcher {

    class Factory : Fetcher.Factory<File> {

        override fun create(data: File, options: Options, imageLoader: ImageLoader): Fetcher {
            return FileFetcher(data)
        }
    }

    override suspend fun fetch(): FetchResult? {
        return SourceResult(
            source = ImageSource(file.toOkioPath()),
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension),
            dataSource = DataSource.DISK
        )
    }
}
