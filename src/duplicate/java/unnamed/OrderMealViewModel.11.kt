/*
 * Runs the order-meal screen's dish actions by sending each one to the online data strategy
 * through request and folding the result into the screen state. Most actions share one path: the
 * strategy call runs in the request block, the empty onNoCatchError handler leaves failures
 * unhandled here, and the success callback copies the current view state with one field replaced.
 * Dish details are cached in the map from getDishDetailMap, keyed by dish id, so a repeat lookup
 * can skip the network. Choosing a size builds a ShoppingCarRequest and hands it to addDishToCar.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.ordermeal.strategy.OrderMealDataStrategy

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * The cast throws ClassCastException when the view model is built if the online strategy is
     * not an OrderMealDataStrategy; every request below goes through this one instance.
     */
    internal val dataStrategy = getMOnlineStrategy() as OrderMealDataStrategy

    /**
     * 编辑或添加临时菜品
     */
    private fun addOrEditTempDish(
        id: String,
        dishName: String,
        categoryId: Int,
        price: Int,
        count: Int,
        stallIdList: MutableList<Int>,
        unitId: Int
    ) {
        // The result is written through setIntentUiState, like the remark, pack, split and delete
        // results, while the dish-detail loaders write through setViewUiState.
        request({
            dataStrategy.addOrEditTempDish(
                id,
                dishName,
                categoryId,
                price,
                count,
                stallIdList,
                unitId
            )
        }, onNoCatchError = {
        }, onNoGenericType = {
            setIntentUiState(
                getViewUiState().copy(addOrEditTempDishEvent = it)
            )
        }, showLoading = true)
    }

    /**
     * 获取菜品详情：临时菜品不请求，已缓存的直接使用缓存，否则请求接口
     */
    private fun autoFetchDishDetail(dishId: String, dish: OrderDishDetail? = null) {
        // Temporary dishes return before the cache check, so for them nothing is shown or fetched;
        // when dish is null this check is skipped and only dishId decides.
        if (dish != null && dish.getTempDishFlag()) {
            return
        }
        // On a cache hit the stored detail is published again with no request and no loading
        // indicator.
        if (getDishDetailMap().containsKey(dishId)) {
            setViewUiState(getViewUiState().copy(dishDetail = getDishDetailMap()[dishId]))
        } else {
            // On a miss the fetched bean is stored in the map first and then read back from it, so
            // the cache and the view state hold the same entry.
            request(
                block = {
                    dataStrategy.getDishDetail(dishId)
                },
                onNoCatchError = {
                },
                onNoGenericType = { bean ->
                    getDishDetailMap()[dishId] = bean
                    setViewUiState(getViewUiState().copy(dishDetail = getDishDetailMap()[dishId]))
                },
                showLoading = false
            )
        }
    }

    /**
     * 加入购物车之前根据dishId选择多规格，获取子规格id
     */
    private fun chooseDetailBeforeAddDish(dishId: String, mainSizeId: String) {
        request(
            block = {
                dataStrategy.chooseDetailBeforeAddDish(dishId)
            },
            onNoCatchError = {

            },
            onNoGenericType = {
                if (it.getSizeType() == 0) {
                    // mainSizeId must parse as a decimal integer, or toInt throws inside the
                    // success callback; "0" adds the plain dish with a count of 1 and no spec
                    // list.
                    if (mainSizeId.toInt() == 0) {
                        val data = ShoppingCarRequest().apply {
                            id = dishId
                            number = 1
                            remark = ""
                            stallIdList = mutableListOf()
                        }
                        addDishToCar(data, false)
                    } else {
                        // Keeps only the sub-sizes whose id equals mainSizeId; for example, "12"
                        // keeps the entry with id 12, and the first kept entry supplies the count.
                        val sizeList = arrayListOf<SubSizes>()
                        it.getSubSizes()?.forEach {
                            if (it.getId() == mainSizeId.toInt()) {
                                sizeList.add(it)
                            }
                        }
                        val data = ShoppingCarRequest().apply {
                            id = dishId
                            parentId = it.getParentId()
                            sizeTypeName = it.getSizeTypeName()
                            specList = sizeList
                            number = sizeList[0].getDetailCount()
                            remark = ""
                            stallIdList = mutableListOf()
                        }
                        addDishToCar(data, false)
                    }
                } else {
                    // For any other size type the count comes from the first sub-size, or is null
                    // when getSubSizes returns null.
                    val data = ShoppingCarRequest().apply {
                        id = dishId
                        number = it.getSubSizes()?.get(0)?.getDetailCount()
                        remark = ""
                        stallIdList = mutableListOf()
                    }
                    addDishToCar(data, false)
                }
            },
            showLoading = true
        )
    }

    /**
     * 只获取菜品详细详细数据，不做请求失败处理
     */
    private fun updateDishDetailOnlyData(dishId: String) {
        // Unlike autoFetchDishDetail, this always makes the request and overwrites any cached
        // entry for dishId.
        request(
            block = {
                dataStrategy.getDishDetail(dishId)
            },
            onNoCatchError = {
            },
            onNoGenericType = {
                getDishDetailMap()[dishId] = it
                setViewUiState(getViewUiState().copy(dishDetail = getDishDetailMap()[dishId]))
            },
            showLoading = false
        )
    }

    /**
     * 编辑菜品备注，部分备注
     */
    private fun editDishRemark(remarkList: ArrayList<RemarkInfo>, inputRemark: String) {
        // Only the editDishRemark field changes; remarks for the whole order go through
        // editDishWholeRemark and its own field.
        request(
            block = {
                dataStrategy.editDishRemark(remarkList, inputRemark)
            },
            onNoCatchError = {
            },
            onNoGenericType = {
                setIntentUiState(getViewUiState().copy(editDishRemark = it))
            },
            showLoading = true
        )
    }

    /**
     * 编辑菜品整单备注
     */
    private fun editDishWholeRemark(remarkList: ArrayList<RemarkInfo>, inputRemark: String) {
        request(
            block = {
                dataStrategy.editDishWholeRemark(remarkList, inputRemark)
            },
            onNoCatchError = {
            },
            onNoGenericType = {
                setIntentUiState(getViewUiState().copy(editDishWholeRemark = it))
            },
            showLoading = true
        )
    }

    /**
     * 菜品打包, packFlag true 打包 false 取消打包
     */
    internal fun packDish(packFlag: Boolean) {
        // The pack result is stored for both flag values, but only cancelling (packFlag false)
        // also sends an OrderMealViewCancelPack event, after the state update.
        request(
            block = {
                dataStrategy.packDish(packFlag)
            },
            onNoCatchError = {
            },
            onNoGenericType = {
                setIntentUiState(getViewUiState().copy(packDishResult = it))
                if (!packFlag) {
                    sendEvent { OrderMealViewCancelPack() }
                }
            },
            showLoading = true
        )
    }

    /**
     * 菜品拆单，取消拆单
     */
    internal fun separateDish() {
        // No dish is passed from here, so what gets split or unsplit is decided by the strategy.
        request(
            block = {
                dataStrategy.separateDish()
            },
            onNoCatchError = {
            },
            onNoGenericType = {
                setIntentUiState(getViewUiState().copy(separateDishResult = it))
            },
            showLoading = true
        )
    }

    /**
     * 菜品删除
     */
    internal fun deleteDish() {
        // As with separateDish, the dish to delete is not passed from here; the result lands in
        // deleteDishResult.
        request(
            block = {
                dataStrategy.deleteDish()
            },
            onNoCatchError = {
            },
            onNoGenericType = {
                setIntentUiState(getViewUiState().copy(deleteDishResult = it))
            },
            showLoading = true
        )
    }

    /**
     * 菜品打包，指整体打包
     */
    internal fun wholePack() {
        // The whole-order pack result goes to wholePackResult, separate from the per-dish
        // packDishResult.
        request(
            block = {
                dataStrategy.wholePack()
            },
            onNoCatchError = {
            },
            onNoGenericType = {
                setIntentUiState(getViewUiState().copy(wholePackResult = it))
            },
            showLoading = true
        )
    }

}
