package com.talvilia.business.sellout

/**
 * Default item mapping that yields no value for any item.
 */
inline fun <T : Any> nullItemKey(item: T?): Nothing? {
    // Returning null means no key or content type is supplied, leaving the default behaviour.
    return null
}
