package com.renmerel.tiktik.viewmodels

import com.renmerel.tiktik.api.request.ReservationRequest
import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.common.ServerClock

object ReservationViewModel : BaseViewModel() {


    fun reservationOperation(
        mediaId: Int?,
        title: String?,
        isPutWatch: Boolean,
        result: (Boolean) -> Unit
    ) {
        callAsync({
            // The request carries ServerClock.now() rather than the device clock, so the timestamp
            // follows server time.
            reservation(ReservationRequest(mediaId, title, ServerClock.now(), isPutWatch))
            result(true)
        }, {
            result(false)
        })
    }
}
