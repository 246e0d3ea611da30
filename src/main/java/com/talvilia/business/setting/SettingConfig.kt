/*
 * Describes one top-level settings entry with a heading, image path, description and its
 * SettingDetail sub-entries.
 */
package com.talvilia.business.setting

import kotlin.collections.emptyList

data class SettingConfig(    // 最外层主页面
    var title: String = "",
    var imgPath: String = "",
    var desc: String = "",
    var settingList: List<SettingDetail> = emptyList(),
)
