/*
 * Shows the sellout page for a navigation entry without reading the entry's query string.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.sellout.SelloutPage
import moe.tlaster.precompose.navigation.BackStackEntry

internal object SelloutPageScene {
    @Composable
    operator fun invoke(backStackEntry: BackStackEntry) {
        SelloutPage()
    }
}
