/*
 * Holds the logged-in session's token, shop and account identity and role code; the role code
 * decides manager rights, and login type records account or phone sign-in.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.data.enum_.UserRoleType

data class LoginInfo(
    val token: String,
    val userName: String,
    val shopName: String,
    val phone: String,
    val merchantId: String,
    val shopId: String,
    val userAccount: String,
    val userRole: Int,
    val syjSnowId:Int?,
    val userRoleStr: String = "",
    var loginType: Int = USER_LOGIN_TYPE_ACCOUNT, // 0:账号密码登录，1：手机号登录
    var userPhone: String = "", // 手机登录时候使用
    var flowNoPrefix: String = "", // 返回的流水前缀
    var chainActivateState: Int = 0,
) {

    fun getRoleString(): String {
        return userRoleStr
    }

    /**
     * True only when userRole equals the type of one of the seven listed UserRoleType entries; any
     * other code gives false.
     */
    fun hasManagerPermission() =
        userRole == UserRoleType.ADMIN.type ||
                userRole == UserRoleType.BRANCH_ADMIN.type ||
                userRole == UserRoleType.ADMINTMP.type ||
                userRole == UserRoleType.MANAGER.type ||
                userRole == UserRoleType.BRANCH_MANAGER.type ||
                userRole == UserRoleType.MANAGERTMP.type ||
                userRole == UserRoleType.JOIN.type

    companion object {
        const val USER_LOGIN_TYPE_ACCOUNT: Int = 0 // 账号密码登录
        const val USER_LOGIN_TYPE_SMS: Int = 1 // 手机号登录
        /**
         * Placeholder with blank strings, role -1 and no syjSnowId, leaving userRoleStr, account
         * login type and zero activate state at their defaults.
         */
        val EMPTY = LoginInfo(
            token = "",
            userName = "",
            shopName = "",
            phone = "",
            merchantId = "",
            shopId = "",
            userAccount = "",
            userRole = -1,
            syjSnowId=null,
        )
    }
}
