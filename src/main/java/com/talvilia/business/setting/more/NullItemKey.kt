/*
 * Key function that ignores its item and always returns null.
 */
package com.talvilia.business.setting.more

object NullItemKey: (Any?)->Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
