/*
 * Holds the order screen's batch selection of cart dishes and a stock pre-check used while
 * offline. toggleSelectedDish and toggleAllSelectedState share batchSelectedDishList and
 * batchAllSelectState in viewUiState. Both change the same list instance in place and then publish
 * it through copy, so calls must not overlap. offlineDishStockAndClearancePreCheck reads the menu,
 * sell-out list and inventory from the dish list view model, and this view model's shopping car.
 * It returns the name of the first dish or set child that runs short, or null, and it checks
 * nothing unless offLineState holds true.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.logging.fsLogger

@StabilityInferred(parameters = 0)
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * 切换菜品的选中状态
     * @param dish 要切换状态的菜品
     */
    internal fun toggleSelectedDish(dish: OrderDishDetail) {
        // This list instance is modified in place and then passed back into copy.
        val currentBatchSelectedDishList = viewUiState.batchSelectedDishList

        // contains and remove go by the dish's equals, so an equal but different instance counts
        // as the selected dish; remove deletes only the first match.
        if (currentBatchSelectedDishList.contains(dish)) {
            currentBatchSelectedDishList.remove(dish)
        } else {
            // A dish not yet selected is appended at the end, so the list keeps the order in which
            // dishes were picked.
            currentBatchSelectedDishList.add(dish)
        }
        // Flipping tempHelpListRefresh makes the new state differ from the old one even though the
        // same mutated list is passed.
        viewUiState =
            viewUiState.copy(
                batchSelectedDishList = currentBatchSelectedDishList,
                tempHelpListRefresh = !viewUiState.tempHelpListRefresh,
                batchAllSelectState = viewUiState.shoppingCar?.dishList?.let {
                    // All-selected means the selected count equals the cart dish count. With no
                    // cart it is false.
                    currentBatchSelectedDishList.size == it.size
                } ?: false
            )

        // Writes one debug line per selected dish, with its position and id, after the new state
        // is published.
        viewUiState.batchSelectedDishList.forEachIndexed { i,j ->
            fsLogger.debug("batch list $i : ${j.id} ")
        }
    }



    /**
     * 切换全选状态
     */
    internal fun toggleAllSelectedState() {

        // Clearing assigns a fresh empty list rather than emptying the old one, so the old
        // instance keeps its contents.
        if (viewUiState.batchAllSelectState) {
            // 当前是全选状态，切换到全不选
            viewUiState = viewUiState.copy(
                batchAllSelectState = false,
                batchSelectedDishList = arrayListOf()
            )
        } else {
            // The current selection is extended in place rather than replaced, so its order is
            // kept and cart dishes not yet in it are appended in cart order.
            val currentBatchSelectedDishList = viewUiState.batchSelectedDishList
            // A missing cart or dish list becomes an empty list, which the size check below turns
            // into an early return with the state unchanged.
            val currentDishList = viewUiState.shoppingCar?.dishList ?: mutableListOf()
            
            // An empty cart leaves the all-selected state false.
            if (currentDishList.size == 0) {
                return
            }
            
            currentDishList.let { dishList ->
                for (dish in dishList) {
                    // Dishes that are already selected are skipped, so the list holds no
                    // duplicates.
                    if (!currentBatchSelectedDishList.contains(dish)) {
                        currentBatchSelectedDishList.add(dish)
                    }
                }
            }
            // Publishes the same list instance and sets batchAllSelectState to true directly,
            // without the size comparison that toggleSelectedDish uses.
            viewUiState =
                viewUiState.copy(batchSelectedDishList = currentBatchSelectedDishList,
                    batchAllSelectState = true)
        }
    }

    /**
     * Returns the name of the first dish or set child whose stock is insufficient. Returns null
     * when online or when everything fits.
     */
    private fun offlineDishStockAndClearancePreCheck(dishId:String,sizeId:String,addCount:Int,
                                                     mutableSelectedMealSetChildList:ArrayList<SelectedMealSet> = arrayListOf(),
                                                     editCount:Int = 0,isEdit:Boolean = false):String? {
        // 离线时预先检查菜品及套餐子菜品的估清/库存数量，不足时返回菜品名称，否则返回 null

        if (!(viewUiState.offLineState.value as Boolean)) return null


        //主需要去拦截含有估清的菜
        val selectedTypeIndex =
            getDishListVM().viewUiState.selectedTypeIndex.value
        // menuDishMap gives an index into the currently selected type's dishInfoList. An unknown
        // dishId leaves dish null, and the method then returns null without checking anything.
        val index = getDishListVM().menuDishMap[dishId] // 获取正确的 dish
        // 获取 dish
        val dish = index?.let { getDishListVM().viewUiState.menuTypeList[selectedTypeIndex].dishInfoList[it] }


        // Used only in the edit branch, as the cart line being edited; when it is null, an edit
        // skips the dish-level check and goes straight to the set children.
        val currentShopCarDish = viewUiState.currentSelectDish

        if (dish != null) {
            // Weighed dishes are counted across every size by dishId, while other dishes are
            // counted by sizeId only. For example, cart lines of 2 and 3 with the same dishId give
            // 5 for a weighed dish.
            val shopCarDishCount = if (dish.weighDishFlag) {
                viewUiState.shoppingCar?.dishList?.filter { it.dishId == dishId }
                    ?.sumOf { it.count } ?: 0
            } else {
                // For a non-weighed dish the sum covers every cart line sharing sizeId, and a
                // missing cart or dish list counts as 0.
                viewUiState.shoppingCar?.dishList?.filter { it.sizeId == sizeId }
                    ?.sumOf { it.count } ?: 0
            }

            //判断当前所选菜品的估清数量：无限估清与 stockNum 比较，临时估清与剩余估清数量比较

            if (!isEdit){
                when {
                    // stockFlag is tested first, so openStockFlag only matters when stockFlag is
                    // false. A null limit counts as 0 and blocks any addition. For example,
                    // stockNum 5, cart 3 and addCount 3 gives 6 > 5, so the dish is blocked.
                    dish.stockFlag -> {
                        // 无限估清
                        if ((addCount + shopCarDishCount) > (dish.stockNum ?: 0)) {
                            // Returning here skips the set-children check, so only the first
                            // shortage found is reported.
                            return dish.dishName
                        }
                    }

                    // openStockFlag is nullable and compared with true, so null counts as off;
                    // with neither flag set the dish itself is not limited and only its set
                    // children are checked.
                    dish.openStockFlag == true -> {
                        // 开启临时估清
                        if ((addCount + shopCarDishCount) > (dish.remainStockNum ?: 0)) {
                            return dish.dishName
                        }
                    }
                }
            }else{
                //菜品的修改数量，只需要判断 （1）购物车已存在菜品剩余的 （2）新加上数量 是否足够

                if (currentShopCarDish != null) {
                    // diff is the change against the current cart line. For example, editCount 4
                    // against a count of 2 gives 2. shopCarDishCount already includes that line,
                    // so the remaining stock is compared only with the increase.
                    val diff = editCount - (currentShopCarDish.count)
                    // For example, stockNum 10 with 8 already in the cart leaves 2, so raising a
                    // line from 2 to 5 (diff 3) is blocked while 2 to 4 passes.
                    val remainCount: Int? = when {
                        dish.stockFlag && dish.stockNum != null -> {
                            (dish.stockNum ?: 0) - shopCarDishCount
                        }

                        // Reached when the stockFlag case does not match, including stockFlag set
                        // with a null stockNum; unlike the add branch, a null limit here does not
                        // block.
                        dish.openStockFlag == true && dish.remainStockNum != null -> {
                            (dish.remainStockNum ?: 0) - shopCarDishCount
                        }

                        else -> null
                    }
                    // A null remainCount means neither stock mode applies, so an edit is never
                    // blocked here.
                    if (remainCount != null && diff > remainCount) {
                        // An edit that fits still goes on to the set-children check below.
                        return dish.dishName
                    }
                }
            }

            //菜品是套餐的情况要拦截并且返回套餐中存在的估清菜品
            when (dish.type) {
                // Type 1 checks the fixed mealSetInfoList, whose ids are converted to strings for
                // matching. Type 2 checks the children the caller passed in.
                1 -> {

                    // A null mealSetInfoList skips this check. Each child needs its count times
                    // addCount more portions: a child of count 2, addCount 3 and 1 already in the
                    // cart needs 7, which is blocked when the sell-out count is 6.
                    dish.mealSetInfoList?.forEach { mealSetDish ->
                        //在售罄列表中同时满足dishId 和 sizeId都一样的情况才信任这个deal中的估清数量
                        //否则的话依旧按照库存中的数量进行计算
                        val findEd =
                            getDishListVM().viewUiState.sellOutList.find { it.dishId == mealSetDish.dishId?.toString() && it.sizeId == mealSetDish.sizeId?.toString() }

                        // A sell-out entry with the same dishId and sizeId takes precedence over
                        // inventory. A child found in neither list is not limited.
                        if (findEd != null) {
                            val shopCarMSDishCount =
                                viewUiState.shoppingCar?.dishList?.find {
                                    // Only the first cart line with the same dishId and sizeId is
                                    // counted, not a sum over several lines.
                                    it.dishId == mealSetDish.dishId.toString()
                                    && it.sizeId == mealSetDish.sizeId.toString()
                                }?.count ?: 0

                            //购物车中对应的套餐子菜品数量加上想点的数量超过售罄表中的数量时，估清量不够
                            if (shopCarMSDishCount + (mealSetDish.count ?: 0) * addCount > findEd.sellOutCount) {
                                // Returns "<set name>中的<child name>" for the first child that is
                                // short.
                                return dish.dishName + "中的" + mealSetDish.dishName
                            }
                        }else{
                            // Reached only when no sell-out entry matches; a matching inventory
                            // entry then sets the limit through its numbers field.
                            val findInv =
                                getDishListVM().viewUiState.inventoryList.find { it.dishId == mealSetDish.dishId?.toString() && it.sizeId == mealSetDish.sizeId?.toString() }

                            if (findInv != null) {
                                val shopCarMSDishCount =
                                    viewUiState.shoppingCar?.dishList?.find {
                                        it.dishId == mealSetDish.dishId.toString()
                                        && it.sizeId == mealSetDish.sizeId.toString()
                                    }?.count ?: 0

                                //购物车中对应的套餐子菜品数量加上想点的数量超过库存数量时，库存不够
                                if (shopCarMSDishCount + (mealSetDish.count ?: 0) * addCount > findInv.numbers) {
                                    // Uses the same message as the sell-out case, so the text does
                                    // not show which limit was hit.
                                    return dish.dishName + "中的" + mealSetDish.dishName
                                }
                            }
                        }
                    }

                }

                2 -> {
                    // This argument defaults to an empty list, so a type 2 set checked without it
                    // passes this step.
                    val selectedMealSetChildList = mutableSelectedMealSetChildList

                    selectedMealSetChildList.forEach { mealSetDish ->
                        //在售罄列表中同时满足dishId 和 sizeId都一样的情况才信任这个deal中的估清数量
                        //否则的话依旧按照库存中的数量进行计算
                        val findEd =
                            getDishListVM().viewUiState.sellOutList.find { it.dishId == mealSetDish.dishId && it.sizeId == mealSetDish.sizeId }

                        if (findEd != null) {
                            // The limit is compared with this cart count plus the child's count as
                            // passed in.
                            val shopCarMSDishCount =
                                viewUiState.shoppingCar?.dishList?.find {
                                    it.dishId == mealSetDish.dishId
                                            && it.sizeId == mealSetDish.sizeId
                                }?.count ?: 0

                            //购物车中对应的套餐子菜品数量加上想点的数量超过售罄表中的数量时，估清量不够
                            if (shopCarMSDishCount + mealSetDish.count > findEd.sellOutCount) {
                                return dish.dishName + "中的" + mealSetDish.dishName
                            }
                        }else{
                            val findInv =
                                getDishListVM().viewUiState.inventoryList.find { it.dishId == mealSetDish.dishId && it.sizeId == mealSetDish.sizeId }

                            // As in type 1, a child found in neither the sell-out list nor the
                            // inventory list is not limited.
                            if (findInv != null) {
                                val shopCarMSDishCount =
                                    viewUiState.shoppingCar?.dishList?.find {
                                        it.dishId == mealSetDish.dishId
                                                && it.sizeId == mealSetDish.sizeId
                                    }?.count ?: 0

                                //购物车中对应的套餐子菜品数量加上想点的数量超过库存数量时，库存不够
                                if (shopCarMSDishCount + mealSetDish.count > findInv.numbers) {
                                    return dish.dishName + "中的" + mealSetDish.dishName
                                }
                            }
                        }
                    }

                }
            }
        }

        // Also reached for an unknown dish, for set types other than 1 and 2, and when every check
        // passes.
        return null
    }
    
}
