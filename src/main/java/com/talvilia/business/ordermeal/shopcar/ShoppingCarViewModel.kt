/*
 * Holds cart screen state, starting from a default ShoppingCarViewState, and receives
 * ShoppingCarViewIntent values in handleIntent along with the current state.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.BaseViewModel

internal class ShoppingCarViewModel :
  BaseViewModel<ShoppingCarViewState, ShoppingCarViewIntent, ShoppingCarEvent>() {

  override fun initialState() = ShoppingCarViewState()

  override suspend fun handleIntent(intent: ShoppingCarViewIntent, state: ShoppingCarViewState) {
    when (intent) {
      is ShoppingCarViewIntent.SaveTakeNo -> {

      }
    }
  }
}
