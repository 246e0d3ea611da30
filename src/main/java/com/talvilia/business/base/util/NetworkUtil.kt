/*
 * Judges the network usable only if an interface exists, a host answers a reachability probe and
 * an HTTP GET returns 200, and listenForNetworkChanges repeats this check every five seconds. When
 * the fs.backend.url property is set, its host is probed and its full value is fetched; otherwise
 * fixed fallbacks are used.
 */
package com.talvilia.business.base.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.URL

/**
 * 网络检测工具类
 */
object NetworkUtil {
    private const val TIMEOUT_MS = 1500
    /**
     * Re-read on every access, so a changed property applies to the next check.
     */
    private val ALIYUN_DNS get() = System.getProperty("fs.backend.url")?.let { java.net.URI(it).host } ?: "223.5.5.5"
    private val BAIDU_URL get() = System.getProperty("fs.backend.url") ?: "http://www.baidu.com"

    // 检查网络连接是否可用
    fun isNetworkAvailable(): Boolean {
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            // 尝试连接到指定的IP
            if (networkInterfaces.hasMoreElements()) {
                if (InetAddress.getByName(ALIYUN_DNS).isReachable(TIMEOUT_MS)) {
                    return checkHttpConnection(BAIDU_URL)
                }
            }
            return false
        } catch (e: IOException) {
            return false
        }
    }

    // 校验http网络连通性
    private fun checkHttpConnection(urlString: String): Boolean {
        // A malformed URL throws here, outside the inner try, and the caller's IOException handler
        // turns it into false.
        val url = URL(urlString)
        val connection = url.openConnection() as HttpURLConnection
        connection.setRequestProperty("User-Agent", "Mozilla/5.0")
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        connection.requestMethod = "GET"
        try {
            val responseCode = connection.responseCode
            return responseCode == HttpURLConnection.HTTP_OK
        } catch (e: Exception) {
            return false
        } finally {
            connection.disconnect()
        }
    }

    // 挂起函数，持续监听网络状态变化
    suspend fun listenForNetworkChanges(
        scope: CoroutineScope,
        onStatusChange: (isAvailable: Boolean) -> Unit
    ) {
        while (scope.isActive) {
            val isAvailable = isNetworkAvailable()
            // Called on every pass, not only when the result changes; the checks above block the
            // calling coroutine's thread, each network step bounded by the 1500 ms timeout.
            onStatusChange(isAvailable)
            delay(5000) // 每5秒检查一次
        }
    }
}
