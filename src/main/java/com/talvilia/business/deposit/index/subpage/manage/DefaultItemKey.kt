/*
 * Item-key function that ignores its argument and always returns null.
 */
package com.talvilia.business.deposit.index.subpage.manage

private object DefaultItemKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
