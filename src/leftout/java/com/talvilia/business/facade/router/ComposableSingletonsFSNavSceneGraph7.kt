/*
 * Maps a navigation back-stack entry to the sellout page; invoke ignores the scope, the entry and
 * the changed flags and only composes SelloutPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import com.talvilia.business.sellout.SelloutPage
import moe.tlaster.precompose.navigation.BackStackEntry

internal object ComposableSingletonsFSNavSceneGraph7 : Function4<AnimatedContentScope, BackStackEntry, Composer?, Int, Unit> {
	@Composable
	@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
	override fun invoke(
		scope: AnimatedContentScope,
		it: BackStackEntry,
		composer: Composer?,
		changed: Int,
	) {
		// Forwards the caller's composer and a changed mask of 0 to SelloutPage.
		SelloutPage(composer, 0)
	}
}
