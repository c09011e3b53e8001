/*
 * Recomputes the playing index from the player's current video in the replaced list and copies it
 * into groupValue.
 */
package com.dravovio.ff.app.player.core.viewmodel

suspend fun PlaylistViewModel.syncPlayingIndexCoroutine() {
    playerStateGetter?.apply {
        getVideoInfo()?.let {
            _currentPlayingIndex =
                PlaylistViewModel.indexOf(it.videoInfo.id, it.filePath, _videoList)
            groupValue.putInt("playing_index", _currentPlayingIndex)
        }
    }
}
