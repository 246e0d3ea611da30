package com.talvilia.business.base.print.template.bean

/**
 * Broad receipt family a menu belongs to; the placeholder menu reports CASH.
 */
enum class MenuCategory{
    CASH,//收银
    CHEF,//厨打
    TAG//牌打
}
