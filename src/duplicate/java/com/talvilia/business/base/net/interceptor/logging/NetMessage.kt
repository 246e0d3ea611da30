/*
 * Holds one captured request and response and renders it as text. getShowLog prints method, URL,
 * timing, token, params and response. getWholeLog puts the same lines under a success/fail header,
 * and getBriefLog also adds that header but shortens the response to about a third.
 */
package com.talvilia.business.base.net.interceptor.logging

class NetMessage {
    var method: String? = null
    var url: String? = null
    var request: String? = null
    var response: String? = null
    /**
     * HTTP status; the text builders treat only exactly 200 as success, so other 2xx codes and the
     * default 0 show as fail.
     */
    var code: Int = 0
    var isShowDetail: Boolean = false
    var token: String? = null
    /**
     * Elapsed milliseconds, set after the call returns; while it is still null, %s prints it as
     * null.
     */
    var requestTime: Long? = null

    /**
     * Returns the toString text without writing it anywhere.
     */
    fun printMsg() = toString()

    override fun toString(): String {
        return "NetMessage{" +
                "method='" + method + '\'' +
                ", url='" + url + '\'' +
                ", request='" + request + '\'' +
                ", response='" + response + '\'' +
                ", code=" + code + '\'' +
                ", isShowDetail=" + isShowDetail + '\''.toString() +
                '}'.toString()
    }

    fun getShowLog(): String {
        val log = StringBuilder()
        log.append(String.format("%s   Url: %s   (%sms)", method, url, requestTime))
        log.append("\n")
        log.append(String.format("token:%s", token))
        log.append("\n")
        log.append(String.format("params: %s", request))
        log.append("\n")
        log.append(String.format("response: %s", response))
        log.append("\n")
        return log.toString()
    }

    val getBriefLog: String
        get() {
            val log = StringBuilder()
            log.append(String.format("-------request %s---------", if (code == 200) "success" else "fail"))
            log.append("\n")
            log.append(String.format("%s   Url: %s   (%sms)", method, url, requestTime))
            log.append("\n")
            log.append(String.format("token:%s", token))
            log.append("\n")
            log.append(String.format("params: %s", request))
            log.append("\n")
            // Only the first third of the response is shown
            log.append(response?.let { String.format("response: %s", it.take((it.length - 1) / 3 + 1)) })
            log.append("\n")
            return log.toString()
        }

    val getWholeLog: String
        get() {
            val log = StringBuilder()
            log.append(String.format("-------request %s---------", if (code == 200) "success" else "fail"))
            log.append("\n")
            log.append(String.format("%s   Url: %s   (%sms)", method, url, requestTime))
            log.append("\n")
            log.append(String.format("token:%s", token))
            log.append("\n")
            log.append(String.format("params: %s", request))
            log.append("\n")
            log.append(String.format("response: %s", response))
            log.append("\n")
            return log.toString()
        }
}
