/*
 * Route to the handover detail page, taking each of its three arguments from the first value of a
 * query-string key.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.handover.detail.HandoverDetailPage
import moe.tlaster.precompose.navigation.BackStackEntry

val HandoverDetailPage: @Composable (BackStackEntry) -> Unit = {backStack : BackStackEntry ->
    HandoverDetailPage(
        turnId = backStack.queryString?.map?.get("turn_id")?.firstOrNull()?.toIntOrNull()!!,
        userAccount = backStack.queryString?.map?.get("user_account")?.firstOrNull() ?: "",
        isOverDay = backStack.queryString?.map?.get("is_over_day")?.firstOrNull()?.toBooleanStrictOrNull() ?: false
    )
}
