/*
 * An empty intent type that fills the intent slot of DepositAddViewModel.
 */
package com.talvilia.business.deposit.index.subpage.add

import com.talvilia.business.base.UiIntent

class DepositAddUiIntent() : UiIntent {

}
