/*
 * Records each OkHttp call into NetLogManager: it reads the request body, times the call, copies
 * up to 1 MiB of the response through a peek, and stores method, URL, token header, params, status
 * and body text as a NetMessage. The response is returned to the chain as received. When mock mode
 * is on and the listener accepts a request, proceedResponse answers with a delayed synthetic 200
 * built from the listener's JSON.
 */
package com.talvilia.business.base.net.interceptor.logging

import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

import okio.Buffer

class LoggerPrintInterceptor : Interceptor {

    companion object {
        /**
         * Companion state is shared by every instance, so openMock on one interceptor turns
         * mocking on for all of them.
         */
        var isMock: Boolean = false
        var listener: BufferListener? = null
        val UTF8: Charset = Charset.forName("UTF-8")
    }
/**
     * 开启mock模式，模拟响应数据
     */
    fun openMock(lis: BufferListener): LoggerPrintInterceptor {
        isMock = true
        listener = lis
        return this
    }
    /**
     * 重写拦截器方法，实现请求参数、响应参数日志的输出
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val isLog = false
        val netMessage = NetMessage().apply {
            method = request.method
            url = request.url.toString()
            token = request.header("token")
        }

        val requestBody = request.body
        val hasRequestBody = requestBody != null
        if (hasRequestBody) {
            netMessage.request = netMessage.request + " (" + requestBody!!.contentLength() + "-byte body)"
            val buffer = Buffer()
            // writeTo serialises the body into a local buffer that is then read as text for the
            // log.
            requestBody.writeTo(buffer)

            var charset: Charset? = UTF8
            val contentType = requestBody.contentType()
            if (contentType != null) {
                // Falls back to UTF-8 when the content type names no charset.
                charset = contentType.charset(UTF8)
            }
            netMessage.request = (buffer.readString(charset!!))
        }
        val startNs = System.nanoTime()
        val response: Response
        try {
            response = proceedResponse(chain, request)
        } catch (e: Exception) {
            throw e
        }

        // The timing covers proceedResponse only, so it includes the 200 ms pause when a mock
        // answers.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        netMessage.requestTime = (tookMs)

        // peekBody reads at most 1 MiB (1024*1024 bytes) into a separate body, so the caller can
        // still read the original; longer bodies are logged cut off at that size.
        val peekBody = response.peekBody(1024 * 1024.toLong())
        val contentLength = peekBody.contentLength()
        val bodySize = (if (contentLength != -1L) "$contentLength-byte" else "unknown-length")
        netMessage.code = (response.code)
        netMessage.response = (if (response.message.isNullOrEmpty()) "" else " " + response.message)
        netMessage.response = ("<-- ${response.code}" + (if (response.message.isNullOrEmpty()) "" else " " + response.message) + " " + response.request.url + " (" + tookMs + "ms" + bodySize + " body")

        val source = peekBody.source()
        // Asks for everything in the peeked source, which holds at most the 1 MiB copy.
        source.request(Long.MAX_VALUE)
        var buffer = source.buffer

        var charset: Charset? = UTF8
        val contentType = peekBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(UTF8)
        }
        // clone reads a copy, so the peeked buffer keeps its bytes.
        netMessage.response = (buffer.clone().readString(charset!!))
        netMessage.printMsg()
        NetLogManager.instance.addNetMsg(netMessage)
        return response
    }

    /**
     * 实现数据响应
     */
    private fun proceedResponse(chain: Interceptor.Chain, request: Request): Response {
        // 模拟响应数据
        if (isMock && listener != null && listener!!.useMock(request)) {
            // Fixed pause before a mocked request is answered.
            val tookMs = 200
            TimeUnit.MILLISECONDS.sleep(tookMs.toLong())
            val responseBody = listener?.getJsonResponse(request)
            var responseLast: ResponseBody? = null
            if (responseBody != null) {
                // If the listener returns null JSON, the body stays null and the mock response is
                // built with a null body.
                responseLast = responseBody.toResponseBody("application/json; charset=utf-8".toMediaTypeOrNull())
            }
            return Response.Builder()
                    .body(responseLast)
                    .request(chain.request())
                    .protocol(Protocol.HTTP_2)
                    .message("Mock data from LoggingInterceptor")
                    .code(200)
                    .build()
        } else {
            // 正常数据返回
            return chain.proceed(request)
        }
    }

    /**
     * Buffer 监听器，由业务层模拟 response data
     */
    interface BufferListener {

        // 根据当前 url、request 参数，决定是否使用mock数据
        fun useMock(request: Request?): Boolean

        // 获取 mock 数据
        @Throws(IOException::class)
        fun getJsonResponse(request: Request?): String?
    }
}
