package com.renmerel.tiktik.video.playback

/**
 * What a controller is set up with: the registry that keeps one player playing at a time. The
 * same class as PlayRequest.
 */
typealias VideoContext = PlayRequest
