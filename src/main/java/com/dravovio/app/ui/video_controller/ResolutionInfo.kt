/*
 * Pairs a list of resolutions with a selected type and finds the resolution whose type matches.
 */
package com.dravovio.app.ui.video_controller

import com.dravovio.app.bean.Resolution

data class ResolutionInfo(var selectedType: String, val resolutions: List<Resolution>) {

    fun getSelectedResolution(): Resolution? {
        return resolutions.find { it.type == selectedType }
    }
}
