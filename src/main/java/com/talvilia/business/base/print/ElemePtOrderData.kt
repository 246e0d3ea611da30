/*
 * Holds one order's number, amounts, dish and promotion lists, remark and receiver details as one
 * value, and any field may be null.
 */
package com.talvilia.business.base.print

/**
 * Only the two invoice fields are var with null defaults, so callers may omit them and set them
 * later.
 */
data class ElemePtOrderData(
	val orderNo: String?,
	val daySn: String?,
	val totalAmount: Int?,                  // 订单原始总金额
	val postAmount: Int?,                   // 配送费金额
	val postPromotionAmount: Int?,          // 配送费促销减免金额
	val totalPromotionAmount: Int?,         // 商品总促销减免金额
	val packageAmount: Int?,                // 餐盒打包费用
	val payAmount: Int?,                    // 订单实际需要收入的金额
	val buyerRemark: String?,               // 门店订单备注
	val dishPrintList: List<ElemeDishDTO>?,
	val promotions: List<ElemePromotionDTO>?,
	val receiverName: String?,
	val receiverPhone: String?,
	val receiverFullAddress: String?,
	val receiverSecretPhone: String?,
	var taxpayerIdNo: String? = null,
	var invoiceTitle: String? = null
)
