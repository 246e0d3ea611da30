package com.talvilia.business.facade.router

/**
 * 商户后台页面
 * @param Path.HOME_BACKEND
 */
sealed class HomeBackendPage : FSNoArgsKey<com.talvilia.business.facade.router.HomeBackendPage>() {
  /**
   * Takes no arguments; the scene below reads nothing from the back stack entry.
   */
  abstract fun makeRoute(): String
}

/**
 * 商户后台页面
 * @param [Path.HOME_BACKEND]
 * @param content [com.talvilia.business.facade.router.TodoPage]
 * @param transition 跳转动画
 */
fun NavGraphBuilder.HomeBackendPage(
  page: HomeBackendPage,
  transition: FSSceneTransition? = null,
) {
  scene(
    route = page.baseRoute,
    deepLinks = page.deepLinks,
    transition = transition
  ) {
    // Shows a placeholder page labelled with the feature name; no route data is used.
    TodoPage(msg = "商户后台")
  }
}
