/*
 * Describes one settings sub-entry by title and detail text; routerUrls defaults to empty.
 */
package com.talvilia.business.setting

data class SettingDetail(    // 跳转后页面比如 门店详情 营业详情
    val title: String,
    val detail: String,
    val routerUrls: String = "",
)
