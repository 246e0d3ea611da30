/*
 * Tracks one payment and the refunds made against it. addPay creates an instance holding the
 * payment id. Each addRefund call then stores a detail keyed by refund id and updates the running
 * refund count and total.
 */
package com.talvilia.business.base.data.model.bean.bill

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

@StabilityInferred(parameters = 0)
class CateringPaymentReferenceInfo : Serializable {

    var refundAmount: Int? = null
    var refundCount: Int? = null
    var refunds: MutableMap<Long, CateringPaymentReferenceInfoDetail>? = null
    var payId: Long? = null

    fun addRefund(refundId: Long, amount: Int) {
        val detail = CateringPaymentReferenceInfoDetail()
        detail.refundId = refundId
        detail.amount = amount
        if (refunds == null) {
            refunds = HashMap()
        }
        // A repeated refundId replaces the stored detail, while the count and total below still
        // increase.
        refunds!![refundId] = detail
        refundCount = if (refundCount == null) 1 else refundCount!! + 1
        // Null means no refund has been added yet; for example, amounts 300 then 200 give
        // refundAmount 500 and refundCount 2.
        refundAmount = if (refundAmount == null) amount else refundAmount!! + amount
    }

    companion object {
        fun addPay(payId: Long): CateringPaymentReferenceInfo {
            val referenceInfo = CateringPaymentReferenceInfo()
            referenceInfo.payId = payId
            return referenceInfo
        }
    }
}
