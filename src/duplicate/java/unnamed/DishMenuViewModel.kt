/*
 * Holds the menu screen state for ordering dishes and turns intents into changes to it.
 * handleIntent dispatches each intent, and getDishList loads the menu. It shows a cached copy kept
 * in DishListManager first, then asks the server with the last known version and keeps the reply
 * or the cache. showDishList builds the category list, the barcode map and the id-to-index map,
 * then fires InitOrderedDishedCount after a delay. Sell-out data is paged in separately and merged
 * through updateDishSelloutInfo. Dish counts (pointNumber) are changed in place on shared MenuDish
 * objects, then a copied state with helpListRefresh flipped is assigned so observers see a new
 * value.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.DishListManager
import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.MenuType
import com.talvilia.business.base.data.model.bean.orderMeal.AlreadyOrderedDish
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import com.talvilia.business.base.net.ApiManger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

class DishMenuViewModel :
    BaseViewModel<DishMenuViewState, DishMenuViewIntent, DishMenuEvent>() {

    /**
     * Maps a dishId to its position in the category that was selected when buildMenuDishIndexMap
     * last ran. It goes stale whenever the selected category or the menu list changes until it is
     * rebuilt, which is why every lookup below checks the index against the current list size.
     */
    private val menuDishMap by lazy {
        HashMap<String, Int>()
    }
    
    // 快速点餐菜品数据的固定缓存键
    private val FIX_FAST_ORDER_MENU_DATA_KEY = "FIX_FAST_ORDER_MENU_DATA_KEY"

    override fun initialState(): DishMenuViewState {
        return DishMenuViewState()
    }

    /**
     * Every branch reads and replaces viewUiState cast to DishMenuViewState rather than using the
     * passed state; intents not listed are ignored.
     */
    override suspend fun handleIntent(intent: DishMenuViewIntent, state: DishMenuViewState) {
        when (intent) {
            is DishMenuViewIntent.FetchDishList -> {
                getDishList(intent.shopCarId)
            }

            is DishMenuViewIntent.SwitchDishType -> {
                (viewUiState as DishMenuViewState).selectedTypeIndex.value = intent.index
                // selectedTypeIndex was changed inside the existing object, so a fresh copy is
                // assigned to publish a new state value.
                viewUiState = (viewUiState as DishMenuViewState).copy()
                // Re-indexes dish ids against the newly selected category; without it, id lookups
                // would hit positions from the old category.
                buildMenuDishIndexMap((viewUiState as DishMenuViewState).menuTypeList)
            }


            is DishMenuViewIntent.AddDishAndRefreshCount -> {
                addDish(intent.count, intent.dish)
            }

            is DishMenuViewIntent.AddDishAndRefreshCountById -> {
                // While a search key is set, the add goes through addSearchDishCount, which always
                // adds exactly one to category 0 and ignores intent.count.
                if ((viewUiState as DishMenuViewState).dishSearchKey.isNotBlank())
                    addSearchDishCount(intent.dishId)
                else
                    addDishByDishId(intent.count, intent.dishId)
            }

            is DishMenuViewIntent.ModifyWeightDishAndRefreshCountById -> {
                updateWeightDishByDishId(intent.count, intent.dishId)
            }

            is DishMenuViewIntent.ModifyDishAndRefreshCountById -> {
                // Same search shortcut as the add branch, so a modify during search adds one
                // instead of setting the count.
                if ((viewUiState as DishMenuViewState).dishSearchKey.isNotBlank())
                    addSearchDishCount(intent.dishId)
                else
                    modifyDishCountByDishId(intent.count, intent.dishId)
            }

            is DishMenuViewIntent.InitDishesCount -> {
                val state = viewUiState as DishMenuViewState
                // Guards against an empty menu or a selected index beyond the list before indexing
                // menuTypeList.
                if (state.menuTypeList.isNotEmpty() && state.menuTypeList.size > state.selectedTypeIndex.value) {
                    //如果当前界面上有小红点的菜品表示已经刷新过点餐列表
                    var pointCount =
                        state.menuTypeList[0].dishInfoList.sumOf { it.pointNumber }
                    // Counts are only seeded when category 0 shows no red points and the selected
                    // category has dishes.
                    if (pointCount == 0 && state.menuTypeList[state.selectedTypeIndex.value].dishInfoList.isNotEmpty()){
                        pointCount = state.menuTypeList[state.selectedTypeIndex.value].dishInfoList.sumOf { it.pointNumber }
                        // Seeding is skipped when the selected category's total already equals the
                        // incoming total. For example, a total of 0 against incoming counts 2 and
                        // 1 (total 3) differs, so both are added.
                        if (pointCount != intent.dishList.sumOf { orderDishDetail -> orderDishDetail.count }) {
                            // Marks loading before the per-dish updates; each
                            // initDishCountByDishId call below assigns its own state copy.
                            viewUiState = state.copy(isLoading = mutableStateOf(true))
                            intent.dishList.forEach { orderDishDetail ->
                                if (!orderDishDetail.exitFlag) {
                                    // Adds to the existing pointNumber rather than setting it, and
                                    // only finds dishes in the currently selected category.
                                    initDishCountByDishId(orderDishDetail.count, orderDishDetail.dishId)
                                }
                            }
                        }
                    }

                }

            }

            is DishMenuViewIntent.ReduceDishAndRefreshCountById -> {
                reduceDishByDishId(intent.count, intent.dishId)
            }

            is DishMenuViewIntent.DeleteDishById -> {
                deleteDishByDishId(intent.count, intent.dishId)
            }

            is DishMenuViewIntent.ClearRedPoints -> {
                clearRedPoints(intent.placeOrderDetailList, intent.dishList, intent.isFullOrder)
            }

            else -> {}
        }
    }

    /**
     * Rebuilds every dish's red-point count across all categories. A full order sums the
     * alreadyOrderDishList of every placed order; a partial one sums dishList; any other mix of
     * flag and null lists clears all counts to 0.
     */
    private fun clearRedPoints(placeOrderDetailList: List<AlreadyOrderedDish>? = null,
                               dishList: List<OrderDishDetail>?,
                               fullOrder: Boolean?) {
        if (fullOrder == true && placeOrderDetailList != null) {
            val dishIdsMap = mutableMapOf<String, Int>()
            placeOrderDetailList.forEach {
                it.alreadyOrderDishList?.forEach { orderDishDetail ->
                    if (dishIdsMap.containsKey(orderDishDetail.dishId)) {
                        dishIdsMap[orderDishDetail.dishId]?.let {
                            // Repeat entries of a weighed dish are not summed, so it stays at 1;
                            // for normal dishes, counts 2 and 3 of the same id become 5.
                            if (!orderDishDetail.weighDishFlag == true) {
                                dishIdsMap.replace(
                                    orderDishDetail.dishId,
                                    it + orderDishDetail.count
                                )
                            }
                        }
                    } else
                        dishIdsMap[orderDishDetail.dishId] =
                            if (orderDishDetail.weighDishFlag == true) 1 else orderDishDetail.count
                }
            }
            val state = viewUiState as DishMenuViewState
            // Dishes missing from the tally are reset to 0, so counts left from an earlier order
            // do not linger.
            state.menuTypeList.forEach {
                it.dishInfoList.forEach { menuDish ->
                    if (!dishIdsMap.containsKey(menuDish.dishId))
                        menuDish.pointNumber = 0
                    else
                        menuDish.pointNumber = dishIdsMap[menuDish.dishId] ?: 0
                }
            }
            viewUiState = state.copy(helpListRefresh = !state.helpListRefresh)

        } else if (fullOrder == false && dishList != null) {
            // Same tally as the full-order branch, built from the flat dishList: weighed dishes
            // count as 1 and repeats are summed only for normal dishes.
            val dishIdsMap = mutableMapOf<String, Int>()
            dishList.forEach {
                if (dishIdsMap.containsKey(it.dishId)) {
                    dishIdsMap[it.dishId]?.let { count ->
                        if (it.weighDishFlag != true)
                            dishIdsMap.replace(it.dishId, count + it.count)
                    }
                } else
                    dishIdsMap[it.dishId] = if (it.weighDishFlag == true) 1 else it.count
            }

            val state = viewUiState as DishMenuViewState
            state.menuTypeList.forEach {
                it.dishInfoList.forEach { menuDish ->
                    if (!dishIdsMap.containsKey(menuDish.dishId))
                        menuDish.pointNumber = 0
                    else
                        menuDish.pointNumber = dishIdsMap[menuDish.dishId] ?: 0
                }
            }

            viewUiState = state.copy(helpListRefresh = !state.helpListRefresh)

        } else {
            // Reached when fullOrder is null, or when the list that matches the flag is null.
            val state = viewUiState as DishMenuViewState
            state.menuTypeList.forEach {
                it.dishInfoList.forEach { menuDish ->
                    menuDish.pointNumber = 0
                }
            }
            viewUiState = state.copy(helpListRefresh = !state.helpListRefresh)
        }
    }

    /**
     * Only dish.dishId is used to find the position in the current category; the search key is
     * cleared after the add.
     */
    private fun addDish(count: Int, dish: MenuDish) {
        val state = viewUiState as DishMenuViewState
        menuDishMap[dish.dishId]?.let { index ->
            if (index < getCurrentTypeDishList().size) {
                state.menuTypeList[state.selectedTypeIndex.value].dishInfoList[index].pointNumber += count
            }
        }
        state.dishSearchKey = ""
        viewUiState = state.copy(helpListRefresh = !state.helpListRefresh)
    }

    private fun addDishByDishId(count: Int, dishId: String) {
        val state = viewUiState as DishMenuViewState
        menuDishMap[dishId]?.let { index ->
            if (index < getCurrentTypeDishList().size) {
                state.menuTypeList[state.selectedTypeIndex.value].dishInfoList[index].pointNumber += count
            }
        }
        state.dishSearchKey = ""
        viewUiState = state.copy(helpListRefresh = !state.helpListRefresh)
    }

    /**
     * 搜索到的菜品直接加一份
     */
    private fun addSearchDishCount(dishId: String) {
        // Searching works on category 0, the full dish list built in showDishList, so the
        // selection is forced to 0 and the map is rebuilt before the lookup.
        val state = viewUiState as DishMenuViewState
        state.selectedTypeIndex.value = 0
        buildMenuDishIndexMap(state.menuTypeList)
        menuDishMap[dishId]?.let { index ->
            if (index < getCurrentTypeDishList().size) {
                state.menuTypeList[0].dishInfoList[index].pointNumber += 1
            }
        }
        state.dishSearchKey = ""
        viewUiState = state.copy(helpListRefresh = !state.helpListRefresh)
    }

    /**
     * 称重菜品不支持多份，所以数量只记为0或1
     */
    private fun updateWeightDishByDishId(count: Int, dishId: String) {
        // Any positive count becomes 1 and zero or below becomes 0; a count of 3 stores 1.
        val state = viewUiState as DishMenuViewState
        menuDishMap[dishId]?.let { index ->
            if (index < getCurrentTypeDishList().size) {
                state.menuTypeList[state.selectedTypeIndex.value].dishInfoList[index].pointNumber =
                    if (count > 0) 1 else 0
            }
        }
        viewUiState = state.copy(helpListRefresh = !state.helpListRefresh)
    }

    private fun initDishCountByDishId(count: Int, dishId: String) {
        val state = viewUiState as DishMenuViewState
        menuDishMap[dishId]?.let { index ->
            if (index < getCurrentTypeDishList().size) {
                state.menuTypeList[state.selectedTypeIndex.value].dishInfoList[index].pointNumber += count
            }
        }
        viewUiState = state.copy(helpListRefresh = !state.helpListRefresh)
    }

    /**
     * Overwrites the count with the given value; no lower bound is applied here.
     */
    private fun modifyDishCountByDishId(count: Int, dishId: String) {
        val state = viewUiState as DishMenuViewState
        menuDishMap[dishId]?.let { index ->
            if (index < getCurrentTypeDishList().size) {
                state.menuTypeList[state.selectedTypeIndex.value].dishInfoList[index].pointNumber =
                    count
            }
        }
        viewUiState = state.copy(helpListRefresh = !state.helpListRefresh)
    }

    private fun deleteDishByDishId(count: Int, dishId: String) {
        val state = viewUiState as DishMenuViewState
        menuDishMap[dishId]?.let { index ->
            if (index < getCurrentTypeDishList().size) {
                val menuDish =
                    state.menuTypeList[state.selectedTypeIndex.value].dishInfoList[index]
                // The count is only lowered when enough remains; with pointNumber 1 and count 2 it
                // stays at 1 rather than clamping to 0.
                if (menuDish.pointNumber >= count) {
                    menuDish.pointNumber -= count
                }
            }
        }
        viewUiState = state.copy(helpListRefresh = !state.helpListRefresh)
    }

    private fun reduceDishByDishId(count: Int = 1, dishId: String) {
        val state = viewUiState as DishMenuViewState
        menuDishMap[dishId]?.let { index ->
            if (index < getCurrentTypeDishList().size) {
                val menuDish =
                    state.menuTypeList[state.selectedTypeIndex.value].dishInfoList[index]
                // Same rule as deleteDishByDishId: a request larger than the current count leaves
                // it untouched.
                if (menuDish.pointNumber >= count) {
                    menuDish.pointNumber -= count
                }
            }
        }
        viewUiState = state.copy(helpListRefresh = !state.helpListRefresh)
    }

    /**
     * Needs a non-empty menuTypeList and a selected index inside it, or the list access throws.
     */
    private fun getCurrentTypeDishList(): ArrayList<MenuDish> {
        val state = viewUiState as DishMenuViewState
        return state.menuTypeList[state.selectedTypeIndex.value].dishInfoList
    }

    private fun getDishList(shopCarId: String = "") {
        //快速点餐菜品数据
        val queryCacheKey = if (shopCarId.isBlank()) {
            // A blank shopCarId shares the fixed fast-order cache slot.
            FIX_FAST_ORDER_MENU_DATA_KEY
        } else {
            shopCarId
        }
        
        if (DishListManager.orderMenuDataMap.isNotEmpty() && DishListManager.orderMenuDataMap.containsKey(queryCacheKey)){
            // Shows cached data right away with no sell-out info; the server reply below may
            // replace it.
            showDishList(DishListManager.orderMenuDataMap[queryCacheKey], arrayListOf())
        }

        // The version map is keyed by the raw shopCarId, unlike the data cache, so a blank id is
        // stored under the blank string.
        val mCurVersion = if (DishListManager.dishListParamsMap.containsKey(shopCarId))
            DishListManager.dishListParamsMap[shopCarId].toString()
        else
            ""

        request({
            ApiManger.INSTANCE.baseApiService.orderForLessMenu(shopCarId, mCurVersion)
        }, {
                val orderForLessMenu = it as OrderForLessMenu
                // Stores the returned version before checking the payload, so the next request
                // sends it.
                DishListManager.dishListParamsMap[shopCarId] = orderForLessMenu.ver
                // A non-null dishList is new data and replaces the cache. A len of 0 means an
                // empty menu. Anything else means the cached copy is current.
                if (orderForLessMenu.dishList != null) {
                    //返回新数据
                    DishListManager.orderMenuDataMap[queryCacheKey] = orderForLessMenu.dishList
                    showDishList(orderForLessMenu.dishList, arrayListOf())
                    getSellOutCountList(orderForLessMenu.dishList)
                } else if (orderForLessMenu.len.toInt() == 0) {
                    showDishList(arrayListOf(), arrayListOf())
                    getSellOutCountList(arrayListOf())
                } else {
                    //数据即是最新数据
                    showDishList(DishListManager.orderMenuDataMap[queryCacheKey], arrayListOf())
                    getSellOutCountList(DishListManager.orderMenuDataMap[queryCacheKey])
                }
            }, {}, true
        )
    }

    /**
     * 构建菜品id对应在列表中的索引的map
     */
    private fun buildMenuDishIndexMap(menuTypeList: List<MenuType>) {
        // Clears first so ids from a previous category cannot survive; if an id repeats in the
        // list, its last position wins.
        menuDishMap.clear()
        val dishList =
            menuTypeList[(viewUiState as DishMenuViewState).selectedTypeIndex.value].dishInfoList
        for (i in dishList.indices) {
            val menuDish = dishList[i]
            menuDishMap[menuDish.dishId] = i
        }
    }

    private fun getSellOutCountList(orderMenus: ArrayList<OrderMenu>?) {
        // A null menu skips the sell-out fetch entirely.
        orderMenus ?: return
        var maxDishCountForCate = 0
        (viewUiState as DishMenuViewState).originalOrderMenuList.forEach {
            maxDishCountForCate = maxDishCountForCate.coerceAtLeast(it.cateDishList.size)
        }
        // Pages start at 1 with 20 per page. An exception is caught and printed, so pages already
        // collected are still returned, wrapped in a LeposBaseRsp with code 0.
        request({
            val selloutDishList = arrayListOf<SellOutDishDetail>()
            try {
                fetchSelloutList(selloutDishList, 1, 20)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LeposBaseRsp(0, "", selloutDishList)
        }, {
            @Suppress("UNCHECKED_CAST")
            updateDishSelloutInfo(it as List<SellOutDishDetail>)
        }, {}, false)
    }

    /**
     * Appends pages into cache recursively and stops at the first failed response or empty page,
     * not at a short page. Pages of 20, 20 and 5 followed by an empty one give 45 items from four
     * requests.
     */
    private suspend fun fetchSelloutList(
        cache: MutableList<SellOutDishDetail>,
        pageNo: Int,
        pageSize: Int
    ) {
        val rep = ApiManger.INSTANCE.baseApiService.sellOutList(pageNo, pageSize)
        if (!rep.isSuccess) {
            return
        }
        cache.addAll(rep.data.dishList)
        if (rep.data.dishList.isEmpty()) {
            return
        }
        fetchSelloutList(cache, pageNo + 1, pageSize)
    }

    private fun showDishList(
        list: ArrayList<OrderMenu>?,
        selloutDishList: List<SellOutDishDetail>
    ) {
        // Index 0 of the converted list is taken as the all-dishes category used for common dishes
        // and search.
        var resultMenuList = MenuType.orderCastToMenuType(list, selloutDishList)
        val allDish = resultMenuList[0].dishInfoList

        val commonDishSetting = UserManager.baseSetting?.commonDishSetting
        //开启常用菜品设置时添加常用菜品分类
        if (!commonDishSetting.isNullOrEmpty() && commonDishSetting != "0") {
            val settingDishIdList = UserManager.commonDishSetting?.dishIdsList
            val dishList = arrayListOf<MenuDish>()
            if (!settingDishIdList.isNullOrEmpty()) {
                // Keeps the order of the configured ids and skips ids not found in the menu. The
                // found objects are the same instances as in category 0, so count changes show in
                // both categories.
                settingDishIdList.forEach { id ->
                    val settingDish = allDish.find { it.dishId == id }
                    if (settingDish != null) {
                        dishList.add(settingDish)
                    }
                }
            }
            val commonDishType = MenuType(-3, "常用菜品", dishList)
            // The common category always sits at index 1, shifting later categories by one.
            resultMenuList.add(1, commonDishType)
        }

        // State is assigned before indexing because buildMenuDishIndexMap reads selectedTypeIndex
        // from viewUiState.
        viewUiState =
            (viewUiState as DishMenuViewState).copy(menuTypeList = resultMenuList)
        buildMenuDishIndexMap(resultMenuList)
        val state = viewUiState as DishMenuViewState
        val copy = state.copy(
            originalOrderMenuList = list ?: arrayListOf(),
            barcodeMap = (viewUiState as DishMenuViewState).barcodeMap.also {
                it.clear()
                list?.forEach { orderMenu ->
                    orderMenu.cateDishList.forEach { menuDish ->
                        menuDish.barcodeList?.forEach { orderMenuBarcode ->
                            orderMenuBarcode.type = menuDish.type
                            orderMenuBarcode.unitName = menuDish.unitName
                            orderMenuBarcode.dishId = menuDish.dishId
                            it.put(orderMenuBarcode.barcode, orderMenuBarcode)
                        }

                    }
                }
            },
            menuTypeList = resultMenuList,
            helpListRefresh = !(viewUiState as DishMenuViewState).helpListRefresh,
            selloutDishList = selloutDishList
        )
        viewUiState = copy
        
        //菜单数据加载完成后发出初始化已点菜品事件
        viewModelScope.launch {
            // Runs in viewModelScope, so the event is sent 100 ms later without blocking the
            // caller.
            delay(100)
            sendEvent(DishMenuEvent.InitOrderedDishedCount)
        }
    }

    /**
     * Merges sell-out details into the current categories through MenuType.addSellOutInfo and
     * flips helpListRefresh so the list redraws.
     */
    private fun updateDishSelloutInfo(selloutDishList: List<SellOutDishDetail>) {
        val dishMenuViewState = (viewUiState as DishMenuViewState)
        viewUiState =
            dishMenuViewState.copy(
                menuTypeList = MenuType.addSellOutInfo(
                    dishMenuViewState.menuTypeList,
                    selloutDishList
                ),
                helpListRefresh = !dishMenuViewState.helpListRefresh,
                selloutDishList = selloutDishList
            )

    }
}
