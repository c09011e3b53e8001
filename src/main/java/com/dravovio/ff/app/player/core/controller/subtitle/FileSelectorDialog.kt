/*
 * Shows a dialog for browsing device storage and picking a file whose path ends with one of the
 * given suffixes; the chosen file goes to onSelectFileListener and the dialog closes. initView
 * works out the primary storage root and any secondary volume roots from the app's external files
 * directories, then lists the start folder. Tapping a folder lists it. Going up from a storage
 * root shows the pseudo folder /Home, which lists those roots. Each listing is read on the IO
 * dispatcher and handed to the adapter on Main, while curPath tracks the folder shown and
 * scrollMap keeps scroll positions of folders the user has left.
 */
package com.dravovio.ff.app.player.core.controller.subtitle

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.dravovio.ff.app.player.core.controller.dialog.BaseControllerDialog
import com.dravovio.ff.app.player.entity.FileInfo
import com.dravovio.plus.android.R
import com.player.ui.databinding.DialogSelectorFileBinding
import util.Analytics
import util.ToastUtils
import display.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.AppLogger
import util.ColorCompat
import bindingcallback.BindingCallbacks
import dialogbinding.DialogBindings
import java.io.File
import java.io.IOException
import java.util.ArrayList

/**
 * If startFilePath is empty, initView opens the primary storage root instead; curSelectFile is an
 * absolute path whose matching entry is highlighted.
 */
class FileSelectorDialog(
    context: Context,
    private var startFilePath: String,
    curSelectFile: String?,
    filterList: Array<String>,
    onSelectFileListener: (File) -> Unit
) : BaseControllerDialog(context), View.OnClickListener {

    private val TAG = "FileSelectorDialog"

    override val layoutId: Int = R.layout.bu

    /**
     * The dialog is a fixed 320 by 320 dp whatever the screen size.
     */
    override fun getWidth(): Int = DisplayUtils.dpToPx(context, 320f)

    override fun getHeight(): Int = DisplayUtils.dpToPx(context, 320f)

    override fun getBackgroundColor(): Int = Color.parseColor("#cc292929")

    override fun getSubTag(): String = "subtitle_file_selector_dialog"

    /**
     * Compared with each listed file's absolute path in addFile; only an exact match is drawn as
     * the selected entry.
     */
    var curSelectFile: String? = curSelectFile

    private val storageName = "storage"
    private val sdCardName = "sdcard"

    /**
     * Pseudo path used as curPath for the top level that lists storage roots; it is never read
     * from disk, and floderUp stops there.
     */
    private val fakeHomePath = "/Home"
    private var curPath: String = ""
    private lateinit var sdRootPath: List<String>
    private lateinit var mainPath: String
    /**
     * Maps a folder path to [adapter position, pixel offset] from getRecyclerViewLastPosition; an
     * entry is written when a subfolder is opened and removed when the user goes back up to that
     * folder.
     */
    private var scrollMap: MutableMap<String, IntArray> = mutableMapOf()

    /**
     * Cache for getExtSdCardPaths, filled on the first call that finds it empty.
     */
    private val sExtSdCardPaths = ArrayList<String>()

    private var fileSelectorAdapter = FileSelectorAdapter(ArrayList())

    /**
     * Bound lazily through the delegate, which uses BindingFactory to bind the dialog's root view.
     */
    override val binding: DialogSelectorFileBinding by DialogBindings.viewBinding(this, BindingCallbacks.empty(), BindingFactory())

    var onSelectFileListener: (File) -> Unit = onSelectFileListener
    /**
     * Path suffixes a file must end with to be listed; the match is case-sensitive, and folders
     * are listed whatever their names.
     */
    var filterList: Array<String> = filterList

    override fun initEvent() {
        super<BaseControllerDialog>.initEvent()

        binding.ivFolderUp.setOnClickListener(this)
        binding.tvFloderUp.setOnClickListener(this)
        binding.ivClose.setOnClickListener(this)

        fileSelectorAdapter.setOnItemClickListener { _, _, position ->
            binding.recyclerView.postDelayed({
                if (position in 0 until fileSelectorAdapter.data.size) {
                    val fileInfo = fileSelectorAdapter.data[position]
                    val file = File(fileInfo.filePath)
                    if (file.isDirectory) {
                        Analytics.logEvent("subtitle_action", "act" to "open_folder")
                        // Saves how far the current folder was scrolled, keyed by its path, before
                        // the list is replaced, so floderUp can return to that spot.
                        scrollMap[curPath] =
                            getRecyclerViewLastPosition(binding.recyclerView.layoutManager as LinearLayoutManager)
                        updateAdapterData(file.absolutePath)
                    } else {
                        // Picking a file calls the listener first and only then closes the dialog.
                        onSelectFileListener.invoke(file)
                        dismiss()
                    }
                }
            }, 200)
        }
    }

    private fun floderUp() {
        // At the pseudo root there is no level above, so the call does nothing.
        if (curPath == fakeHomePath) {
            return
        }
        // The dialog shows nothing above a storage root, primary or secondary; going up from one
        // shows the pseudo root instead of the real parent folder.
        val sPathList = mutableListOf<String>().apply {
            addAll(sdRootPath)
            add(mainPath)
        }
        var isFakeHome = false
        sPathList.forEach {
            if (it == curPath)   {
                isFakeHome = true
                return@forEach
            }
        }

        if (isFakeHome) {
            curPath = fakeHomePath
            binding.tvCurPath.setText(fakeHomePath)
            binding.ivFolderUp.setImageResource(R.drawable.xv)
            binding.tvFloderUp.setTextColor(context.resources.getColor(R.color.x7))
            binding.tvFloderUp.alpha = 0.7f
            // The pseudo root lists the primary root first, then each secondary root, all drawn as
            // folders; tapping one opens it through the item click handler.
            fileSelectorAdapter.data.clear()
            fileSelectorAdapter.data.add(
                FileInfo(
                    mainPath,
                    storageName,
                    R.drawable.xt,
                    context.resources.getColor(R.color.x7)
                )
            )
            sdRootPath.forEach {
                fileSelectorAdapter.data.add(
                    FileInfo(
                        it,
                        sdCardName,
                        R.drawable.xt,
                        context.resources.getColor(R.color.x7)
                    )
                )
            }
            fileSelectorAdapter.notifyDataSetChanged()
        } else {
            // A path with no parent, such as "/", leaves everything as it is.
            val parentPath = File(curPath).parentFile?.absolutePath ?: return
            // The saved position is removed as it is used, so each save restores only once; the
            // scroll is requested before the new listing is set.
            val index = scrollMap.remove(parentPath)
            if (index != null) {
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(
                    index[0],
                    index[1]
                )
            }
            updateAdapterData(parentPath)
        }
    }

    private fun getExtSdCardPaths(context: Context): List<String> {
        // The list is built once and reused; with no secondary volumes it stays empty, so each
        // later call scans again.
        if (sExtSdCardPaths.size <= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val dirs = context.getExternalFilesDirs(null)
            for (file in dirs) {
                // getExternalFilesDirs gives one app folder per volume, with null for unavailable
                // ones; the primary one equals getExternalFilesDir and is skipped because mainPath
                // covers it.
                if (file != null && file != context.getExternalFilesDir(null)) {

                    var index = file.absolutePath.indexOf("/Android/data")
                    if (index < 0) {
                        AppLogger.warn(
                            TAG,
                            "Unexpected external file dir: " + file.absolutePath
                        )
                        continue
                    }
                    // Cutting at /Android/data leaves the volume root, e.g.
                    // /storage/X/Android/data/pkg/files becomes /storage/X; the canonical form
                    // resolves links, and the raw path is kept if that fails.
                    var path = file.absolutePath.substring(0, index)
                    path = try {
                        File(path).canonicalPath
                    } catch (e: IOException) {
                        path
                    }
                    sExtSdCardPaths.add(path)
                }
            }
        }
        return sExtSdCardPaths.toList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        setCanceledOnTouchOutside(false)
        curPath = startFilePath
        binding.ivFolderUp.setSelected(true)
        // sdRootPath and mainPath are lateinit and must be set here before floderUp can run.
        sdRootPath = getExtSdCardPaths(context)

        // With no external files dir, mainPath is the empty string; indexOf then gives -1, so the
        // substring step is skipped.
        mainPath = context.getExternalFilesDir(null)?.absolutePath
            ?: ""
        val index = mainPath.indexOf("/Android/data")
        if (index > 0) {
            mainPath = mainPath.substring(0, index)
        }
        if (curPath.isEmpty()) {
            curPath = mainPath
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = fileSelectorAdapter
        updateAdapterData(curPath)

    }

    /**
     * A null view matches none of the ids, so the click is ignored.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.a7e || view?.id == R.id.ni) {
            floderUp()
        } else if (view?.id == R.id.n_) {
            dismiss()
        }
    }

    /**
     * curPath and the header change only when filePath is an existing directory; one whose listing
     * cannot be read shows an empty list and the failure toast. Otherwise only the failure toast
     * appears and the current listing stays.
     */
    private fun updateAdapterData(filePath: String) {
        val file = File(filePath)
        if (file.exists() && file.isDirectory) {
            // The header and the up control change when this coroutine starts, before the folder
            // has been read.
            GlobalScope.launch(Dispatchers.Main) {
                curPath = filePath
                binding.tvCurPath.setText(filePath)
                binding.ivFolderUp.setImageResource(R.drawable.xu)
                binding.tvFloderUp.setTextColor(ColorCompat.getColor(context, R.color.player_ui_colorPrimary))
                binding.tvFloderUp.alpha = 1f

                // The folder is read into a list of its own off the main thread; the adapter's
                // list changes here, on Main, only.
                val list = ArrayList<FileInfo>()
                val read = readFileList(file, list)
                fileSelectorAdapter.setList(list)
                if (!read) {
                    openDirFail()
                }
            }
        } else {
            openDirFail()
        }
    }

    private fun addFile(path: String, list: MutableList<FileInfo>) {
        val file = File(path)
        // A file that no longer exists is left out of the list.
        if (file.exists()) {
            if (file.isDirectory) {
                list.add(
                    FileInfo(
                        file.absolutePath,
                        file.name,
                        R.drawable.xt,
                        context.resources.getColor(R.color.x7)
                    )
                )
            } else {
                // The entry matching curSelectFile gets its own icon, the primary colour and the
                // extra true flag; all other files share one plain style.
                if (curSelectFile == file.absolutePath) {
                    list.add(
                        FileInfo(
                            file.absolutePath,
                            file.name,
                            R.drawable.xs,
                            ColorCompat.getColor(context, R.color.player_ui_colorPrimary),
                            true
                        )
                    )
                } else {
                    list.add(
                        FileInfo(
                            file.absolutePath,
                            file.name,
                            R.drawable.xr,
                            context.resources.getColor(R.color.x7)
                        )
                    )
                }
            }
        }
    }

    private fun openDirFail() {
        ToastUtils.show(R.string.p4)
    }

    private suspend fun readFileList(file: File, list: MutableList<FileInfo>): Boolean {
        // addFile appends to list on the IO thread, and the caller touches that list only after
        // this call returns.
        return withContext(Dispatchers.IO) {
            try {
                AppLogger.debug(
                    TAG,
                    "readFileList file.absoluteFile = "
                            + file.absoluteFile
                )
                // listFiles returns null for a folder that cannot be read; iterating it then
                // throws, and the catch turns that into a false result.
                val files = file.listFiles()
                for (f in files) {
                    if (f.isDirectory) {
                        addFile(f.absolutePath, list)
                    } else {
                        // A file is added once for each suffix it ends with, so a file that
                        // matches two overlapping suffixes appears twice.
                        for (p in filterList) {
                            if (f.absolutePath.endsWith(p)) {
                                addFile(f.absolutePath, list)
                            }
                        }
                    }
                }
                return@withContext true
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return@withContext false
        }
    }

    /**
     * Returns [first completely visible position, its top in pixels] for
     * scrollToPositionWithOffset. It walks the attached children from index 0 and takes the first
     * whose decorated bounds lie wholly inside the padded area; e.g. with an area of 0..800, a
     * child spanning 40..120 gives [position, 40].
     */
    private fun getRecyclerViewLastPosition(recyclerViewLayoutManager: LinearLayoutManager): IntArray {
        var lastPositionWithOffset: Int
        var offsetToKeep: Int
        val lastPosition =
            recyclerViewLayoutManager.findFirstCompletelyVisibleItemPosition() //第一个完整可见的item
        val orientationHelper =
            OrientationHelper.createOrientationHelper(recyclerViewLayoutManager, RecyclerView.VERTICAL) // 创建OrientationHelper
        val itemCount = fileSelectorAdapter.data.size
        var top = orientationHelper.startAfterPadding // 可用空间顶部
        val bottom = orientationHelper.endAfterPadding // 可用空间底部
        // With no items the loop never runs, so the step only matters when itemCount is above 0.
        val step = if (itemCount > 0) 1 else -1 // 遍历步长
        var i: Int = 0
        while (i != itemCount) {
            val child: View = binding.recyclerView.getChildAt(i)
            val childTopMeasure = orientationHelper.getDecoratedStart(child)
            val childBottomMeasure = orientationHelper.getDecoratedEnd(child)
            if (childTopMeasure < bottom && childBottomMeasure > top) {
                if (childTopMeasure >= top && childBottomMeasure <= bottom) { // 需要完整展示的item
                    lastPositionWithOffset = lastPosition // 完整展示的item的position
                    offsetToKeep = childTopMeasure // item顶部预留空间
                    return intArrayOf(lastPositionWithOffset, offsetToKeep)
                }
            }
             i += step
        }
        // When no child lies wholly inside the area, or there are no items, the offset is 0; the
        // position can then be RecyclerView.NO_POSITION (-1).
        return intArrayOf(lastPosition, 0)
    }
}
