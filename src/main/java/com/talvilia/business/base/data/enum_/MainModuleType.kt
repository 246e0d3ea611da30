package com.talvilia.business.base.data.enum_

/**
 * 大小模组的主模块分类
 */
enum class MainModuleType(val moduleType: Int) {
    /**
     * The module type code for BIG is 1 and for NORMAL is 2; ordinals differ.
     */
    BIG(1),    //大模块
    NORMAL(2)  //小模块
}
