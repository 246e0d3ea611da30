/*
 * Click handler that deletes one saved account, then reassigns the list state from
 * LoginAccountManager.accounts so Compose recomposes with the new list.
 */
package com.talvilia.business.login

import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.AccountBean

internal class DeleteAccountAndRefresh(
    private val account: AccountBean,
    private val listState: MutableState<List<AccountBean>?>,
) : () -> Unit {
    override fun invoke() {
        LoginAccountManager.deleteAccount(account)
        listState.value = LoginAccountManager.accounts
    }
}
