/*
 * Caches one account's login info and credentials, its two push settings, and the
 * SharedPreferences key it is stored under.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

/**
 * Only userLoginUserName is read-only, and key has no default, so callers must supply it.
 */
data class AccountBean(
        var loginBean: LoginInfo,
        /*** 账号用户名(用于切换账号缓存使用)  */
        val userLoginUserName: String,
        /*** 账号密码(用于切换账号缓存使用)  */
        var userLoginPwd: String,
        /*** 推送消息是否开启  */
        var isPushMasterEnable: Boolean = false,
        /*** 推送音量是否最大  */
        var isPushVolumeMaxOpen: Boolean = false,
        //是否可点击切换账号-删除按钮
        var isDeleteShow: Boolean = false,
        /** 存储SharedPreferences的key  */
        var key: String
) : Serializable
