// Part of the backend stand-in (see BackendServer): a refused call, answered as the envelope's
// error code and message.
package com.renmerel.tiktik.backend;

final class ApiError extends RuntimeException {
    /** Login expired or missing. */
    static final String LOGIN_EXPIRED = "A0230";
    /** The account is used on more devices than allowed. */
    static final String DEVICE_LIMIT = "A0200";
    /** The account is frozen. */
    static final String FROZEN = "A0202";
    /** A refusal whose message is for the user as it is. */
    static final String BUSINESS = "A0001";
    /** A required parameter or header is missing. */
    static final String MISSING = "A0410";
    /** A parameter names nothing the server has, or has a wrong value. */
    static final String INVALID = "A0402";
    /** Too many requests from the device. */
    static final String THROTTLED = "B0220";

    final String code;

    ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
