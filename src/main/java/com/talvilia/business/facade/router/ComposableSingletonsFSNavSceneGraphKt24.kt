package com.talvilia.business.facade.router

/**
 * 安卓 Activity 入口
 * @param Path.HOME_ACTIVITY
 */
sealed class HomeActivityPage : FSNoArgsKey<com.talvilia.business.facade.router.HomeActivityPage>() {
  /**
   * Takes no arguments, so the route carries nothing for the scene to read.
   */
  abstract fun makeRoute(): String
}

/**
 * 安卓 Activity 入口
 * @param [Path.HOME_ACTIVITY]
 * @param transition 跳转动画
 */
fun NavGraphBuilder.HomeActivityPage(
  page: HomeActivityPage,
  transition: FSSceneTransition? = null,
) {
  // The scene body is empty, so showing this route draws no content.
  scene(
    route = page.baseRoute,
    deepLinks = page.deepLinks,
    transition = transition
  ) {
    // Renders nothing
  }
}
