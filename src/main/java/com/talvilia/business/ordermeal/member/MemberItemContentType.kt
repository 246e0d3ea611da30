/*
 * Content-type lambda that looks up the item by index, then returns null.
 */
package com.talvilia.business.ordermeal.member

class MemberItemContentType<T>(
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
