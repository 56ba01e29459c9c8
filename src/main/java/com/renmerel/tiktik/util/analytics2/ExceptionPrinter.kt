/*
 * Function object that prints the stack trace of each exception passed in.
 */
package com.renmerel.tiktik.util.analytics2

internal object ExceptionPrinter : (Exception) -> Unit {
    override fun invoke(throwable: Exception) {
        throwable.printStackTrace()
    }
}
