/*
 * Singleton that builds Retrofit service proxies for two base URLs read from HostConfig and hands
 * them out. init() must run before any getter. It compares the URLs it stored last time with
 * HostConfig and rebuilds only services that are missing or whose URL changed, so calling it again
 * after a host switch replaces them. Each proxy gets its own OkHttpClient from buildOkHttpClient,
 * with header, HTTP-logging and logger interceptors, 10-second timeouts and no proxy. While a
 * service is still null, its getter throws IllegalStateException.
 */
package com.talvilia.business.base.net

import com.talvilia.business.base.api.ApiService
import com.talvilia.business.base.api.PrintTaskService
import com.talvilia.business.base.api.PushService
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.net.interceptor.header.FSHeaderInterceptor
import com.talvilia.business.base.net.interceptor.logging.LoggerPrintInterceptor
import com.talvilia.logging.fsLogger
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiManger private constructor() {
    private var baseService: ApiService? = null
    private var pushService: PushService? = null
    private var printTaskService: PrintTaskService? = null
    private var baseServiceUrl: String? = null
    private var pushServiceUrl: String? = null
    private var isInitialized = false

    //超时时间 单位:s
    private val CONNECTION_TIME_OUT: Long = 10
    private val READ_TIME_OUT: Long = 10
    private val CALL_TIME_OUT: Long = 10

    companion object {
        /**
         * The synchronized lazy delegate creates the single instance on first access, even when
         * several threads reach it at once.
         */
        val INSTANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ApiManger() }
    }

    fun init() {
        fsLogger.debug("baseServiceUrl = $baseServiceUrl")
        fsLogger.debug("pushServiceUrl = $pushServiceUrl")
        fsLogger.debug("URL_SASS_BASE = ${HostConfig.URL_SASS_BASE}")
        fsLogger.debug("URL_PUSH_BASE = ${HostConfig.URL_PUSH_BASE}")

        // Repeat calls with an unchanged base URL return here without building anything.
        if (isInitialized && baseServiceUrl == HostConfig.URL_SASS_BASE) {
            return
        }

        // Rebuilds the base service on first use or when HostConfig now points at a different base
        // host.
        if (baseService == null || baseServiceUrl != HostConfig.URL_SASS_BASE) {
            baseServiceUrl = HostConfig.URL_SASS_BASE
            baseService = getApi(ApiService::class.java, baseServiceUrl!!)
        }

        // The push and print-task services share pushServiceUrl, so they are always rebuilt
        // together.
        if ((pushService == null || printTaskService == null) || pushServiceUrl != HostConfig.URL_PUSH_BASE) {
            pushServiceUrl = HostConfig.URL_PUSH_BASE
            pushService = getApi(PushService::class.java, pushServiceUrl!!)
            printTaskService = getApi(PrintTaskService::class.java, pushServiceUrl!!)
        }

        isInitialized = true
    }

    /** The property form most callers use. */
    @get:JvmName("baseApiServiceValue")
    val baseApiService: ApiService get() = getBaseApiService()

    fun getBaseApiService(): ApiService {
        if (baseService == null) throw IllegalStateException("请先调用ApiManager.INSTANCE.init()")
        return baseService as ApiService
    }

    /** The property form most callers use. */
    @get:JvmName("pushApiServiceValue")
    val pushApiService: PushService get() = getPushApiService()

    fun getPushApiService(): PushService {
        if (pushService == null) throw IllegalStateException("请先调用ApiManager.INSTANCE.init()")
        return pushService as PushService
    }

    /** The property form most callers use. */
    @get:JvmName("printTaskApiServiceValue")
    val printTaskApiService: PrintTaskService get() = getPrintTaskApiService()

    fun getPrintTaskApiService(): PrintTaskService {
        if (printTaskService == null) throw IllegalStateException("请先调用ApiManager.INSTANCE.init()")
        return printTaskService as PrintTaskService
    }

    /**
     * Each call builds a new OkHttpClient, so services created here share no connection pool.
     */
    fun <T> getApi(serviceClass: Class<T>, baseUrl: String): T {
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(buildOkHttpClient().build())
        return retrofitBuilder.build().create(serviceClass)
    }

    private fun buildOkHttpClient(): OkHttpClient.Builder {
        val logging = HttpLoggingInterceptor()
        // BASIC level logs only request and response lines, without headers or bodies.
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // Interceptors run in the order they are added, so header values are set before either
        // logger sees the request.
        return OkHttpClient.Builder()
            .addInterceptor(FSHeaderInterceptor())
            .addInterceptor(logging)
            // FSLog 的日志打印拦截器
            .addInterceptor(LoggerPrintInterceptor())
            //连接超时时间
            .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
            //读取超时时间
            .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
            .callTimeout(CALL_TIME_OUT, TimeUnit.SECONDS)
            .proxy(Proxy.NO_PROXY)

    }
}
