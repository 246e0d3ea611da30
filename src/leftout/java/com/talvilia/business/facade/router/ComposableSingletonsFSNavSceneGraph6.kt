/*
 * Renders the member page for a back-stack entry: invoke reads three query parameters from the
 * entry and hands them, with the caller's composer, to MemberPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import com.talvilia.business.member.MemberPage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object ComposableSingletonsFSNavSceneGraph6 : Function4<AnimatedContentScope, BackStackEntry, Composer?, Int, Unit> {
	@Composable
	@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
	override fun invoke(
		scope: AnimatedContentScope,
		it: BackStackEntry,
		composer: Composer?,
		changed: Int,
	) {
		// A null result from any of these queries falls back to false or the empty string, so
		// MemberPage never receives null.
		val isAddMember = it.query<Boolean>("isAddMember", false) ?: false
		val isRecharge = it.query<Boolean>("isRecharge", false) ?: false
		val rechargeKey = it.query<String>("rechargeKey", "") ?: ""
		MemberPage(isAddMember, isRecharge, rechargeKey, composer, 0)
	}
}
