package com.talvilia.business.base.util

import java.io.InputStream

/**
 * Opens a file of the program's class path (Compose's own `openResource` is no longer public).
 * Throws [IllegalArgumentException] when there is no such file.
 */
fun openResource(resourcePath: String): InputStream =
    Thread.currentThread().contextClassLoader.getResourceAsStream(resourcePath)
        ?: throw IllegalArgumentException("Resource $resourcePath not found")
