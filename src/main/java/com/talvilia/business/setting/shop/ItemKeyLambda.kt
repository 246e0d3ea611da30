/*
 * Maps an index to the key the given function computes for items[index].
 */
package com.talvilia.business.setting.shop

class ItemKeyLambda(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
