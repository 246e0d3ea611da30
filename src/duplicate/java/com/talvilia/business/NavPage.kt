/*
 * Defines one navigation destination: its route, optional deep-link patterns, and the composable
 * that draws it.
 */
package com.talvilia.business

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.Navigator

interface NavPage {
    val route: String
    val deepLinks: List<String> get()  = emptyList()

    @Composable
    fun content(navigator: Navigator, backStackEntry: BackStackEntry)
}
