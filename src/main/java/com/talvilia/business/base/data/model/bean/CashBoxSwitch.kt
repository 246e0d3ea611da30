package com.talvilia.business.base.data.model.bean

/**
 * 收银机开关
 *
 *status	enum	钱柜状态	0=自动开，1=手动开，2=询问后开
 * msg	String	钱柜提示信息
 */
enum class CashBoxSwitch(var status: Int, var msg: String) {
    /**
     * Status codes 0, 1, 2 follow declaration order, so ordinal equals status.
     */
    BOX_AUTO(0, "自动开"),
    BOX_HANDLE(1, "手动开"),
    BOX_ASK(2, "询问后开"),
}
