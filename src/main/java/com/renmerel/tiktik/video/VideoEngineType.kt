package com.renmerel.tiktik.video

/**
 * The engine a VideoPlayer plays with: TT (TTVideoEngine, the default) or AG (the Agora media
 * player). The same enum as PlayerKind.
 */
typealias VideoEngineType = PlayerKind
