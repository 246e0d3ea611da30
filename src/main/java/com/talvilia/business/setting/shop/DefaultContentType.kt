/*
 * Content-type function that returns null for every item, whatever its value.
 */
package com.talvilia.business.setting.shop

object DefaultContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
