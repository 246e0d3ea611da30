/*
 * Pairs each user role with an integer code and a display label, covering an unknown role, backend
 * roles and local business-layer roles.
 */
package com.talvilia.business.base.data.enum_

enum class UserRoleType(val type: Int, val userRoleStr: String = "") {
    /**
     * The value -1 falls outside both 10001–10007 and 1–3, so it never matches a real role.
     */
    UN_KNOW(-1, "未知角色"),

    /**********************************************************************************************
     * 注意！！！
     * 后台定义的常量是  10001 - 10007   当前业务逻辑层使用的是 1 - 3
     *********************************************************************************************/
    ADMIN(10001, "总店管理员"),
    MANAGER(10002, "总店店长"),
    CASHIER(10003, "总店店员"),

    BRANCH_ADMIN(10004, "分店管理员"),
    BRANCH_MANAGER(10005, "分店店长"),
    BRANCH_CASHIER(10006, "分店店员"),

    JOIN(10007, "加盟管理员"),

    ADMINTMP(1, "管理员"),
    MANAGERTMP(2, "店长"),
    CASHIERTMP(3, "店员");
}
