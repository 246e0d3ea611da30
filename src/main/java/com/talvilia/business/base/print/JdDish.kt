package com.talvilia.business.base.print

/**
 * 商品信息
 */
data class JdDish(val skuId: Long? = null, //skuId	skuId
                  val skuName: String? = null, //sku名称
                  val skuJdPrice: Long = 0L, //sku新单价,单位:分
                  val skuCount: Int = 1, //购买数量
                  val skuTotalPrice: Long? = null, //含 sideList,flavorList,消费者购买该sku的总金额，原金额-优惠金额
                  val categoryName: String? = null, //类目名称
                  val sideList: List<String>? = null, //小料数组
                  val flavorList: List<String>? = null //口味词
)
