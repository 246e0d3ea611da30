/*
 * Exception carrying a code, message, log text, cause, payload and message id; a null message
 * falls back to a default prompt.
 */
package com.talvilia.business.base.net

class AppException(
    var errCode: Int,
    error: String?,
    errorLog: String? = "",
    var throwable: Throwable? = null,
    var data: Any? = null,
    var msgId: String? = null
) : Exception(error) {

    var errorMsg: String = error ?: "请求失败，请稍后再试"
    var errorLog: String? = errorLog ?: errorMsg

    /**
     * This constructor passes a null message to Exception, so getMessage returns null while
     * errorMsg holds error.value.
     */
    constructor(error: Error, e: Throwable?) : this(error.key, null) {
        errorMsg = error.value
        errorLog = e?.message
        throwable = e
    }
}
