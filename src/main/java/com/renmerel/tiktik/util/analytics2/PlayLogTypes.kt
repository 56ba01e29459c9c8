package com.renmerel.tiktik.util.analytics2

import retrofit2.Response

/** The play log's names for the player stages and the trial kinds. */
typealias PlayStage = PlayerState
typealias TrialType = ContentAccessType

/** Stores the resolved CDN address of the play URL's response on the play log. */
fun updateCdnInfo(context: GrootLogVideoPlayContext, response: Response<Void>): Unit? =
    CdnHostResolver(context, response).resolve()

/** A failed CDN lookup is only printed. */
fun onCdnInfoError(e: Exception) = ExceptionPrinter(e)
