/*
 * Builds an add-dish request from the chosen size, flavor detail ids and the cart id held in
 * viewUiState, then posts it to addDish and returns the resulting ShoppingCar response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import java.util.ArrayList

suspend fun OrderMealViewModel.requestAddDish(sizeId: String, flavorDetailIdList: ArrayList<String>, qrCodeNo: String, isNecessityDish: Boolean): BaseResponse<ShoppingCar> {
        val baseRequestBody =     RequestBodyBuilder().put("sizeId",sizeId).put("flavorDetailIdList",flavorDetailIdList)
            .put("shopCarId",viewUiState.shopCarId?:"")

        // Optional keys are added only when they carry something: qrCodeNo when non-empty,
        // isNecessityDish only when true, so false is never sent.
        if(qrCodeNo.isNotEmpty()){
            baseRequestBody.put("qrCodeNo",qrCodeNo)
        }

        if(isNecessityDish){
            baseRequestBody.put("isNecessityDish",isNecessityDish)
        }

        return ApiManger.INSTANCE.baseApiService.addDish(baseRequestBody.build())

}
