/*
 * Holds the change set between the cart and a placed order: newly added unordered dishes, removed
 * dishes, removed ordered dishes, pending quantity or gift updates, the added count and an
 * optional family dish group. Its methods use these lists and per-dish helpers to decide which
 * order page sections must be redrawn and whether anything needs printing. Every field is fixed at
 * construction except addUnOrderFamilyDishGroup, the only var. When
 * detailAdditionalRemindShouldRefresh is true, additionalRemindShouldRefresh is also true, because
 * any match needs a non-empty addUnOrder.
 */
package com.talvilia.business.ordermeal

// Left out of the build: OrderDetailDiff and BindRegisterClaim in OrderMealMainPage.2.kt use types of another
// product (OrderDetailBean, DishTool, UnOrderUpdateWaitType, ...) that nothing here declares, and nothing calls them.

/**
 * This holds the difference between the cart and the order. remove and removeORDERED are kept
 * apart because removals on the order page go through stock deduction, while already ordered
 * dishes in the order list do not.
 */
data class OrderDetailDiff(
    val addUnOrder: List<OrderDetailBean>,
    //点餐页面删除菜品，展示走减库存，订单列表已下单的菜品不走减库存
    val remove: List<OrderDetailBean>,
    val removeORDERED: List<OrderDetailBean>,
    val unOrderUpdateWaitDish: List<OrderDetailBean>,
    val addUnOrderDishCount: Double,
    var addUnOrderFamilyDishGroup: Long? = null,
) {
    /**
     * showInventoryPackages 消费明细
     * 1.打印菜品消费明细
     * 2.菜品折扣消费明细 折扣金额
     */
    fun detailSettlementShouldRefresh(): Boolean {
        // The unOrderUpdateWaitDish check sits in the else branch, so it is evaluated only when
        // groupRemoveBackInventoryDetails is empty. When that map has entries, the result depends
        // on addUnOrder and the inventory groups alone.
        return addUnOrder.isNotEmpty() || if (groupRemoveBackInventoryDetails.isNotEmpty()) {
            // A group counts only when one of its items gives back a positive quantity, is a
            // normal dish and is not an auto-up-inventory dish. A null quantity is read as 0.0, so
            // it never counts.
            groupRemoveBackInventoryDetails.values.any { group ->
                group.any {
                    (it.totalBackUpInventoryQuantity ?: 0.0) > 0.0
                            && DishTool.isNormalDish(it.productType)
                            && !it.isAutoUpInventoryDish
                }
            }
        } else false || unOrderUpdateWaitDish.any {
            // Both values must be non-zero. An extra amount with a zero prepare count, or the
            // reverse, does not trigger a refresh.
            it.extraAmount != 0.0 && it.usePrepareCount != 0.0
        }
    }

    /**
     * showInventoryPackages 加菜提醒(点餐页)
     * 出现在点餐页
     * 1.消费明细 加菜菜品和改数量菜品 - 未点赠菜品 - 如果同一个菜品加菜菜品数量和改数量菜品数量之和=0，则不显示
     * 2.加菜菜品 - 赠菜菜品
     * 3.新增未点菜品 - 赠菜菜品
     * 4.赠菜类型
     */
    fun additionalRemindShouldRefresh(): Boolean {
        // Any pending unordered change or any removed ordered dish is enough to refresh the
        // add-dish reminder on the order page. New dishes alone do the same.
        return addUnOrder.isNotEmpty() || unOrderUpdateWaitDish.isNotEmpty()
                || unOrderUpdateWaitDish.any { it.unOrderUpdateWaitType() == UnOrderUpdateWaitType.GIFTED }
                || removeORDERED.isNotEmpty()
                || removeORDERED.any { it.unOrderUpdateWaitGiftType != UnOrderUpdateWaitGiftType.NONE }
                || addUnOrder.any { it.isWeightDish() || DishTool.isInventoryDish(it.productType) }
    }

    /**
     * showInventoryPackages 加菜提醒(消费明细)
     * 出现在点餐页
     * 1.新点菜品 - 称重菜品
     * 2.数量变更｜新点菜品 - 库存菜品
     */
    fun detailAdditionalRemindShouldRefresh(): Boolean {
        // This is narrower than additionalRemindShouldRefresh. Only newly added weighed or
        // inventory dishes matter here; removals and quantity edits are ignored.
        return addUnOrder.any { it.isWeightDish() || DishTool.isInventoryDish(it.productType) }
    }

    /**
     * This is true when an ordered dish was removed, or when a pending change has non-blank print
     * detail text.
     */
    fun hasUnOrderRemoveOrUpdatePrintDetail(): Boolean = removeORDERED.isNotEmpty()
            || unOrderUpdateWaitDish.any { it.unOrderUpdateWaitPrintDetail().isNotBlank() }
}

/**
 * An expect declaration. Every platform source set that builds this module must provide a matching
 * actual composable taking an OrderMealViewModel, and internal keeps it visible only inside the
 * module. It has no body here, so its behaviour comes entirely from those actual definitions.
 */
@Composable
internal expect fun BindRegisterClaim(viewModel: OrderMealViewModel)
