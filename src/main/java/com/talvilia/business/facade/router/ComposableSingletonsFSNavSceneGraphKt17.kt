/*
 * Registers the stall-label-add screen in the navigation graph. The sealed key declares a route
 * builder that takes an optional stall id. The NavGraphBuilder extension registers a scene at the
 * key's base route, reads the "stallId" query parameter from the back-stack entry and passes it to
 * the screen. A local scene helper maps the route, transition and content onto precompose's own
 * scene call.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

/**
 * The content lambda is noinline, so inlining gains nothing here, and this suppresses the
 * resulting warning.
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun NavGraphBuilder.scene(
        route: String,
        deepLinks: List<FSDeepLink> = emptyList(),
        transition: FSSceneTransition? = null,
        noinline content: @Composable AnimatedContentScope.(BackStackEntry) -> Unit
) {
    // The transition is passed on as navTransition and the content as pageContent.
    return scene(
        route = route,
        navTransition = transition,
        pageContent = content,
    )
}

/**
 * 档口标签添加
 * @param Path.STALL_LABEL_ADD
 */
sealed class StallLabelAddPage : FSOneArgKey<com.talvilia.business.facade.router.StallLabelAddPage, String?>() {
  /**
   * Implementations build the concrete route string for a stall id, which may be null.
   */
  abstract fun makeRoute(stallId: String?): String
}

/**
 * 档口标签添加
 * @param [Path.STALL_LABEL_ADD]
 * @param content [[com.talvilia.business.print.manage.page.StallLabelAddPage]]
 * @param transition 跳转动画
 */
fun NavGraphBuilder.StallLabelAddPage(
  page: StallLabelAddPage,
  transition: FSSceneTransition? = null,
) {
  // The scene is matched on the base route, and arguments travel as query parameters.
  scene(
    route = page.baseRoute,
    deepLinks = page.deepLinks,
    transition = transition
  ) {
    // The query value is null when "stallId" is absent, and the page then receives null.
    com.talvilia.business.print.manage.page.StallLabelAddPage(
        stallId = it.query<String>("stallId"),
    )
  }
}
