/*
 * Lists dish-making actions by code and description, and only WAIT and ROW_DISH carry a label.
 */
package com.talvilia.business.base.data.model.bean.service

enum class MakeLabelEnum(val code: Int, val desc: String, val label: String?) {
    WAIT(1, "等叫", "等"),
    MAKE_DISH(2, "起菜", null),
    URGE_DISH(3, "催菜", null),
    ROW_DISH(4, "划菜", "划");


}
