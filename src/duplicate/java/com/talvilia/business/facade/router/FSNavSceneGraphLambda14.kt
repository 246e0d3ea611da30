/*
 * Route to the deposit web page; the back-stack entry is not used.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.webpages.report.DepositWebPage
import moe.tlaster.precompose.navigation.BackStackEntry

val DepositWebPage: @Composable (BackStackEntry) -> Unit = {backStack : BackStackEntry -> DepositWebPage()}
