/*
 * Reads the member page's flags and recharge key from the entry's query string and passes them to
 * the page.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.member.MemberPage
import moe.tlaster.precompose.navigation.BackStackEntry

internal object MemberPageScene {
    @Composable
    operator fun invoke(backStackEntry: BackStackEntry) {
        val queryString = backStackEntry.queryString?.map
        // Only an exact "true" turns a flag on; a missing key or a value such as "yes" or "TRUE"
        // gives false.
        val isAddMember = queryString?.get("isAddMember")?.firstOrNull()?.toBooleanStrictOrNull() ?: false
        val isRecharge = queryString?.get("isRecharge")?.firstOrNull()?.toBooleanStrictOrNull() ?: false
        // If a key repeats, only its first value counts.
        val rechargeKey = queryString?.get("rechargeKey")?.firstOrNull()?: ""

        MemberPage(
            isAddMember = isAddMember,
            isRecharge = isRecharge,
            rechargeKey = rechargeKey,
        )
    }
}
