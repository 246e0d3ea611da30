/*
 * Route handler whose invoke composes ActivateCodeShopPage without arguments; the supplied
 * BackStackEntry is ignored entirely.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.activate.shop.ActivateCodeShopPage
import moe.tlaster.precompose.navigation.BackStackEntry

object FSNavSceneGraphSingleton30 {
    @Composable
    operator fun invoke(it: BackStackEntry) {
        ActivateCodeShopPage()
    }
}
