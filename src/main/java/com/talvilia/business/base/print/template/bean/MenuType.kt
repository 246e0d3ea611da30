package com.talvilia.business.base.print.template.bean

/**
 * Kinds of printed ticket. Renaming or removing a constant breaks anything that stores the name or
 * ordinal.
 */
enum class MenuType {
    /**
     * 出品单
     */
    CC,

    /**
     * 取消单
     */
    QC,

    /**
     * Kept as it stands, with no description.
     */
    ZC,

    /**
     * 退菜单
     */
    TC,

    /**
     * 转台单
     */
    ZT,

    /**
     * 整桌转单
     */
    ZZ,

    /**
     * 预结单
     */
    YJ,

    /**
     * 挂（反）结单
     */
    GK,

    /**
     * 结账单
     */
    JZ,

    /**
     * 退款单
     */
    TK,

    /**
     * 外卖出品单
     */
    WM_CC,

    /**
     * 外卖后厨单
     */
    WM_CHEF,

    /**
     * 外退菜单
     */
    WM_TC,

    /**
     * 自提单
     */
    ZI_TI,

    /**
     * 饿了么
     */
    ELEME_WM,

    /**
     * 美团外卖
     */
    MEI_TUAN_WM,

    /**
     * 外卖自营
     */
    WM_ZI_YING,
    WM_JD,

    /**
     * 标签打印
     */
    TAG,

    /**
     * 外卖标签
     */
    WM_TAG,

    /**
     * 未使用的单类型
     */
    UN_USE,
}
