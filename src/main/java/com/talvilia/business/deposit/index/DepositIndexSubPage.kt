package com.talvilia.business.deposit.index

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.Navigator

/**
 * One tab of the deposit page: its tab title and its content.
 */
interface DepositIndexSubPage {
    val name: String

    @Composable
    fun content(navigator: Navigator)
}
