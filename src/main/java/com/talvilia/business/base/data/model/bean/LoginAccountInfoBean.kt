package com.talvilia.business.base.data.model.bean

import java.io.Serializable
import java.util.HashMap

/**
 * description : 登录账号信息存储
 * @param accountBeans 账号列表
 */
data class LoginAccountInfoBean(
    var accountBeans: HashMap<String, AccountBean>? = null) : Serializable
