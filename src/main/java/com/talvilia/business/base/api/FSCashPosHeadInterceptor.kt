/*
 * Adds fixed headers to each outgoing OkHttp request before passing it down the chain: a
 * User-Agent, a token, syj-version taken from SYJ_VERSION, and an appVersion.
 */
package com.talvilia.business.base.api

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class FSCashPosHeadInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // header() replaces any existing value with the same name, and method(original.method,
        // original.body) keeps the original verb and body.
        val requestBuilder = original.newBuilder()
            .header("User-Agent", "Android_10090_3011001_11_P10H")
            .header("token", "YOUR_TOKEN")
            .header("syj-version", SYJ_VERSION)
            .header("appVersion", "2012002")
            .method(original.method, original.body)
        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
