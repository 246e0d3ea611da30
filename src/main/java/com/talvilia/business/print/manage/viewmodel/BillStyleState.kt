/*
 * Holds the screen state for editing bill print styles. Plain Boolean and Int fields record which
 * bill category (receipt, kitchen ticket or label) and which of its sections are expanded or
 * selected. Each section also keeps an observable list of PrintItemUiTemp rows. MutableState
 * fields hold the loaded BillStyleSetting, the shop slogan, address and phone, the logo, and the
 * template-prompt flags. The store's available templates sit in billStyleSettingList. It
 * implements UiState, so it can be passed wherever the shared base UI layer expects a state
 * object.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.BillTypeEnum
import com.talvilia.business.base.data.model.bean.print.PrintItemUiTemp

/**
 * Only the MutableState and SnapshotStateList fields are observed by Compose. Reassigning a plain
 * var such as isKitchenExpend or isTicketSelectIndex does not by itself cause recomposition.
 * Flipping tempHelpRefresh, for example from false to true, forces readers of that state to
 * recompose and pick up those plain values. Because this is a data class, copy() passes the same
 * MutableState and list instances to the new object, so edits through either object reach both. At
 * defaults, only the receipt group is expanded, every section list is empty, and the template
 * prompt is hidden.
 */
data class BillStyleState(

    /**
     *  ==================订单小票部分==================
     * */
    /**展开*/
    var isTicketExpend: Boolean = true,

    /**厨房单*/
    var isKitchenExpend: Boolean = false,

    /**标签*/
    var isLabelExpend: Boolean = false,

    /**小票选择项*/
    var isTicketSelectIndex: Int = 0,

    /**厨房单选择项*/
    var isKitchenSelectIndex: Int = 0,

    /**标签选择项*/
    var isLabelSelectIndex: Int = 0,

    /**上一次的操作*/
    var isLastOpt: Int = 0,

    /**订单小票*/
    var selectTypeEnum: BillTypeEnum = BillTypeEnum.CASH_SETTLE,

    /**基础信息栏目*/
    var isBaseExpend: Boolean = true,
    var baseUiTempList: SnapshotStateList<PrintItemUiTemp> = mutableStateListOf(),

    /**菜品栏目*/
    var isDishExpend: Boolean = true,
    var dishUiTempList: SnapshotStateList<PrintItemUiTemp> = mutableStateListOf(),

    /**优惠栏目*/
    var isDiscountExpend: Boolean = true,
    var discountUiTempList: SnapshotStateList<PrintItemUiTemp> = mutableStateListOf(),

    /**底部栏目*/
    var isBottomExpend: Boolean = true,
    var bottomUiTempList: SnapshotStateList<PrintItemUiTemp> = mutableStateListOf(),

    /**结算栏目*/
    var isSettlementExpend: Boolean = true,
    var settlementUiTempList: SnapshotStateList<PrintItemUiTemp> = mutableStateListOf(),

    /**配送退款信息*/
    var isDeliveryAndRefundExpend: Boolean = true,
    var deliveryAndRefundUiTempList: SnapshotStateList<PrintItemUiTemp> = mutableStateListOf(),

    /**支付信息栏目*/
    var isPayInfoExpend: Boolean = true,
    var payInfoUiTempList: SnapshotStateList<PrintItemUiTemp> = mutableStateListOf(),
    /**
     *  ==================订单小票部分==================
     * */

    /**
     *  ==================厨房单部分==================
     * */
    /**二维码设置栏目*/
    var isBarCodeSettingExpend: Boolean = true,
    var barCodeUiTempList: SnapshotStateList<PrintItemUiTemp> = mutableStateListOf(),

    /**退款信息设置栏目*/
    var isRefundInfoSettingExpend: Boolean = true,
    var refundInfoUiTempList: SnapshotStateList<PrintItemUiTemp> = mutableStateListOf(),

    /**查询参数设置栏目*/
    var isQueryParamSettingExpend: Boolean = true,
    var queryParamUiTempList: SnapshotStateList<PrintItemUiTemp> = mutableStateListOf(),

    /**汇总统计设置栏目*/
    var isCollectStatSettingExpend: Boolean = true,
    var collectStatUiTempList: SnapshotStateList<PrintItemUiTemp> = mutableStateListOf(),

    /**订单信息设置栏目*/
    var isOrderInfoSettingExpend: Boolean = true,
    var orderInfoUiTempList: SnapshotStateList<PrintItemUiTemp> = mutableStateListOf(),
    /**
     *  ==================厨房单部分==================
     * */

    /**上一次的操作配置*/
    var billStyleSettingData: MutableState<BillStyleSetting?> = mutableStateOf(null),

    /**口号*/
    var tvSlogan: MutableState<String> = mutableStateOf(""),
    /**门店地址*/
    var tvShopAddress: MutableState<String> = mutableStateOf(""),
    /**门店电话*/
    var tvShopPhone: MutableState<String> = mutableStateOf(""),

    /**方便触发重组*/
    var tempHelpRefresh: MutableState<Boolean> = mutableStateOf(false),

    /**门店的票据模板*/
    var billStyleSettingList: SnapshotStateList<BillStyleSetting> = mutableStateListOf(),
    /**是否显示不支持/无模板的提示*/
    var showTemplate: MutableState<Boolean> = mutableStateOf(false),
    var ticketTemplateShowStateEnum: MutableState<TicketTemplateShowStateEnum> =
        mutableStateOf(TicketTemplateShowStateEnum.HIDE_TEMPLATE),
    /**门店logo*/
    var tvShopLogoVisible: MutableState<Boolean> = mutableStateOf(false),
    var ivShopLogo: MutableState<coil3.Image?> = mutableStateOf(null)
) : UiState
