/*
 * Holds the details of one network call (method, url, request and response text, status code,
 * token and timing) and renders them as log text in several forms. toString leaves out token and
 * timing. showLog lists the fields without a status header. getBriefLog and getWholeLog add a
 * success/fail header driven by code, and the brief form shortens long responses. Every rendering
 * reads the mutable fields when it is called, so the fields should be set before a log string is
 * built.
 */
package com.talvilia.business.base.net.interceptor.logging

class NetMessage {
    var method: String? = null
    var url: String? = null
    var request: String? = null
    var response: String? = null
    /**
     * Only a code of exactly 200 reads as success in the log headers; any other value, including
     * the default 0, reads as fail.
     */
    var code = 0
    var isShowDetail = false
    var token: String? = null
    /**
     * Printed before "ms" through %s, so a null shows as the text "null".
     */
    var requestTime: Long? = null
    override fun toString(): String {
        return ("NetMessage{" +
                "method='" + method + '\'' +
                ", url='" + url + '\'' +
                ", request='" + request + '\'' +
                ", response='" + response + '\'' +
                ", code=" + code + '\'' +
                ", isShowDetail=" + isShowDetail + '\'' +
                '}')
    }

    fun printMsg(): String {
        return toString()
    }


    val showLog: String
        get() {
            val buffer = StringBuilder()
            buffer.append(String.format("%s   Url: %s   (%sms)", method, url, requestTime)).append("\n")
            buffer.append(String.format("token:%s", token)).append("\n")
            buffer.append(String.format("params: %s", request)).append("\n")
            buffer.append(String.format("response: %s", response)).append("\n")
            return buffer.toString()
        }

    /**
     * 获取日志摘要
     */
    val getBriefLog: String
        get() {
            val buffer = StringBuilder()
            buffer.append(String.format("-------request %s---------", if (code == 200) "success" else "fail"))
                .append("\n")
            buffer.append(String.format("%s   Url: %s   (%sms)", method, url, requestTime)).append("\n")
            buffer.append(String.format("token:%s", token)).append("\n")
            buffer.append(String.format("params: %s", request)).append("\n")
            if (!response.isNullOrEmpty()) {
                // Example: a 300-character response keeps indices 0 through 99, since 299 / 3 =
                // 99, which is 100 characters. Responses of 99 characters or fewer print whole.
                if (response!!.length >= 100) {
                    // long responses are cut to their first third
                    buffer.append(
                        String.format(
                            "response: %s", response?.substring(
                                IntRange(
                                    0,
                                    (response!!.length - 1) / 3
                                )
                            )
                        )
                    )
                } else {
                    buffer.append(String.format("response: %s", response))
                }
            }

            // This newline is added even when a null or empty response skipped the response line.
            buffer.append("\n")
            return buffer.toString()
        }

    /**
     * 获取完整的log
     */
    val getWholeLog: String
        get() {
            val buffer = StringBuilder()
            buffer.append(String.format("-------request %s---------", if (code == 200) "success" else "fail"))
                .append("\n")
            buffer.append(String.format("%s   Url: %s   (%sms)", method, url, requestTime)).append("\n")
            buffer.append(String.format("token:%s", token)).append("\n")
            buffer.append(String.format("params: %s", request)).append("\n")
            buffer.append(String.format("response: %s", response)).append("\n")
            return buffer.toString()
        }


}
