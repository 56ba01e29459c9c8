/*
 * Reloads a DetailActivity's content when invoked. It first shows the loading state, then asks for
 * a new detail load with the source fields captured at construction.
 */
package com.renmerel.tiktik.page.detail

internal class RefreshDetailAction(
    private val activity: DetailActivity,
    private val videoId: String?,
    private val category: String?,
    private val sourcePage: String?,
    private val sourceSection: String?
    ) : () -> Unit {
    override fun invoke() {
        activity.loading()
        activity.refreshDetail(videoId, category, sourcePage, sourceSection)
    }
}
