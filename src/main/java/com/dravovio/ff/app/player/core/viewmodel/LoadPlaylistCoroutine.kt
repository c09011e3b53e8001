/*
 * Loads the entries of the playlist stored under _playlistId into _videoList.
 */
package com.dravovio.ff.app.player.core.viewmodel

import app.player.viewmodel.VideoInfoDataHelper

suspend fun PlaylistViewModel.loadPlaylist() {
    _videoList = VideoInfoDataHelper.queryPlaylist(_playlistId).toMutableList()
}
