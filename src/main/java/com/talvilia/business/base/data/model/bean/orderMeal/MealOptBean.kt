/*
 * Defines the serializable item for one meal operation and builds lists of them from MealOptType
 * entries. typeListToMealOptList turns each type into a fresh bean carrying its id and title. The
 * three default list properties feed it fixed sequences of types: a quick set, a full set and a
 * third set led by URGE_DISH, TURN_DISH and RETURN_DISH. Each getter rebuilds its list on every
 * read, so callers get new beans whose transient state they may change freely.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

class MealOptBean : Serializable {
    var id = ""
    var title = ""
    @Transient
    var selectedOptText = ""
    init {
        selectedOptText = title
    }
    @Transient
    var enable = false
    @Transient
    var selected = false
    @Transient
    var redPoint = 0

    override fun toString(): String {
        return "MealOptBean(id='$id', title='$title', selectedOptText='$selectedOptText', enable=$enable, selected=$selected, redPoint=$redPoint)"
    }
}

/**
 * Returns an empty list for null or empty input. Otherwise every element yields one new bean, in
 * input order and with duplicates kept; for example, [PACK, PACK] gives two beans with id "pack".
 */
fun typeListToMealOptList(typeList: List<MealOptType>?): List<MealOptBean> {
    if (typeList.isNullOrEmpty()) {
        return listOf()
    }
    val optList = mutableListOf<MealOptBean>()
    typeList.forEach { meal ->
        // Only types whose id matches a known entry are kept
        MealOptType.values().find { it.id == meal.id }?.let {
            optList.add(MealOptBean().apply {
                id = meal.id
                title = meal.title
            })
        }
    }
    return optList
}

/**
 * Each read calls typeListToMealOptList again; these 14 types give 14 new beans in this order.
 */
val defaultQuickOptList: List<MealOptBean>
    get() = typeListToMealOptList(listOf<MealOptType>(
        MealOptType.SIZE,
        MealOptType.SIDE,
        MealOptType.SINGLE_REMARK,
        MealOptType.PACK,
        MealOptType.DISCOUNT_REDUCTION,
        MealOptType.GIVE_DISH,
        MealOptType.MODIFY_PRICE,
        MealOptType.SPLIT_DISH,
        MealOptType.DELETE,
        MealOptType.BATCH_OPERATION,
        MealOptType.ALL_REMARKS,
        MealOptType.OPEN_CASH_BOX,
        MealOptType.SAVE_ORDER,
        MealOptType.GET_ORDER
    ))

/**
 * Holds 20 entries. Compared with the quick set it adds WAIT_CALL, DISH_DIVIDE, SERVICE_FEE and
 * the table operations, and drops SAVE_ORDER and GET_ORDER.
 */
val defaultFullOptList: List<MealOptBean>
    get() = typeListToMealOptList(listOf(
        MealOptType.SIZE,
        MealOptType.SIDE,
        MealOptType.SINGLE_REMARK,
        MealOptType.PACK,
        MealOptType.WAIT_CALL,
        MealOptType.DISCOUNT_REDUCTION,
        MealOptType.GIVE_DISH,
        MealOptType.MODIFY_PRICE,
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
    ))

/**
 * Holds 22 entries. It has no SIZE, SIDE, SINGLE_REMARK, SPLIT_DISH or DELETE, and uses
 * CANCEL_ORDER where the full set has CANCEL_TABLE.
 */
val defaultFullOrderedOptList: List<MealOptBean>
    get() = typeListToMealOptList(listOf(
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
    ))
