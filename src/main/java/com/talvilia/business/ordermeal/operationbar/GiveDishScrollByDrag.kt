/*
 * Moves the scroll against the drag: value 100 with drag 30.5 gives 69.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.ScrollState

suspend fun ScrollState.giveDishScrollByDrag(
    dragAmount: Float
) {
    scrollTo((value - dragAmount).toInt())
}
