/*
 * Drives a dish-ordering menu screen. It loads categories of dishes and keeps each dish's ordered
 * count in pointNumber on the shared MenuDish objects. UI intents change those objects in place,
 * then publish a copied view state with helpListRefresh flipped. Loading runs from getDishList,
 * which shows the cache first and then asks the current data strategy, into showDishList, and then
 * into paged sell-out and inventory fetches that are merged into the menu. Index-based edits go
 * through menuDishMap, which covers only the selected category, so it must be rebuilt whenever the
 * category or the menu changes. The offline flag in state picks the local or the online data
 * strategy.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.DishListManager
import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.MenuType
import com.talvilia.business.base.data.model.bean.inventory.InventoryDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.AlreadyOrderedDish
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.ordermeal.strategy.dishmenu.DishMenuDataStrategy
import com.talvilia.business.ordermeal.strategy.dishmenu.LocalDishMenuDataStrategy
import com.talvilia.business.ordermeal.strategy.dishmenu.OnlineDishMenuDataStrategy
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

class DishMenuViewModel : BaseViewModel<DishMenuViewState, DishMenuViewIntent, DishMenuEvent>() {

    /**
     * Both strategies receive this view model. The online one is created at construction because
     * dataStrategy starts with it; the local one is created only when the offline flag first turns
     * true.
     */
    private val mOnlineStrategy by lazy { OnlineDishMenuDataStrategy(this) }
    private val mLocalStrategy by lazy  { LocalDishMenuDataStrategy(this) }
    private var dataStrategy: DishMenuDataStrategy = mOnlineStrategy
    /**
     * Emits again whenever the offline flag read from the current view state changes; the
     * collector in init turns each emission into a strategy switch.
     */
    private var offlineStateFlow: Flow<Boolean> = snapshotFlow { viewUiState.offLineState.value }

    init {
        viewModelScope.launch{
            offlineStateFlow.collect {
                // True selects the local strategy and false the online one. getDishList reads
                // dataStrategy inside its request block, so a switch applies to later loads.
                dataStrategy = if (it){
                    mLocalStrategy
                } else{
                    mOnlineStrategy
                }
            }
        }
    }

    override fun initialState(): DishMenuViewState {
        return DishMenuViewState()
    }

    /**
     * Dispatches each intent. The state parameter is not used, because every branch reads and
     * replaces viewUiState directly.
     */
    override suspend fun handleIntent(intent: DishMenuViewIntent, state: DishMenuViewState) {
        when(intent){
            is DishMenuViewIntent.FetchDishList -> {
                getDishList(shopCarId = intent.shopCarId)
            }
            is DishMenuViewIntent.SwitchDishType -> {
                // The selected index is itself mutable state, but the view state is still copied
                // so its reference changes. The index map is rebuilt because every index-based
                // edit looks up dishes within the selected category.
                viewUiState.selectedTypeIndex.value = intent.index
                viewUiState = viewUiState.copy()
                buildMenuDishIndexMap(viewUiState.menuTypeList)
            }


            is DishMenuViewIntent.AddDishAndRefreshCount->{
                addDish(intent.count,intent.dish)
            }
            is DishMenuViewIntent.AddDishAndRefreshCountById->{
                // While a search key is present, a scanned dish goes to addSearchDishCount. That
                // adds one in the first category whatever intent.count holds, and it clears the
                // search key.
                if(viewUiState.dishSearchKey.isNotBlank()){
                    //搜索时条码自动添加到搜索结果列表第一个
                    addSearchDishCount(intent.dishId)
                }else{
                    addDishByDishId(count = intent.count,dishId = intent.dishId)
                }
            }
            is DishMenuViewIntent.ModifyWeightDishAndRefreshCountById -> {
                updateWeightDishByDishId(count = intent.count,dishId = intent.dishId)
            }
            is DishMenuViewIntent.ModifyDishAndRefreshCountById->{
                // Same search routing as the add case, so while searching, a modify intent also
                // adds one instead of setting the count.
                if(viewUiState.dishSearchKey.isNotBlank()){
                    //搜索时条码自动添加到搜索结果列表第一个
                    addSearchDishCount(intent.dishId)
                }else{
                    modifyDishCountByDishId(count = intent.count,dishId = intent.dishId)
                }
            }
            is DishMenuViewIntent.InitDishesCount->{
                // The guard makes sure the selected index is valid before the first and the
                // selected category are indexed.
                if(viewUiState.menuTypeList.isNotEmpty() && viewUiState.menuTypeList.size > viewUiState.selectedTypeIndex.value){
                    // 第一个分类下的菜品是否还没有点菜数量
                    val isModifyHistory    = viewUiState.menuTypeList[0].dishInfoList.sumOf {
                        it.pointNumber
                    } == 0
                    // 判断菜品数量是否跟缓存里面的一致
                    val isDishNumberHistory     = viewUiState.menuTypeList[viewUiState.selectedTypeIndex.value].dishInfoList.isNotEmpty() && viewUiState.menuTypeList[viewUiState.selectedTypeIndex.value].dishInfoList.sumOf {
                        it.pointNumber
                    } != intent.dishList.sumOf { it.count }
                    if(isModifyHistory && isDishNumberHistory){
                        viewUiState = viewUiState.copy(offLineState=mutableStateOf(true))
                        intent.dishList.forEach {
                            // Dishes with exitFlag set are skipped. The rest are added through
                            // menuDishMap, so only dishes of the selected category receive their
                            // cached counts.
                            if(!it.exitFlag){
                                initDishCountByDishId(count = it.count,dishId = it.dishId)
                            }

                        }
                    }
                }
            }
            is DishMenuViewIntent.ReduceDishAndRefreshCountById->{
                reduceDishByDishId(count = intent.count,dishId = intent.dishId)
            }
            is DishMenuViewIntent.DeleteDishById->{
                deleteDishByDishId(count = intent.count,dishId = intent.dishId)
            }
            is DishMenuViewIntent.ClearRedPoints -> {
                clearRedPoints(intent.placeOrderDetailList,intent.dishList,intent.isFullOrder)
            }
            is DishMenuViewIntent.SwitchOfflineMode -> viewUiState.offLineState.value = intent.offlineState
        }
    }

    /**
     * 清除数量
     */
    private fun clearRedPoints(placeOrderDetailList: List<AlreadyOrderedDish>? = null,dishList:List<OrderDishDetail>?,isFullOrder:Boolean?) {
        // Full-order case: totals come from every already-ordered dish across all the placed
        // orders.
        if(isFullOrder == true && placeOrderDetailList != null){
            val dishIdsMap = LinkedHashMap<String, Int>()
            placeOrderDetailList.forEach {
                it.alreadyOrderDishList?.forEach {
                    if (dishIdsMap.containsKey(it.dishId)) {
                        val num = dishIdsMap[it.dishId]
                        if (null != num && !it.weighDishFlag) {
                            dishIdsMap.replace(it.dishId, num + it.count)
                        }
                    } else {
                        // A non-weighed dish counts its quantity, and later entries for it add on.
                        // A weighed dish counts as 1, and later weighed entries never add. For
                        // example, A×2 then A×3 gives 5, while weighed B twice gives 1.
                        dishIdsMap[it.dishId] = if (!it.weighDishFlag) it.count else 1
                    }
                }
            }

            viewUiState.apply {
                // Every dish in every category is overwritten, so dishes missing from the map drop
                // to 0. The common category holds the same objects as the first category, so both
                // stay in step.
                menuTypeList.forEach { menu ->
                    menu.dishInfoList.forEach {
                        if(!dishIdsMap.containsKey(it.dishId)){
                            it.pointNumber = 0
                        }else{
                            val integer = dishIdsMap[it.dishId]
                            it.pointNumber = integer ?: 0
                        }
                    }
                }
                // Counts were changed inside existing objects, so flipping helpListRefresh is what
                // makes the new copy differ from the old state.
                viewUiState = copy(helpListRefresh = !helpListRefresh)
            }
            return
        }

        // 非刷新
        if(isFullOrder == false && dishList != null){
            val dishIdsMap = LinkedHashMap<String, Int>()
            dishList.forEach {
                if (dishIdsMap.containsKey(it.dishId)) {
                    val num = dishIdsMap[it.dishId]
                    if (null != num && !it.weighDishFlag) {
                        dishIdsMap.replace(it.dishId, num + it.count)
                    }
                } else {
                    dishIdsMap[it.dishId] = if (!it.weighDishFlag) it.count else 1
                }
            }

            viewUiState.apply {
                menuTypeList.forEach { menu ->
                    menu.dishInfoList.forEach {
                        if(!dishIdsMap.containsKey(it.dishId)){
                            it.pointNumber = 0
                        }else{
                            val integer = dishIdsMap[it.dishId]
                            it.pointNumber = integer ?: 0
                        }
                    }
                }
                viewUiState = copy(helpListRefresh = !helpListRefresh)
            }
            return
        }

        // 置空清除
        viewUiState.apply {
            // Reached when neither list applies, including isFullOrder true with a null order
            // list, or a null flag. Every count is then reset to 0.
            menuTypeList.forEach { menu ->
                menu.dishInfoList.forEach {
                    it.pointNumber = 0
                }
            }
            viewUiState = copy(helpListRefresh = !helpListRefresh)
        }

    }

    /**
     * 通过dish增加菜品数量
     */
    private fun addDish(count:Int, dish: MenuDish){
        viewUiState.apply {
            // menuDishMap holds positions in the selected category only, so a dish outside that
            // category is not found and nothing changes.
            val dishIndex = menuDishMap[dish.dishId]
            if (null != dishIndex && dishIndex < currentTypeDishList.size) {
                menuTypeList[selectedTypeIndex.value].dishInfoList[dishIndex].let {
                    it.pointNumber += count
                }
            }
            // The search key is cleared on the current state object before it is copied, so the
            // copy carries the empty key.
            this.dishSearchKey = ""
            viewUiState = copy(helpListRefresh = !helpListRefresh)
        }
    }

    /**
     * 通过dishId增加菜品数量
     */
    private fun addDishByDishId(count:Int, dishId:String){
        viewUiState.apply {
            // Searches the categories in order and increments only the first match. The common
            // category reuses first-category objects, so an increment there shows in both.
            for (menuType in menuTypeList) {
                val dishInfo = menuType.dishInfoList.firstOrNull { it.dishId == dishId }
                if (dishInfo != null) {
                    dishInfo.pointNumber += count
                    break
                }
            }
            this.dishSearchKey = ""
            viewUiState = copy(helpListRefresh = !helpListRefresh)
        }
    }

    /**
     * 搜索条码添加到搜索结果列表第一个
     */
    private fun addSearchDishCount(dishId:String){
        // Switches to the first category and rebuilds the map for it, so the lookup below and
        // menuTypeList[0] refer to the same list.
        viewUiState.selectedTypeIndex.value = 0
        buildMenuDishIndexMap(viewUiState.menuTypeList)
        viewUiState.apply {
            val dishIndex = menuDishMap[dishId]
            if (null != dishIndex && dishIndex < currentTypeDishList.size) {
                menuTypeList[0].dishInfoList[dishIndex].let {
                    // Always adds exactly one, whatever count the intent carried.
                    it.pointNumber += 1
                }
            }
            this.dishSearchKey = ""
            viewUiState = copy(helpListRefresh = !helpListRefresh)
        }
    }

    /**
     * 修改称重菜品信息
     */
    private fun updateWeightDishByDishId(count:Int, dishId:String){
        viewUiState.apply {
            val dishIndex = menuDishMap[dishId]
            if (null != dishIndex && dishIndex < currentTypeDishList.size) {
                menuTypeList[selectedTypeIndex.value].dishInfoList[dishIndex].let {
                    // A weighed dish shows as 1 when any positive amount is set and as 0
                    // otherwise; for example, a count of 350 gives 1.
                    it.pointNumber = if (count > 0 ) 1 else 0
                }
            }

            viewUiState = copy(helpListRefresh = !helpListRefresh)
        }
    }

    /**
     * 缓存数量初始化
     */
    private fun initDishCountByDishId(count: Int,dishId: String){
        viewUiState.apply {
            // Only reached from InitDishesCount. It adds rather than sets, so applying the same
            // cached list twice doubles the counts.
            val dishIndex = menuDishMap[dishId]
            if (null != dishIndex && dishIndex < currentTypeDishList.size) {
                menuTypeList[selectedTypeIndex.value].dishInfoList[dishIndex].let {
                    it.pointNumber += count
                }
            }

            viewUiState = copy(helpListRefresh = !helpListRefresh)
        }
    }

    /**
     * 通过dishId设置菜品数量
     */
    private fun modifyDishCountByDishId(count:Int, dishId:String){
        viewUiState.apply {
            val dishIndex = menuDishMap[dishId]
            if (null != dishIndex && dishIndex < currentTypeDishList.size) {
                menuTypeList[selectedTypeIndex.value].dishInfoList[dishIndex].let {
                    // Sets the count outright to whatever value is passed in.
                    it.pointNumber = count
                }
            }

            viewUiState = copy(helpListRefresh = !helpListRefresh)
        }
    }

    /**
     * 通过dishId删除菜品数量
     */
    private fun deleteDishByDishId(count:Int, dishId:String){

        viewUiState.apply {
            val dishIndex = menuDishMap[dishId]
            if (null != dishIndex && dishIndex < currentTypeDishList.size) {
                menuTypeList[selectedTypeIndex.value].dishInfoList[dishIndex].let {
                    // Subtracts only when enough is counted. For example, 2 counted and 3 to
                    // delete leaves 2; the count is not clamped to 0.
                    if (it.pointNumber >= count) {
                        it.pointNumber -= count
                    }
                }
            }

            viewUiState = copy(helpListRefresh = !helpListRefresh)
        }
    }

    /**
     * 通过dishId减少菜品数量
     */
    private fun reduceDishByDishId(count:Int=1, dishId:String){
        viewUiState.apply {
            for (menuType in menuTypeList) {
                val dishInfo = menuType.dishInfoList.firstOrNull { it.dishId == dishId }
                // A match with too few counted does not stop the search, which goes on into later
                // categories.
                if (dishInfo != null && dishInfo.pointNumber >= count) {
                    dishInfo.pointNumber -= count
                    break
                }
            }
            viewUiState = copy(helpListRefresh = !helpListRefresh)
        }
    }

    /**
     * Dish list of the selected category. It throws if menuTypeList has no entry at
     * selectedTypeIndex, so callers read it only after a dish was found in menuDishMap.
     */
    private val currentTypeDishList : ArrayList<MenuDish>
        get() = viewUiState.menuTypeList[viewUiState.selectedTypeIndex.value].dishInfoList

    /**
     * 获取菜品列表
     */
    private fun getDishList(shopCarId: String = "") {
        // 快速点菜数据缓存默认key值
        val queryCacheKey = if (shopCarId.isBlank()) FIX_FAST_ORDER_MENU_DATA_KEY else shopCarId

        // 匹配是否快速点菜数据缓存，无需等待请求优先出结果
        if(DishListManager.orderMenuDataMap.isNotEmpty() && DishListManager.orderMenuDataMap.containsKey(queryCacheKey)){
            // A cached menu is shown at once with empty sell-out and inventory lists. The request
            // below still runs and replaces it.
            showDishList(list = DishListManager.orderMenuDataMap[queryCacheKey],
                selloutDishList = arrayListOf(),
                inventoryDishList = arrayListOf())
        }

        // dataStrategy is read when the block runs, so the offline flag at that moment decides
        // between the online and the local source.
        request(
            block = { dataStrategy.getMenuDishList(shopCarId)},
            success = { _orderMenuBean ->
                // 存储菜品最新数据版本号
                DishListManager.dishListParamsMap[shopCarId] = _orderMenuBean.ver
                _orderMenuBean.dishList?.let {
                    // The version is stored under the raw shopCarId, while the menu is cached
                    // under queryCacheKey. The let ends with a Unit call, which is non-null, so
                    // the branches after ?: run only when dishList is null.
                    DishListManager.orderMenuDataMap[queryCacheKey] = it
                    // 取得数据先展示，再刷新信息
                    showDishList(it,arrayListOf(),arrayListOf())
                    // 微调，异步取菜品估清
                    getSellOutCountList(it)
                    // 异步取菜品库存
                    getInventoryCountList(it)
                } ?: if(_orderMenuBean.len.toInt() == 0){
                    // 微调无菜状况刷新展示
                    showDishList(ArrayList(),arrayListOf(),arrayListOf())
                    // 微调另外两接口刷新展示
                    getSellOutCountList(ArrayList())
                    // 微调另外两接口刷新展示
                    getInventoryCountList(ArrayList())
                }else{
                    // A null dishList with a nonzero len falls back to whatever is cached under
                    // the key, and that entry may itself be null.
                    showDishList(DishListManager.orderMenuDataMap[queryCacheKey],arrayListOf(),arrayListOf())
                    // 微调，异步取菜品估清
                    getSellOutCountList(DishListManager.orderMenuDataMap[queryCacheKey])
                    // 异步取菜品库存
                    getInventoryCountList(DishListManager.orderMenuDataMap[queryCacheKey])
                }
            },
            error = { },
            isShowDialog = true)
    }

    /**
     * 建立菜品ID跟所在index的映射，方便后续快速定位到菜品对象
     */
    val menuDishMap by lazy { HashMap<String, Int>() }
    private fun buildMenuDishIndexMap(menuTypeList: List<MenuType>) {

        var index = 0
        // menuDishMap maps dishId to its position within the currently selected category only, so
        // every lookup through it must index that same category. Entries from earlier categories
        // are cleared on every rebuild, so ids outside the selected category are not found.
        menuDishMap.clear()
        // getOrNull leaves the map empty when the selected index is past the end of the list, so
        // index-based edits then do nothing.
        menuTypeList.getOrNull(viewUiState.selectedTypeIndex.value)?.dishInfoList?.forEach{
            menuDishMap[it.dishId] = index
            index++
        }
    }

    /**
     * 获取菜品是否估清
     */
    private  fun getSellOutCountList(list: ArrayList<OrderMenu>?) {
        // 微调过的方式查询估清数据
        list?.apply {
            var dish =0
            viewUiState.originalOrderMenuList.forEach { menu->
                dish = dish.coerceAtLeast(menu.cateDishList.size)
            }
            // Fetched without a dialog and apart from the menu request; the block gathers every
            // page into one list.
            request(

                block = {
                    val dishSelloutList = ArrayList<SellOutDishDetail>()
                    try {
                        // Paging starts at page 1 with 20 per page. An exception stops paging but
                        // keeps the pages already gathered, which are still wrapped in a response
                        // built with code 0 and an empty message.
                        fetchSelloutList(dishSelloutList, 1,20)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                    LeposBaseRsp<List<SellOutDishDetail>>(0, "", dishSelloutList)
                },
                success = {
                    updateDishSelloutInfo(it)
                },
                error = { },
                isShowDialog = false
            )
        }

    }

    /**
     * 获取菜品库存
     */
    private fun getInventoryCountList(list: ArrayList<OrderMenu>?) {

        list?.apply {
            // 查询库存数据
            var dish =0
            viewUiState.originalOrderMenuList.forEach { menu->
                dish = dish.coerceAtLeast(menu.cateDishList.size)
            }
            request(
                block = {
                    val dishSelloutList = ArrayList<InventoryDishDetail>()
                    try {
                        // Same paging and exception handling as the sell-out fetch, applied to
                        // stock data.
                        fetchInventoryList(dishSelloutList, 1,20)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                    LeposBaseRsp<List<InventoryDishDetail>>(0, "", dishSelloutList)
                },
                success = {
                    updateDishInventoryInfo(it)
                },
                error = { },
                isShowDialog = false
            )
        }
    }


    /**
     * 分页遍历获取估清信息
     */
    private suspend fun fetchSelloutList(cache: MutableList<SellOutDishDetail>, pageNo:Int, pageSize:Int){
        // Recurses page by page until a page comes back empty or a response is not successful. For
        // example, pages of 20, 20 and 5 items lead to a fourth call that returns none, leaving 45
        // items.
        val rep = ApiManger.INSTANCE.baseApiService.sellOutList(pageNo, pageSize)
        if(rep.isSuccess()){
            val data = rep.data
            cache.addAll(data.dishList)
            if (data.dishList.isNotEmpty()) {
                fetchSelloutList(cache,pageNo+1, pageSize)
            }
        }
    }

    /**
     * 分页遍历获取库存信息
     */
    private suspend fun fetchInventoryList(cache: MutableList<InventoryDishDetail>, pageNo:Int, pageSize:Int){
        // Same stopping rule as fetchSelloutList, applied to stockRealTimeList.
        val rep = ApiManger.INSTANCE.baseApiService.stockRealTimeList(pageNo, pageSize)
        if(rep.isSuccess()){
            val data = rep.data
            cache.addAll(data.dishList)
            if (data.dishList.isNotEmpty()) {
                fetchInventoryList(cache,pageNo+1, pageSize)
            }
        }
    }


    /**
     * 组装展示菜品数据
     */
    private fun showDishList(
        list: ArrayList<OrderMenu>?,
        selloutDishList: List<SellOutDishDetail>,
        inventoryDishList: List<InventoryDishDetail>) {

        // The first resulting category serves as the full dish set from which common dishes are
        // picked.
        val resultMenuList = MenuType.orderCastToMenuType(list,selloutDishList,inventoryDishList)

        // 菜品全部数据
        val allDish = resultMenuList[0].dishInfoList
        /**
         * 将常用菜品对应的MenuType加入到第一个分类的后面
         */
        val commonDishSetting = UserManager.baseSetting?.commonDishSetting
        // The common category is left out when the setting is null, empty or "0"; any other value
        // inserts it.
        if (commonDishSetting.isNullOrEmpty() || commonDishSetting == "0") {
            //设置为不开启，常用菜品不展示
        } else {
            // 菜品id数据
            val commonDishIdList = UserManager.commonDishSetting?.dishIdsList
            val commonDish = ArrayList<MenuDish>()
            // Common dishes keep the order of the configured id list. Ids with no dish in the
            // first category are skipped, and the category is still inserted when none of them
            // match.
            if (commonDishIdList.isNullOrEmpty().not()) {
                // 遍历全部数据
                commonDishIdList?.forEach { dishId ->
                    var dish = allDish.firstOrNull { it.dishId == dishId }
                    if (dish != null) {
                        commonDish.add(dish)
                    }
                }
            }
            val commonType = MenuType(-3,"常用菜品",commonDish)
            // Inserted at position 1, so it sits right after the first category and shifts every
            // later category index up by one.
            resultMenuList.add(1, commonType)
        }

        // The selected index is kept from the previous state, so the map is built for whatever
        // category now sits at that position.
        viewUiState = viewUiState.copy(menuTypeList = resultMenuList)
        buildMenuDishIndexMap(resultMenuList)


        /**
         * 组装，条形码Map便于快速检索
         */
        viewUiState.apply {
            // Rebuilt from the raw menu list. Each barcode entry is stamped with its dish's type,
            // unit name and id, then keyed by its barcode, so a barcode repeated later overwrites
            // the earlier entry.
            barcodeMap.clear()
            list?.forEach { menuBean ->
                menuBean.cateDishList.forEach {dishInfo ->
                    dishInfo.barcodeList?.forEach {dishSizeBarcode ->
                        dishSizeBarcode.type = dishInfo.type
                        dishSizeBarcode.unitName = dishInfo.unitName
                        dishSizeBarcode.dishId = dishInfo.dishId
                        barcodeMap[dishSizeBarcode.barcode] = dishSizeBarcode
                    }
                }
            }
            // The final copy stores the raw list, the barcodes, the categories and the given
            // sell-out and inventory lists together, with the refresh flag flipped.
            viewUiState = copy(
                    originalOrderMenuList = list ?: ArrayList(),
                    barcodeMap = barcodeMap,
                    menuTypeList = resultMenuList,
                    helpListRefresh = !helpListRefresh,
                    sellOutList = selloutDishList,
                    inventoryList = inventoryDishList)
        }

        // Each call launches its own delayed event, so a cached display followed by a network
        // result sends the event twice.
        viewModelScope.launch {
            delay(100)
            sendEvent(DishMenuEvent.InitOrderedDishedCount)
        }

    }

    /**
     * 微调更新估清信息状态
     */
    private fun updateDishSelloutInfo(selloutDishList: List<SellOutDishDetail>) {

        viewUiState.apply {
            // Merges the sell-out details into the current categories and keeps the full list in
            // state for later reads.
            viewUiState = copy(
                menuTypeList = with(MenuType) { menuTypeList.addSellOutInfo(selloutDishList) },
                helpListRefresh = !helpListRefresh,
                sellOutList = selloutDishList)
        }
    }

    /**
     * 微调更新库存信息状态
     */
    private fun updateDishInventoryInfo(inventoryDishList: List<InventoryDishDetail>) {

        viewUiState.apply {
            // Merges the stock details into the current categories and keeps the full list in
            // state for later reads.
            viewUiState = copy(
                menuTypeList = with(MenuType) { menuTypeList.addInventory(inventoryDishList) },
                helpListRefresh = !helpListRefresh,
                inventoryList = inventoryDishList)
        }
    }

    /**
     * Its value is used only as a key into DishListManager.orderMenuDataMap.
     */
    private val FIX_FAST_ORDER_MENU_DATA_KEY = "FIX_FAST_ORDER_MENU_DATA_KEY"
}
