/*
 * Lists sale activity states, each with an integer type and a description.
 */
package com.talvilia.business.base.data.model.bean.service

enum class SaleActivityStateEnum(val type: Int, val desc: String) {

    NO_START(1, "未开始"),
    IN_PROGRESS(2, "进行中"),
    ENDED(3, "已结束"),
    STOPED(4, "已停止")

}
