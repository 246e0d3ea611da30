package com.talvilia.business.facade.router

import unnamed.ResClassUsage

/**
 * 资源检查
 * @param Path.GLOBAL_RES_CLASS_USAGE
 */
sealed class GlobalResClassUsage : FSNoArgsKey<com.talvilia.business.facade.router.GlobalResClassUsage>() {
  /**
   * Takes no arguments; the scene only shows the resource check page.
   */
  abstract fun makeRoute(): String
}

/**
 * 资源检查
 * @param [Path.GLOBAL_RES_CLASS_USAGE]
 * @param content [[unnamed.ResClassUsage]]
 * @param transition 跳转动画
 */
fun NavGraphBuilder.GlobalResClassUsage(
  page: GlobalResClassUsage,
  transition: FSSceneTransition? = null,
) {
  scene(
    route = page.baseRoute,
    deepLinks = page.deepLinks,
    transition = transition
  ) {
    // Opened with no arguments and reads nothing from the back stack entry.
    ResClassUsage()
  }
}
