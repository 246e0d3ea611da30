package com.talvilia.business.facade.router

/**
 * 远程协助
 * @param Path.HOME_REMOTE_HELP
 */
sealed class HomeRemoteHelpPage : FSNoArgsKey<com.talvilia.business.facade.router.HomeRemoteHelpPage>() {
  /**
   * Takes no arguments, so the route carries nothing for the scene to read.
   */
  abstract fun makeRoute(): String
}

/**
 * 远程协助
 * @param [Path.HOME_REMOTE_HELP]
 * @param content [com.talvilia.business.facade.router.TodoPage]
 * @param transition 跳转动画
 */
fun NavGraphBuilder.HomeRemoteHelpPage(
  page: HomeRemoteHelpPage,
  transition: FSSceneTransition? = null,
) {
  scene(
    route = page.baseRoute,
    deepLinks = page.deepLinks,
    transition = transition
  ) {
    // Shows a placeholder page labelled with the feature name; no route data is used.
    TodoPage(msg = "远程协助")
  }
}
