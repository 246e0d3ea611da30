/*
 * price and originPrice are body properties, so they are set after creation and left out of
 * equals, hashCode and copy.
 */
package com.talvilia.business.base.data.model.bean

/**
 * 点餐时规格/做法标签的展示数据
 */
data class LabelViewData(
    val id: String?,
    val content: String?,
) {
    // 现价（会员价或原价），带 ¥
    var price: String? = null

    // 划线原价，带 ¥
    var originPrice: String? = null

    val name: String?
        get() = content
}
