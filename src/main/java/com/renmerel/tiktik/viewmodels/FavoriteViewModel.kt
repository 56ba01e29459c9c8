/*
 * Sends favorite add and remove requests through callAsync and reports each outcome to a Boolean
 * callback; as an object, one instance is shared by every caller.
 */
package com.renmerel.tiktik.viewmodels

import com.renmerel.tiktik.api.request.AddFavoriteRequest
import com.renmerel.tiktik.api.request.RemoveFavoriteRequest
import com.renmerel.tiktik.base.BaseViewModel

object FavoriteViewModel : BaseViewModel() {

    fun add(
        mediaId: String?,
        mediaType: Int?,
        result: (Boolean) -> Unit,
    ) {
        callAsync({
            addFavorite(
                AddFavoriteRequest(
                    mediaId,
                    mediaType
                ),
            )
            // Runs only after addFavorite returns, so true follows a completed request.
            result(true)
        }, {
            result(false)

        })
    }

    fun remove(
        contentMapList: List<Map<String, Any>>,
        result: (Boolean) -> Unit,
    ) {
        callAsync({
            removeFavorite(
                RemoveFavoriteRequest(
                    contentMapList
                )
            )
            result(true)
        }, {
            // The second block given to callAsync reports false to the caller.
            result(false)
        })
    }
}
