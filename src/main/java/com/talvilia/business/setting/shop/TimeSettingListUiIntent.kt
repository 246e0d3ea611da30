/*
 * Sealed intents for the time setting list screen: one fetches the initial data and two carry
 * paging values.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.UiIntent

sealed class TimeSettingListUiIntent : UiIntent {
    /**
     * 拉取页面初始化所需的数据
     */
    data object FetchData : TimeSettingListUiIntent()

    /**
     * 设置每页数据条数
     */
    data class PageSize(val index: Int) : TimeSettingListUiIntent()

    /**
     * 设置页数
     */
    data class PageNo(val size: Int) : TimeSettingListUiIntent()

}
