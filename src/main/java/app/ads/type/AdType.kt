/*
 * Five ad formats, each giving its name in lowercase.
 */
package app.ads.type

enum class AdType {
    NATIVE, BANNER, REWARD, INTERSTITIAL, OPEN_AD;
    fun lowerName(): String = name.lowercase()
}
