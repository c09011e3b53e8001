/*
 * Turns ad details, load results and show errors into maps keyed by field name.
 */
package flutter.adview.plugin

import ads.AdInfo
import ads.AdLoadResult
import ads.AdShowResult


fun AdInfo.adInfoToMap(): Map<String, Any?> =
    mapOf("adKey" to adKey, "plm" to plm, "createTime" to createTime, "extra" to extra)

/**
 * The "adInfo" value is itself a map built by adInfoToMap, or null when the result carries no ad.
 */
fun AdLoadResult.adResultToMap(): Map<String, Any?> =
    mapOf("resultCode" to resultCode, "errorMsg" to errorMsg, "adInfo" to adInfo?.adInfoToMap())

fun AdShowResult.errorResultToMap(): Map<String, Any?> =
    mapOf("resultCode" to resultCode, "errorMsg" to errorMsg)
