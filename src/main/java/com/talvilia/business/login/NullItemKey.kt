/*
 * Returns null for every item; the Nothing? type lets it fill any nullable key slot.
 */
package com.talvilia.business.login

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
