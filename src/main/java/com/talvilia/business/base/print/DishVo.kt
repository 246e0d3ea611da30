package com.talvilia.business.base.print

/**
 * Every field is a non-null var with no default, so each must be supplied when building it. The
 * generated equals and hashCode cover all fields, including the mutable sub_detail_list, so
 * changing any field after insertion into a hash set or map breaks lookup.
 */
data class DishVo(
    var boxNum: Int,                //餐盒份数
    var boxPrice: Double,           //餐盒单价
    var cartId: String,             //餐品购物车id，订单详情购物车id
    var foodName: String,           //商品名称
    var price: Double,              //商品单价
    var totalPrice: Double,        //商品总价
    var actualPrice: Double,        //商品实际价格(折扣后价格)
    var spec: String,               //餐品规格
    var quantity: Int,              //份数
    var unit: String,               //商品单位
    //商品属性
    var foodProperty: String,
    var mtTagId: Long,              //美团标签ID
    var meituanDishCategoryName: String,  //美团分类名称
    var mtSpuId: Long,              //美团商品ID
    var mtSkuId: Long,              //美团SKU-ID
    var attrCounts: String,
    var foodDiscount: Double,       //单品折扣
    var categoryName: String,       //餐品分类名称
    var isSoldOut: Int,             //估清数量
    var sequence: Int,              //序号
    var importStatus: Int,          //导入状态
    var dishId: Long,               //商品ID
    var sub_detail_list: MutableList<SubDetailList>//配料
)
