package com.talvilia.business.login

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkType
import com.talvilia.business.base.net.ApiManger

// 退菜原因列表
suspend fun fetchRefundDishReasons() = ApiManger.INSTANCE.baseApiService.getRemarkList(RemarkType.REFUND_REMARK.typeInt)
