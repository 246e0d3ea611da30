/*
 * Composes the call-number web page for a navigation destination; of invoke's four arguments, only
 * the composer is used.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import com.talvilia.business.webpages.report.CallNumberWebPage
import moe.tlaster.precompose.navigation.BackStackEntry

internal object ComposableSingletonsFSNavSceneGraph8 : Function4<AnimatedContentScope, BackStackEntry, Composer?, Int, Unit> {
	@Composable
	@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
	override fun invoke(
		scope: AnimatedContentScope,
		it: BackStackEntry,
		composer: Composer?,
		changed: Int,
	) {
		// Nothing is read from the back-stack entry, so the page receives no route parameters.
		CallNumberWebPage(composer, 0)
	}
}
