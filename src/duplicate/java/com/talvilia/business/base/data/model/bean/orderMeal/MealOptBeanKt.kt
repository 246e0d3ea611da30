/*
 * Builds the default operation lists for the meal ordering screens. Each of the three builders
 * lists MealOptType values in a fixed order and passes them to typeListToMealOptList, which turns
 * them into MealOptBean items carrying each type's id and title. The lists differ in membership
 * and order, and the output keeps that order. No state is shared, and every call allocates fresh
 * lists.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

/**
 * The quick list includes SAVE_ORDER and GET_ORDER, which the full list lacks. It leaves out the
 * table operations (share, turn, merge, cancel, lock).
 */
fun getDefaultQuickOptList(): List<MealOptBean> {
    val optList = listOf(
        MealOptType.SIZE,
        MealOptType.SIDE,
        MealOptType.SINGLE_REMARK,
        MealOptType.PACK,
        MealOptType.DISCOUNT_REDUCTION,
        MealOptType.GIVE_DISH,
        MealOptType.MODIFY_PRICE,
        MealOptType.GROUPON_PRE_VERIFY,
        MealOptType.SPLIT_DISH,
        MealOptType.DELETE,
        MealOptType.BATCH_OPERATION,
        MealOptType.ALL_REMARKS,
        MealOptType.OPEN_CASH_BOX,
        MealOptType.SAVE_ORDER,
        MealOptType.GET_ORDER,
    )

    return typeListToMealOptList(optList)
}

/**
 * This list adds WAIT_CALL, DISH_DIVIDE, SERVICE_FEE and the table operations to the quick list's
 * items, and drops the save and get order entries.
 */
fun getDefaultFullOptList(): List<MealOptBean> {
    val optList = listOf(
        MealOptType.SIZE,
        MealOptType.SIDE,
        MealOptType.SINGLE_REMARK,
        MealOptType.PACK,
        MealOptType.WAIT_CALL,
        MealOptType.DISCOUNT_REDUCTION,
        MealOptType.GIVE_DISH,
        MealOptType.MODIFY_PRICE,
        MealOptType.GROUPON_PRE_VERIFY,
        MealOptType.SPLIT_DISH,
        MealOptType.DELETE,
        MealOptType.DISH_DIVIDE,
        MealOptType.BATCH_OPERATION,
        MealOptType.ALL_REMARKS,
        MealOptType.SERVICE_FEE,
        MealOptType.SHARE_TABLE,
        MealOptType.TURN_TABLE,
        MealOptType.MERGE_TABLE,
        MealOptType.CANCEL_TABLE,
        MealOptType.LOCK_TABLE,
        MealOptType.OPEN_CASH_BOX
    )

    return typeListToMealOptList(optList)
}


/**
 * This list is built around dish-level actions such as urge, turn, return, row and make dish, plus
 * weight editing and ticket printing. It uses CANCEL_ORDER where the full list uses CANCEL_TABLE.
 */
fun getDefaultFullOrderedOptList(): List<MealOptBean> {
    val optList = listOf(
        MealOptType.URGE_DISH,
        MealOptType.TURN_DISH,
        MealOptType.RETURN_DISH,
        MealOptType.PACK,
        MealOptType.ROW_DISH,
        MealOptType.MAKE_DISH,
        MealOptType.DISCOUNT_REDUCTION,
        MealOptType.GIVE_DISH,
        MealOptType.MODIFY_WEIGHT,
        MealOptType.MODIFY_PRICE,
        MealOptType.GROUPON_PRE_VERIFY,
        MealOptType.DISH_DIVIDE,
        MealOptType.BATCH_OPERATION,
        MealOptType.ALL_REMARKS,
        MealOptType.PRINT_CUSTOMER_TICKET,
        MealOptType.PRINT_MAKE_TICKET,
        MealOptType.SERVICE_FEE,
        MealOptType.SHARE_TABLE,
        MealOptType.TURN_TABLE,
        MealOptType.MERGE_TABLE,
        MealOptType.CANCEL_ORDER,
        MealOptType.LOCK_TABLE,
        MealOptType.OPEN_CASH_BOX
    )

    return typeListToMealOptList(optList)
}

/**
 * For each input type, the function scans all enum constants for one with the same id. It stops at
 * the first match and adds a bean whose id and title come from the input type. Every input is
 * itself a constant, so each element yields exactly one bean. Duplicates in the input therefore
 * produce duplicate beans.
 */
fun typeListToMealOptList(optList: List<MealOptType>?): List<MealOptBean> {
    val result = arrayListOf<MealOptBean>()

    // A null or empty input returns a separate empty list rather than the allocated result.
    if (optList == null || optList.isEmpty()) return emptyList()

    for (optType in optList) {
        for (kotlinOpt in MealOptType.values()) {
            if (optType.id == kotlinOpt.id) {
                result.add(MealOptBean().apply {
                    id = optType.id
                    title = optType.title
                })
                // The break ensures one bean per input element, even if two constants shared an
                // id.
                break
            }
        }
    }
    return result
}
