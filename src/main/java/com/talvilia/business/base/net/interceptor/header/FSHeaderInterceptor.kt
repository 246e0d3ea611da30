/*
 * An OkHttp interceptor that copies each request with the extra headers before passing it down the
 * chain.
 */
package com.talvilia.business.base.net.interceptor.header

import com.talvilia.business.base.UserManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the signed-in cashier's token and the client version with every backend request; before
 * sign-in the token header is left out.
 */
class FSHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().header("syj-version", SYJ_VERSION)
        // header() replaces any header of the same name, and an empty token is treated like a
        // missing one.
        UserManager.getLoginInfo()?.token?.takeIf { it.isNotEmpty() }?.let { builder.header("token", it) }
        return chain.proceed(builder.build())
    }
}
