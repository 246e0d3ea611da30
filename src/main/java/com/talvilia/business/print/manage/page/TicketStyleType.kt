package com.talvilia.business.print.manage.page

import com.talvilia.business.base.data.model.bean.print.PrintItemUiTemp

/**
 * Holds one ticket style section: its title, whether it has settings, a mutable expanded flag and
 * its item list.
 */
data class TicketStyleType(
    // 是否展开
    var isExpanded: Boolean,
    // 是否有设置项
    val isHasSetting: Boolean,
    // 标题
    val title: String,
    // 数据
    var dataList: List<PrintItemUiTemp>,
)
