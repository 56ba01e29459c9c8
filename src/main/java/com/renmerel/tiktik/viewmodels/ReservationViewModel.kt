/*
 * Sends a reservation request for one content item, carrying the reserve flag and the current
 * ServerClock time, then reports the outcome through a Boolean callback.
 */
package com.renmerel.tiktik.viewmodels

import com.renmerel.tiktik.api.request.ReservationRequest
import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.common.ServerClock

object ReservationViewModel : BaseViewModel() {


    fun reservationOperation(
        category: Int?,
        contentId: String?,
        reserve: Boolean,
        result: (Boolean) -> Unit
    ) {
        callAsync({
            reservation(ReservationRequest(category, contentId, ServerClock.now(), reserve))
            result(true)
        }, {
            result(false)
        })
    }
}
