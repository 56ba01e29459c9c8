package com.renmerel.tiktik.ad

import com.google.gson.Gson
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.models.AdConfigModel

/**
 * Decides which native ad slots may show. The slots are configured by the Flutter side, which keeps
 * the list of [AdConfigModel] as JSON in its preferences; a slot shows when its entry is enabled.
 * A slot whose banner hid itself (closed, or no ad to fill it) stays off for the rest of the
 * process, so the page does not load it again on every title.
 */
object AdManager {
    /**
     * The Flutter side's preferences carry the "flutter." prefix on every key.
     */
    private const val KEY_AD_CONFIG = "flutter.adConfig"

    /**
     * Kept in memory only, so a new process loads an enabled slot again.
     */
    private val hiddenPositions = mutableSetOf<AdPosition>()

    @JvmStatic
    fun isAdEnabled(position: AdPosition): Boolean {
        if (position in hiddenPositions) return false
        return configOf(position)?.enable == true
    }

    @JvmStatic
    fun onAdHidden(position: AdPosition) {
        hiddenPositions += position
    }

    /** The configured entry of the slot, or null when the slot or the whole configuration is missing. */
    private fun configOf(position: AdPosition): AdConfigModel? {
        // Read and parsed on every check, so a configuration the Flutter side changes applies at
        // the next check.
        val json = GrootApplication.prefs.getStringWithDefault(KEY_AD_CONFIG, null) ?: return null
        val configs: Array<AdConfigModel?>? = try {
            Gson().fromJson(json, Array<AdConfigModel?>::class.java)
        } catch (e: Exception) {
            // Malformed JSON counts as no configuration, which keeps the slot off.
            null
        }
        // Null entries are skipped; when two entries share a code, the first one decides.
        return configs?.firstOrNull { it?.code == position.name }
    }
}
