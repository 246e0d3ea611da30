/*
 * Turns any caught throwable into an AppException carrying an Error category, so callers deal with
 * one exception type. Gson parse failures become PARSE_ERROR. HTTP failures, refused connections
 * and unresolved hosts become NETWORK_ERROR. SSL failures become SSL_ERROR, both timeout kinds
 * become TIMEOUT_ERROR, and anything else becomes UNKNOWN.
 */
package com.talvilia.business.base.net

import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLException
import retrofit2.HttpException

/**
 *   @desc : 异常处理
 */
object ExceptionHandle {
    //将捕获到的异常统一转换为AppException
    fun handleException(e: Throwable?): AppException {
        return if (e == null) {
            // A null input still yields an UNKNOWN exception, with a null cause.
            AppException(Error.UNKNOWN, e)
        } else when (e) {
            is HttpException -> {
                // Retrofit raises this for non-2xx responses.
                AppException(Error.NETWORK_ERROR, e)
            }

            is JsonParseException,
            is JsonSyntaxException,
            is JsonIOException,
            is MalformedJsonException -> AppException(Error.PARSE_ERROR, e)

            is ConnectException -> {
                AppException(Error.NETWORK_ERROR, e)
            }

            is SSLException -> {
                AppException(Error.SSL_ERROR, e)
            }

            is TimeoutException -> {
                // Both this timeout and the socket read timeout below map to TIMEOUT_ERROR.
                AppException(Error.TIMEOUT_ERROR, e)
            }

            is SocketTimeoutException -> {
                AppException(Error.TIMEOUT_ERROR, e)
            }

            is UnknownHostException -> {
                AppException(Error.NETWORK_ERROR, e)
            }

            is AppException -> e

            else -> AppException(Error.UNKNOWN, e)
        }
    }

}
