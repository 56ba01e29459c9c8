package com.renmerel.tiktik.video.layers

/**
 * A set of layers for VideoPlayer.setVideoLayers; the same interface as LayerFactory.
 */
typealias AbstractVideoLayers = LayerFactory
