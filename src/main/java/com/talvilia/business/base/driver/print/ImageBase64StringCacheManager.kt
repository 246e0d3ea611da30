/*
 * A process-wide cache of Base64 strings for printing, keyed by content or image path.
 */
package com.talvilia.business.base.driver.print

/**
 * 驱动打印用的二维码、条码、图片 Base64 缓存，按内容（或图片路径）取用，存于 imageCache
 */
class ImageBase64StringCacheManager private constructor() {

    fun findImageBase64String(key: String?): String? {
        if (key == null) return null
        // Reads and writes lock imageCache itself, so a lookup and a store from different threads
        // do not interleave on the map.
        synchronized(imageCache) {
            return imageCache[key]
        }
    }

    fun addImageBase64String(key: String?, value: String) {
        if (key == null) return
        synchronized(imageCache) {
            imageCache[key] = value
        }
    }

    companion object {
        /**
         * by lazy initialises under a lock by default, so every caller gets the same instance, and
         * getInstance never returns null despite its type.
         */
        private val manager by lazy { ImageBase64StringCacheManager() }

        fun getInstance(): ImageBase64StringCacheManager? = manager
    }
}
