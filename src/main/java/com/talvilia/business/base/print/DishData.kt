package com.talvilia.business.base.print

/**
 * Mutable print model where every field may be unset; readers must handle null except for the
 * three non-null flags.
 */
class DishData {
    //商品ID
    var id: Long? = null

    //商品名称
    var dishName: String? = null

    //菜品数量
    var count: Int? = null

    //商品分类名称
    var categoryName: String? = null

    //商品分类编号
    var categoeyNo: String? = null

    //商品小计
    var dishAmount: Long? = null

    //商品单价
    var tagSinglePrice: Int? = null

    //菜品类型(0-单品菜)
    var dishType: Int? = null

    //是否是套餐菜
    val isSetMeal: Boolean get() {
        // A null dishType counts as a set meal, so only an explicit 0 marks a single dish.
        return dishType == null || dishType!! != 0
    }

    //套餐盒子名称
    var boxName: String? = null

    //盒子数量
    var boxCount: Int? = null

    //套餐盒子价格
    var boxSinglePrice: Int? = null

    //菜品规格
    var size: String? = null

    //菜品附加项列表
    var side: List<SideData>? = null

    /**
     * One add-on line of a dish, kept apart from flavors.
     */
    class SideData {
        //备注口味名称
        var sideName: String? = null

        //备注口味小计
        var sideAmount: Long? = null

        //备注口味数量
        var sideCount: Int? = null

        //备注口味单价
        var sideSinglePrice: Int? = null
    }

    //口味列表
    var flavor: List<String>? = null

    //口味列表(V2)
    var flavorV2: List<FlavorData>? = null

    class FlavorData {
        //备注口味名称
        var flavorName: String? = null

        //备注口味单价
        var flavorSinglePrice: Int? = null;
    }

    //套餐细品
    var mealSetDetail: List<DishData>? = null

    //赠送数量
    var giveNum: Int? = null

    //口味备注
    var dishRemark: String? = null

    //菜品原金额
    var dishOriginalAmount: Long? = null

    //称重标志
    var weighDishFlag: Boolean? = null

    //多份数时的计数单位
    var unitName: String? = null

    //称重总量（未设置 multiple 时按 100 折算）
    val weightCount: Double get() {
        // Throws when count is null. With multiple unset the divisor is 100, so count 250 gives
        // 2.5; with multiple 10, count 250 gives 25.0. A multiple of 0 yields Infinity or NaN, not
        // an exception, since this is Double division.
        return count!!.toDouble() / if (multiple == null) {
            100.0
        } else multiple!!.toDouble()
    }

    //是否打包单品
    var packFlag: Boolean? = null

    //是否已退菜标识
    var exitFlag: Boolean? = null

    //是否是赠菜
    var giveFlag: Boolean? = null

    //是否时菜品等叫
    var waitFlag: Boolean = false

    //多份房 1份多少两
    var multiple: Int? = null

    //是否免点商品
    var freeOrderFlag: Boolean = false

    /**
     * 多份房计量单位
     */
    var unitStr: String? = null

    /**
     * 商品单价 单位：分
     */
    var singlePrice: Int? = null

    /**
     * 商品标签 显示原厂、清真、称重、时价
     */
    var saleTag: String? = null

    /**
     * 是否是被动并单商品
     */
    var passiveMergingFlag: Boolean = false
}
