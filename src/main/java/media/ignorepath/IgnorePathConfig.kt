/*
 * Keeps the ignore paths of one path type from the media database and publishes them through
 * LiveData. getLiveData starts a background load only while the LiveData has no value yet.
 * loadIgnorePaths queries the dao, caches both the path strings and the entities, and posts the
 * list.
 */
package media.ignorepath

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dravovio.md.database.MediaDatabase
import com.dravovio.md.database.entity.IgnorePath
import coroutine.AppCoroutines
import dao.IgnorePathDao
import kotlinx.coroutines.launch
import model.PathType

class IgnorePathConfig(private val pathType: PathType) {

    private val ignorePathDao: IgnorePathDao

    private var paths: List<String>? = null

    private var ignorePaths: List<IgnorePath>? = null

    private val liveData: MutableLiveData<List<IgnorePath>>

    init {
        liveData = MutableLiveData()
        ignorePathDao = MediaDatabase.getInstance().ignorePathDao()
    }

    private fun reload() {
        loadIgnorePaths()
    }

    fun getLiveData(): LiveData<List<IgnorePath>> {
        if (liveData.value == null) {
            AppCoroutines.scope().launch {
                reload()
            }
        }

        return liveData
    }

    /**
     * postValue lets this run off the main thread, as getLiveData does through its coroutine.
     */
    fun loadIgnorePaths() {
        val ignorePaths = ignorePathDao.findByType(pathType.value())

        paths = ignorePaths.map { ignorePath ->
            ignorePath.path
        }

        liveData.postValue(ignorePaths)
        this.ignorePaths = ignorePaths
    }
}
