package com.renmerel.tiktik

import com.idlefish.flutterboost.containers.FlutterBoostActivity

/** The container of Flutter pages shown over the page below (sheets, dialogs); translucent theme. */
class FlutterTranslucentActivity : FlutterBoostActivity()
