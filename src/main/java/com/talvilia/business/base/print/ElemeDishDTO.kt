package com.talvilia.business.base.print

/**
 * 饿了么订单的菜品
 */
data class ElemeDishDTO(
    /** 菜品id */
    var productId: String? = null,
    /** 菜品名称 */
    var productName: String? = null,
    /** 菜品规格 */
    var specs: String? = null,
    /** 特殊属性 */
    var appendProperty: String? = null,
    /** 条形码 */
    var barCode: String? = null,
    /** 数量 */
    var quantity: Int? = null,
    /** 总金额 */
    var totalAmount: Int,
    /** 单价 */
    var unitPrice: Int? = null,
    /** 计量单位 */
    var unit: String? = null,
    /** 是否赠送商品 */
    var gift: Int? = null,
    /** 套餐中菜品箱数 */
    var boxNum: Int? = null,
    /** 打包费 */
    var boxPrice: Int? = null,
    /** 套餐中菜品所属分组名 如：自定义套餐*/
    var groupName: String,
    /** 菜品类别名称 */
    var elemeDishCategoryName: String,
    /** 套餐分组 */
    var foodGroup: List<List<FoodGroup>>,
    /** 配菜列表 */
    var sideList: List<ElemeDishSide>? = null,
)
