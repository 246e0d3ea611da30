package com.talvilia.business.util

import java.security.MessageDigest

/** MD5 of passwords before they are sent to the backend. */
object Md5Util {

    /** The MD5 of [str]'s UTF-8 bytes as 32 lower-case hex digits. */
    fun getMd5Str(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
