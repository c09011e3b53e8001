/*
 * Builds the subtitle screen over the player and sends the chosen subtitle to the "track_vm"
 * receiver. A local file is picked through FileSelectorDialog, and an online result is picked from
 * a list that is searched again whenever the language adapter reports a change. Either pick ends
 * in load, which sends the path or link and dismisses the screen.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import bk.DefaultReceiverDelegate
import com.dravovio.ff.app.player.core.controller.dialog.BaseMenuControllerDialog
import com.dravovio.ff.app.player.core.controller.subtitle.FileSelectorDialog
import com.dravovio.plus.android.R
import com.dravovio.subt.api.OnlineSubtitleApi
import com.dravovio.subt.language.SubLanguage
import entity.PlayerUiEntity
import event.EventBundles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playback.PlayerEvents
import screen.ScreenUtils
import java.io.File
import java.util.Locale

/**
 * The subtitle screen: "choose a file" opens the file picker on the video's folder, showing the
 * files SrtParser reads; "customize" opens the style dialog; below are the languages and the
 * online subtitles found for the video in the chosen one. A picked file or result goes to
 * "track_vm", which shows its cues.
 */
class SubtitleSettingDialogFragment(context: Context) :
    BaseMenuControllerDialog(context, DefaultReceiverDelegate(context)) {

    override val layoutId: Int = R.layout.player_ui_subtitle_setting

    override val binding: ViewBinding? = null

    override fun getSubTag(): String = "subtitle_setting_dialog"

    /**
     * Portrait spans the full width. Landscape takes half the screen width, e.g. 1200 px on a 2400
     * px screen, and the full height.
     */
    override fun getWidth(): Int =
        if (isPortrait) ViewGroup.LayoutParams.MATCH_PARENT else ScreenUtils.getScreenWidth(context) / 2

    override fun getHeight(): Int =
        if (isPortrait) ScreenUtils.getScreenHeight(context) / 2 else ViewGroup.LayoutParams.MATCH_PARENT

    override fun initView(savedInstanceState: Bundle?) {
        // The screen needs a playing item; with none, the !! throws while the view is being set
        // up.
        val item = requirePlayerStateGetter().videoInfo!!
        findViewById<View>(R.id.tvChooseFile)!!.setOnClickListener {
            // The picker starts in the video's parent folder; an item without a file path passes
            // an empty folder instead.
            val folder = item.filePath?.let { File(it).parent } ?: ""
            FileSelectorDialog(context, folder, groupValue.getString("subtitle_path"), SUBTITLE_EXTENSIONS) { file ->
                load(file.absolutePath)
            }.show(requireGroup())
        }
        findViewById<View>(R.id.tvCustomize)!!.setOnClickListener {
            SubtitleCustomizationDialogFragment(context).show(requireGroup())
            dismiss()
        }

        val languages = OnlineSubtitleApi.getSubLanguages()
        // Preselects the device language. The index is -1 when no entry's iso639 matches, a case
        // the scroll and the first search below both guard against.
        val languageAdapter = LanguageAdapter(languages.indexOfFirst { it.iso639 == Locale.getDefault().language }, languages)
        val subtitleAdapter = SubtitleAdapter(-1, ArrayList())
        subtitleAdapter.setOnItemClickListener { _, _, position ->
            load(subtitleAdapter.data[position].subDownloadLink)
        }
        // The language adapter redraws its rows when one is picked: then search in that language.
        languageAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Any data-changed notice starts a fresh search, so picking a language replaces
                // the results list.
                search(item, languages[languageAdapter.curSelectPosition], subtitleAdapter)
            }
        })
        findViewById<RecyclerView>(R.id.rvLanguage)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = languageAdapter
            // coerceAtLeast keeps an unmatched locale's -1 from reaching scrollToPosition.
            scrollToPosition(languageAdapter.curSelectPosition.coerceAtLeast(0))
        }
        findViewById<RecyclerView>(R.id.rvSubtitle)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = subtitleAdapter
        }
        // The first search runs only when the device language matched; otherwise the results stay
        // empty until a language is picked.
        if (languageAdapter.curSelectPosition >= 0) {
            search(item, languages[languageAdapter.curSelectPosition], subtitleAdapter)
        }
    }

    private fun search(item: PlayerUiEntity, language: SubLanguage, adapter: SubtitleAdapter) {
        // The search query is the video's title, falling back to its file's name.
        val title = item.videoInfo.title ?: File(item.filePath ?: "").name
        // The coroutine resumes on the main thread after the IO call, so the adapter is updated on
        // the UI thread. The lifecycle scope cancels the search if the dialog is destroyed first.
        lifecycleScope.launch {
            val found = withContext(Dispatchers.IO) { OnlineSubtitleApi.search(title, language) }
            // Clears the old selection so that no row of the new results shows as picked.
            adapter.curSelectPosition = -1
            adapter.setList(found)
        }
    }

    /** Sends the subtitle file to "track_vm" and closes the screen. */
    private fun load(path: String) {
        // The file path or download link travels as "string_data" in a private event addressed
        // only to "track_vm".
        notifyReceiverPrivateEvent("track_vm", PlayerEvents.loadSubtitle, EventBundles.obtain().apply {
            putString("string_data", path)
        })
        dismiss()
    }

    companion object {
        /** The subtitle files SrtParser reads. */
        val SUBTITLE_EXTENSIONS = arrayOf(".srt")
    }
}
