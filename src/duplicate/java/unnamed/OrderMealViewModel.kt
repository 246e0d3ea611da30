/*
 * Keeps the order-meal screen's data source in step with its offline flag. Both child view models
 * and both strategies are created lazily, and dataStrategy starts on the online one. A coroutine
 * started in init collects a snapshot flow of viewUiState.offLineState. On every emission it swaps
 * dataStrategy, and it shows a toast when the screen goes offline.
 */
package unnamed

import androidx.compose.runtime.snapshotFlow
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.ordermeal.strategy.OrderMealDataStrategy
import com.talvilia.cashpos.viewmodel.LocalOrderMealDataStrategy
import com.talvilia.cashpos.viewmodel.OnlineOrderMealDataStrategy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    internal val dishListVM by lazy { DishMenuViewModel() }
    internal val orderDetailVM by lazy { OrderDetailViewModel() }

    //引入策略辅助线上线下切换
    private val mOnlineStrategy by lazy { OnlineOrderMealDataStrategy(this) }
    private val mLocalStrategy by lazy { LocalOrderMealDataStrategy(this) }

    /**
     * Starts on the online strategy; the init collector overwrites it as soon as the flow delivers
     * the first offline value.
     */
    internal var dataStrategy: OrderMealDataStrategy = mOnlineStrategy

    /**
     * snapshotFlow reads the Compose state inside its block, so it emits the current value first
     * and then each changed value.
     */
    private var offlineStateFlow: Flow<Boolean> = snapshotFlow {
        viewUiState.offLineState.value
    }

    //规格缓存  商品id - 选中规格对象
    private val dishDetailMap: HashMap<String, DishDetailBean> by lazy {
        HashMap()
    }

    private var usePointLastMemberRechargeAmount: Int? = 0
    private var usePointLastMemberUsePoints: Double? = 0.0
    private var usePointAuto: Boolean? = null

    init {

        // 根据离线状态切换数据策略
        viewModelScope.launch {
            offlineStateFlow.collect {
                if (it) {
                    toast("离线开销母")
                    dataStrategy = mLocalStrategy
                } else {
                    dataStrategy = mOnlineStrategy
                }
            }
        }
    }

    override fun initialState(): OrderMealViewState = OrderMealViewState()
}
