/*
 * Key function that ignores its argument and always returns null.
 */
package com.talvilia.business.base.view

object DefaultItemKeyOther : (Any?) -> Void? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
