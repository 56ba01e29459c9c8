package com.renmerel.tiktik.util.analytics

/** A label and its detail, e.g. an error type and message in the play log. */
typealias StringPair = Pair<String, String?>
