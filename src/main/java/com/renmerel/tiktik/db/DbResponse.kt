package com.renmerel.tiktik.db

/** The answer to a db_channel call: the method called and the value the Flutter side returned. */
class DbResponse(val method: String, val data: Any?)
