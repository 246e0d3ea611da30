/*
 * Lists the three intents the home view model takes: a base-settings update, module list setup,
 * and an icon click.
 */
package unnamed

import com.talvilia.business.base.UiIntent

sealed interface HomeViewIntent : UiIntent {

  data object UpdateBaseSetting : HomeViewIntent

  data object InitModuleList : HomeViewIntent

  /**
   * The fields are `var`, so they can change after creation, and that alters `equals` and
   * `hashCode`.
   */
  data class ModuleIconClick(
    var isWeb:Boolean,
    var routerPath: String
  ) : HomeViewIntent
}
