/*
 * Reads items[index], so invalid indexes throw, then returns null for every index.
 */
package com.talvilia.business.ordermeal.dialog.member

class MemberSearchItemContentType(
    private val items:  List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
