/*
 * Settings page intents: load the categories, or select one by index.
 */
package unnamed

import com.talvilia.business.base.UiIntent

sealed class SettingUiIntent : UiIntent {

    data object FetchSettingConfig : SettingUiIntent()

    data class CategoryClick(val index: Int) : SettingUiIntent() {}
}
