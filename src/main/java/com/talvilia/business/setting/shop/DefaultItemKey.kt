/*
 * Key function returning null for every item, whatever it is.
 */
package com.talvilia.business.setting.shop

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
