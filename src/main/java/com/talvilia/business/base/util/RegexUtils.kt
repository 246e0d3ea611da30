/*
 * Checks what the cashier types using precompiled regular expressions, and masks phone numbers for
 * display. toJson hands any value, null included, to the database layer's Json helper.
 */
package com.talvilia.business.base.util

import com.talvilia.business.base.db.service.Json

/** Checks of what the cashier types in. */
object RegexUtils {

    /**
     * matches needs the whole input to fit. So 13812345678 passes, while 23812345678 and a
     * 12-digit number fail.
     */
    private val MOBILE_SIMPLE = Regex("^1\\d{10}$")

    /** A mainland mobile number: 11 digits starting with 1. */
    fun isMobileSimple(input: CharSequence?): Boolean = input != null && MOBILE_SIMPLE.matches(input)
}

private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")

/** An IPv4 address such as 192.168.1.10. */
fun String.isIpAddress(): Boolean = IPV4.matches(trim())

/** The phone number with its middle four digits hidden (138****1234); null for a blank one. */
val String.phoneEncryption: String?
    get() = when {
        isBlank() -> null
        // A string of 1 to 6 characters has no full middle four to hide and is returned unchanged.
        // Otherwise indices 3 to 6 are replaced, so 13812345678 becomes 138****5678.
        length < 7 -> this
        else -> replaceRange(3, 7, "****")
    }

/**
 * The getter of the phoneEncryption extension already compiles to getPhoneEncryption(String), so
 * this function needs a different JVM name.
 */
@JvmName("phoneEncryptionOf")
fun getPhoneEncryption(phone: String): String? = phone.phoneEncryption

/** This object as JSON text. */
fun Any?.toJson(): String = Json.toJson(this)
