/*
 * Key function that returns null for every item, whatever its type.
 */
package com.talvilia.business.member.dialog

object NoItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
