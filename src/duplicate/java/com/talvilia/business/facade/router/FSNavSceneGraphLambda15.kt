/*
 * Route to the dinner reservation web page, ignoring the back-stack entry.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.webpages.report.DinnerReservationWebPage
import moe.tlaster.precompose.navigation.BackStackEntry

val DinnerReservationWebPage: @Composable (BackStackEntry) -> Unit = {backStack : BackStackEntry -> DinnerReservationWebPage()}
