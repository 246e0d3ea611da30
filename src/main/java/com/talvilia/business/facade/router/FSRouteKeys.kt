/*
 * Defines the typed route keys and a small builder that registers a scene for a route string in
 * PreCompose's RouteBuilder. A key supplies baseRoute and optional deep links.
 * NavGraphBuilder.scene forwards the route, the transition and the body unchanged.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.RouteBuilder
import moe.tlaster.precompose.navigation.transition.NavTransition

/*
 * The typed route keys of the router's route files (HomeMainPage, TakeoutPlatform, StallLabelAddPage ...):
 * a key names its route, and a NavGraphBuilder extension of the same name registers its scene.
 */

/** A deep link of a route: its URI pattern. */
typealias FSDeepLink = String

/** The transition of one scene (null: the host's). */
typealias FSSceneTransition = NavTransition

/** The key of a route that takes no arguments. */
abstract class FSNoArgsKey<K : FSNoArgsKey<K>> {
    /**
     * The self-type K lets each key type refer to itself in generic code; subclasses supply the
     * route and may override the deep links, which default to none.
     */
    abstract val baseRoute: String
    open val deepLinks: List<FSDeepLink> get() = emptyList()
}

/** The key of a route that takes one argument of type [A]. */
abstract class FSOneArgKey<K : FSOneArgKey<K, A>, A> {
    abstract val baseRoute: String
    open val deepLinks: List<FSDeepLink> get() = emptyList()
}

/** Registers the scenes of the route keys in a NavHost's [RouteBuilder]. */
class NavGraphBuilder(private val routes: RouteBuilder) {
    /**
     * A null transition lets the host's default transition apply.
     */
    fun scene(
        route: String,
        navTransition: FSSceneTransition?,
        pageContent: @Composable AnimatedContentScope.(BackStackEntry) -> Unit,
    ) = routes.scene(route = route, navTransition = navTransition, content = pageContent)
}
