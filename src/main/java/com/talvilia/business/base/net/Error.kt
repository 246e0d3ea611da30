/*
 * Lists the request failures the client reports itself, each pairing a code with the message shown
 * to the user.
 */
package com.talvilia.business.base.net

/**
 * Client-side failures a request can end in, each with its error code ([key], kept apart from the
 * server's business codes) and the message shown to the user ([value]).
 */
enum class Error(val key: Int, val value: String) {
    UNKNOWN(1000, "请求失败，请稍后再试"),
    PARSE_ERROR(1001, "解析错误，请稍后再试"),
    NETWORK_ERROR(1002, "网络连接错误，请稍后重试"),
    SSL_ERROR(1004, "证书出错，请稍后再试"),
    TIMEOUT_ERROR(1006, "网络连接超时，请稍后重试"),
}
