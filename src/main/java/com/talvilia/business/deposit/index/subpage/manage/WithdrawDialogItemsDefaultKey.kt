/*
 * Key function that ignores its item and always returns null.
 */
package com.talvilia.business.deposit.index.subpage.manage

object WithdrawDialogItemsDefaultKey : (Any?) -> Void? {
    override fun invoke(it: Any?): Void? = null
}
