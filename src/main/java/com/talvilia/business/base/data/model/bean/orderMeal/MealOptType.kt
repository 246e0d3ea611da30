/*
 * Enumerates every meal operation. Each constant pairs a lowercase identifier, matched by
 * typeListToMealOptList, with a display title that is copied into MealOptBean.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

/**
 * Both properties are var, so assigning to them changes the single shared constant for the whole
 * process. That change then affects every list built afterwards.
 */
enum class MealOptType(
    var id: String,
    var title: String
) {
    SIZE("size", "规格/做法"),
    SIDE("side", "加料"),
    SINGLE_REMARK("single_remark", "单品备注"),
    PACK("pack", "打包"),
    DISCOUNT_REDUCTION("discount_reduction", "菜品打折/减免"),
    GIVE_DISH("give_dish", "赠菜"),
    MODIFY_PRICE("modify_price", "修改价格"),
    SPLIT_DISH("split_dish", "拆菜"),
    DELETE("delete", "删除"),
    BATCH_OPERATION("batch_operation", "批量操作"),
    ALL_REMARKS("all_remarks", "整单备注"),
    OPEN_CASH_BOX("open_cash_box", "开钱箱"),
    SAVE_ORDER("save_order", "存单"),
    GET_ORDER("get_order", "取单"),
    GROUPON_PRE_VERIFY("groupon_pre_verify", "团购券先核销"),
    WAIT_CALL("wait_call", "等叫"),
    DISH_DIVIDE("dish_divide", "菜品分配"),
    SERVICE_FEE("service_fee", "服务费"),
    SHARE_TABLE("share_table", "拼桌"),
    TURN_TABLE("turn_table", "转台"),
    MERGE_TABLE("merge_table", "并台"),
    CANCEL_TABLE("cancel_table", "撤台"),
    LOCK_TABLE("lock_table", "锁台"),
    URGE_DISH("urge_dish", "催菜"),
    TURN_DISH("turn_dish", "转菜"),
    RETURN_DISH("return_dish", "退菜"),
    ROW_DISH("row_dish", "划菜"),
    MAKE_DISH("make_dish", "起菜"),
    CANCEL_ORDER("cancel_order", "撤单"),
    MODIFY_WEIGHT("modify_weight", "修改重量"),
    PRINT_CUSTOMER_TICKET("print_customer_ticket", "打印客单"),
    PRINT_MAKE_TICKET("print_make_ticket", "打印制作单"),
    REDUCE_DISH("reduce_dish", "减菜"),
    PLUS_DISH("plus_dish", "加菜"),
    NORMAL_DISH_COUNT("normal_dish_count", "普通菜数量"),
    WEIGHT_DISH_COUNT("weight_dish_count", "称重菜数量")
}
