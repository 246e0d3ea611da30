/*
 * Declares a suspending function that takes no arguments and returns immediately.
 */
package com.talvilia.business.ordermeal.shopcar

internal suspend fun fastShoppingCarViewCoroutine(

) {
}
