/*
 * Defines one-off UI events for the order-meal screen: a navigation route, or a member search
 * result that may be null.
 */
package unnamed

import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import java.util.ArrayList

sealed class OrderMealEvent:UiEvent{

    //路由跳转
    data class Nav(val routerUrl: String):OrderMealEvent()

    //会员搜索列表
    data class MemberSearchListResult(val memberInfoList:ArrayList<MemberInfo>?):OrderMealEvent()

}
