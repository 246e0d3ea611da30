package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

//挂账客户
data class OnCreditCustomer(
    var id: String = "",
    var customerName: String = "",
    val phone: String = "",
    var jobTitle: String = "",
    var onCreditType: Int = 0,
    var onCreditAmountLimit: Int = 0,
    var usedOnCreditAmount: Int = 0,
    var availableOnCreditAmount: Int = 0,
    var source: Int = 1,//挂账客户来源
    var pwdValidate: Boolean = false,
    var customerPwd: String = "",
) : Serializable
