package com.talvilia.business.setting.shop

/**
 * Click handler for one pager label; page must be "..." or a string that toInt can parse,
 * otherwise invoke throws.
 */
class PageNoAction(
    private val page: String,
    private val viewModel: DailyTimeSettingListViewModel
) : () -> Unit {
    override fun invoke() {
        // "..." is a pager gap marker, not a page number
        if (page != "...") viewModel.dispatch(TimeSettingListUiIntent.PageNo(page.toInt()))
    }
}
