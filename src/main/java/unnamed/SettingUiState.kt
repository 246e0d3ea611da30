/*
 * Settings page state: category list and selected index, defaulting to empty and 0.
 */
package unnamed

import com.talvilia.business.base.UiState
import com.talvilia.business.setting.SettingConfig

data class SettingUiState(
    var settingList : List<SettingConfig> = emptyList(),
    var currentIndex : Int = 0
) : UiState
