package repository

import com.dravovio.ff.app.player.VideoPlayerApplication

/** Hands out the app's one store. */
object RepositoryProvider {
    private val store by lazy { AppStore(VideoPlayerApplication.instance) }

    fun repository(): AppStore = store
}
