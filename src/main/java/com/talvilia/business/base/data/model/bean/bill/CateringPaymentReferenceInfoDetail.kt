/*
 * Holds one refund entry, its record id and amount, as kept in the refunds map of
 * CateringPaymentReferenceInfo.
 */
package com.talvilia.business.base.data.model.bean.bill

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

@StabilityInferred(parameters = 0)
class CateringPaymentReferenceInfoDetail : Serializable{

    var refundId: Long = 0 //退款记录单号
    var amount: Int = 0 //退款金额

}
