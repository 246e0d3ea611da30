/*
 * Pairs a cart id, which defaults to an empty string, with the required cart contents for syncing.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import java.io.Serializable

data class SyncShopCarBean(
    var shopCarId:String? = "",
    var syncShoppingCar:ShoppingCar,
): Serializable
