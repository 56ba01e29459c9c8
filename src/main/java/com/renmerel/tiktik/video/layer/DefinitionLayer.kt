package com.renmerel.tiktik.video.layer

import com.isicristob.solana.R
import com.renmerel.tiktik.util.ViewUtils

/**
 * Quality: the current episode's definitions, offered when it has more than one. Picking another
 * one goes to the host's setCurrentDefinition, after which the page loads that quality.
 */
class DefinitionLayer : MenuLayer() {

    override fun getZIndex(): Int {
        return 820
    }

    override fun entryText(): CharSequence? {
        val item = host?.videoItem ?: return null
        val definitions = item.currentEpisode?.definitionList
        // With fewer than two definitions there is nothing to choose, so there is no entry.
        if (definitions == null || definitions.size < 2) return null
        // A current definition without a description falls back to the generic label.
        return item.currentDefinition?.description ?: ViewUtils.getString(R.string.video_quality)
    }

    override fun title(): CharSequence = ViewUtils.getString(R.string.video_quality)

    override fun items(): List<Item> {
        val item = host?.videoItem ?: return emptyList()
        val current = item.currentDefinition?.code
        return item.currentEpisode?.definitionList.orEmpty().map { definition ->
            Item(definition.description ?: definition.code.orEmpty(), definition.code == current) {
                // Picking the definition already current only closes the list, because fillPanel
                // hides before onPick runs.
                if (definition.code != current) {
                    host?.setCurrentDefinition(definition)
                }
            }
        }
    }
}
