/*
 * A function object that ignores its argument and always returns null.
 */
package com.talvilia.business.setting.more

object NullItemKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
