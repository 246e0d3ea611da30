/*
 * Builds a refund request from the view model's cart id and selected dishes and posts it through
 * the shared API service. The server's updated cart comes back as the result.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody

// 退菜
suspend fun refundDish(isRefundDish: Boolean,count: Int?,viewModel: OrderMealViewModel, printFlag: Boolean, remark: Ref.ObjectRef<String>,  reduceStock: Boolean,tableDishCountList:ArrayList<DishAllocationInfo>?): BaseResponse<ShoppingCar> {
    val map: RequestBody = RequestBodyBuilder()
        .put("isRefundDish", isRefundDish)
        .put("count", count?:viewModel.viewUiState.currentSelectDish?.count?:1)
        .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        .put("printFlag", printFlag)
        .put("remark", remark.element)
        .apply {
            // reduceStock is sent only when refundDishSellOutSetting equals 3; otherwise the
            // argument is dropped.
            if (UserManager.baseSetting?.refundDishSellOutSetting == 3){
                put("reduceStock", reduceStock)
            }
            tableDishCountList?.let {
                put("tableDishCountList", tableDishCountList)
            }
            // Batch mode sends every batch-selected dish id, or an empty list if none; otherwise
            // it sends one id, empty when nothing is selected.
            if (viewModel.viewUiState.batchState) {
                put("ids", viewModel.viewUiState.batchSelectedDishList?.map { it.id } ?: ArrayList<String>())
            } else {
                put("ids", arrayListOf(viewModel.viewUiState.currentSelectDish?.id ?: ""))
            }
        }.build()
    return ApiManger.INSTANCE.baseApiService.refundDish(map)
}
