/*
 * Sealed cart intents; SaveTakeNo carries the takeNo string.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.UiIntent

internal sealed interface ShoppingCarViewIntent : UiIntent {
  data class SaveTakeNo(val takeNo: String) : ShoppingCarViewIntent
}
