/*
 * Names the print menu kinds in chef, cash, takeout and tag groups; UN_USE marks the placeholder
 * menu.
 */
package com.talvilia.business.base.print.template.bean

enum class MenuType { //打印菜单分类
    //chef_menu
    CC,
    QC,
    ZC,
    TC,
    ZT,
    ZZ,

    //cash_menu
    YJ,
    GK,
    JZ,
    TK,

    //wai_menu
    WM_CC,
    WM_CHEF,
    WM_TC,
    ZI_TI,
    ELEME_WM,
    MEI_TUAN_WM,
    WM_ZI_YING,

    // tag_menu
    TAG,
    WM_TAG,

    UN_USE
}
