/*
 * Builds one coil ImageLoader, created on first use and then shared, with a mapper that turns
 * resource paths into URLs and OkHttp for network images.
 */
package com.talvilia.views.image

import coil3.ImageLoader
import coil3.PlatformContext
import coil3.Uri
import coil3.map.Mapper
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.request.Options
import coil3.toUri

/**
 * A relative path with no scheme that names a resource of the program ("subwin/banner.webp")
 * becomes that resource's URL (a file inside the classes folder, or a jar entry); any other
 * string is left to coil's own mapping (a file path, or an http URL).
 */
private object ClasspathResourceMapper : Mapper<String, Uri> {
    override fun map(data: String, options: Options): Uri? {
        if (data.isEmpty() || data.contains("://") || data.startsWith("/")) return null
        // The context class loader is tried first, then this class's own loader; if neither finds
        // the path, null is returned.
        val url = Thread.currentThread().contextClassLoader?.getResource(data)
            ?: ClasspathResourceMapper::class.java.classLoader.getResource(data)
            ?: return null
        return url.toString().toUri()
    }
}

/** The image loader of the program: http(s) images through OkHttp, resources from the classpath. */
val imageLoader: ImageLoader by lazy {
    ImageLoader.Builder(PlatformContext.INSTANCE)
        .components {
            add(ClasspathResourceMapper)
            add(OkHttpNetworkFetcherFactory())
        }
        .build()
}
