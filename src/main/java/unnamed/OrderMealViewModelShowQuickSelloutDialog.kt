package unnamed

import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.net.ApiManger

/**
 * 查询菜品卡片，用于展示快捷估清弹窗
 * @param dish MenuDish   目标菜品
 * @return BaseResponse<LongPressShowDishCard>
 */
suspend   fun showQuickSelloutDialog(dish: MenuDish) = ApiManger.INSTANCE.baseApiService.longPressShowDishCard(dish.dishId)
