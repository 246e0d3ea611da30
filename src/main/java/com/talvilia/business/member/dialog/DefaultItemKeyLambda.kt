/*
 * Key function that maps any item, including null, to null.
 */
package com.talvilia.business.member.dialog

object DefaultItemKeyLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
