/*
 * Maps an index to a content type by applying the given function to items[index].
 */
package com.talvilia.business.setting.shop

class ItemContentTypeLambda(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
