/*
 * Supplies the queue-number-calling web page as a destination's content through a singleton
 * Function4 whose invoke receives scope, entry, composer and changed flags.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import com.talvilia.business.webpages.QueueNumberCallingWebPage
import moe.tlaster.precompose.navigation.BackStackEntry

internal object ComposableSingletonsFSNavSceneGraph9 : Function4<AnimatedContentScope, BackStackEntry, Composer?, Int, Unit> {
	@Composable
	@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
	override fun invoke(
		scope: AnimatedContentScope,
		it: BackStackEntry,
		composer: Composer?,
		changed: Int,
	) {
		// Only the composer is passed on; the scope, entry and changed flags go unused.
		QueueNumberCallingWebPage(composer, 0)
	}
}
