/*
 * Serializable payment method entry; combineDisplay defaults to 1 when not given.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class PayMethodBean(
    val methodId: Int,
    val name: String,
    val state: String,
    val combineDisplay:Int = 1
): Serializable

//备注： state为1 是启用，其他是禁用状态
