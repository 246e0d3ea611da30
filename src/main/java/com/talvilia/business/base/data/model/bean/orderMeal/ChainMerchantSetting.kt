/*
 * Serializable wrapper holding a chain merchant's membership business parameter setting.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class ChainMerchantSetting(val membershipBusinessParameterSetting: MembershipBusinessParameterSetting): Serializable
