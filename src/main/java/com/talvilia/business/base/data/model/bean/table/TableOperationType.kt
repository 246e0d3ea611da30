package com.talvilia.business.base.data.model.bean.table

/**
 * description:整个餐厅的按操作分类
 */
enum class TableOperationType {
    /**
     * Modes the restaurant-wide table view can be operating in.
     */
    DEFAULT,//默认
    TURN,//转台
    MERGE,//合台
    UNION,//拼台
    TURN_DISH,//转菜
}
