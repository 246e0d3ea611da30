/*
 * Drives the bill style settings screen: it loads the bill template list and the detail for the
 * selected bill type through request(), puts the results into uiState and viewUiState, lets the
 * user edit per-section print items, and saves the edited template. Loading runs as a chain.
 * getTicketTemplateList stores the list and starts the shop logo load, refills
 * billStyleSettingList, then fetches the detail for viewUiState.selectTypeEnum. The detail
 * callback fills billStyleSettingData, the slogan, address and phone text, and the section lists.
 * Edits are made on the BillStyleSetting held in billStyleSettingData, and a successful save
 * reruns the whole chain.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateList
import moe.tlaster.precompose.viewmodel.viewModelScope

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.print.BillStyleSettingList
import com.talvilia.business.base.data.model.bean.print.BillTypeEnum
import com.talvilia.business.base.data.model.bean.print.PrintItemUiTemp
import com.talvilia.business.base.data.model.bean.print.PrintTemplateSetting
import com.talvilia.views.toast.ToastManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.jetbrains.skia.Bitmap

import coil3.Image
import coil3.PlatformContext
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.target.Target
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.BillTypeEnum.*
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.logging.fsLogger
import unnamed.updateElement

/**
 * Results land in uiState and viewUiState; the screen calls the public methods below directly.
 */
class BillStyleViewModel : BaseViewModel<BillStyleState, BillStyleIntent, BillStyleEvent>() {

    /**
     * Membership feeds the show or unsupported decision in getTicketTemplateDetail; TAG is listed
     * here, but that check still marks it unsupported.
     */
    val currentSupportTicketType: List<BillTypeEnum> = arrayListOf(
        BillTypeEnum.CASH_SETTLE,
        BillTypeEnum.CASH_PRE,
        BillTypeEnum.CASH_CUSTOMER,
        BillTypeEnum.TAG,
        BillTypeEnum.TAG_WAIMAI
    )
    /**
     * Cash, kitchen and tag bill types are grouped in separate lists; a type may also appear in
     * currentSupportTicketType.
     */
    val cashBillTypeList: List<BillTypeEnum> = arrayListOf(
        BillTypeEnum.CASH_SETTLE,
        BillTypeEnum.CASH_PRE,
        BillTypeEnum.CASH_CUSTOMER,
        BillTypeEnum.CASH_REFUND,
        BillTypeEnum.CASH_WAIMAI_CUSTOMER,
        BillTypeEnum.CASH_WAIMAI_MERCHANT,
        BillTypeEnum.CASH_DEPOSIT_CERTIFICATE,
        BillTypeEnum.CASH_DEPOSIT_REFUND_CERTIFICATE,
        BillTypeEnum.CASH_PRE_ORDER,
    )
    val cookBillTypeList: List<BillTypeEnum> = arrayListOf(
        BillTypeEnum.KITCHEN_WHOLE,
        BillTypeEnum.KITCHEN_REFUND,
        BillTypeEnum.KITCHEN_URGE,
        BillTypeEnum.KITCHEN_SERVER,
        BillTypeEnum.KITCHEN_CHANGE_DISH,
        BillTypeEnum.KITCHEN_CHANGE_TABLE,
        BillTypeEnum.KITCHEN_WAIMAI,
        BillTypeEnum.KITCHEN_WAIMAI_URGE,
        BillTypeEnum.KITCHEN_WAIMAI_REFUND,
        BillTypeEnum.KITCHEN_TAKEOUT,
    )
    val tagBillTypeList: List<BillTypeEnum> = arrayListOf(
        BillTypeEnum.TAG,
        BillTypeEnum.TAG_WAIMAI,
    )

    var shopLogoBitmap: Bitmap? = null
    /**
     * Set from the loaded template list; a list without a QR code sets it back to null.
     */
    var qrCodeUrl: String? = null
    /**
     * The last template list received, also handed to Repository in onTicketTemplateListLoaded.
     */
    var billStyleSettingList: BillStyleSettingList? = null

    /**
     * Saving is refused outright when all four dish price or count columns are marked for
     * printing.
     */
    fun confirm() {
        if (checkDishSelectedIsFour()) return
        // The new PrintTemplateSetting reuses the section objects of the current data as they are,
        // so it holds whatever edits were made on them through the section lists.
        val ticketTemplateSetting = PrintTemplateSetting(
            baseSetting = uiState.billStyleSettingData.value?.templateSetting?.baseSetting,
            dishSetting = uiState.billStyleSettingData.value?.templateSetting?.dishSetting,
            discountSetting = uiState.billStyleSettingData.value?.templateSetting?.discountSetting,
            bottomSetting = uiState.billStyleSettingData.value?.templateSetting?.bottomSetting,
            settlementSetting = uiState.billStyleSettingData.value?.templateSetting?.settlementSetting,
            deliveryAndRefundSetting = uiState.billStyleSettingData.value?.templateSetting?.deliveryAndRefundSetting,
            payInfoSetting = uiState.billStyleSettingData.value?.templateSetting!!.payInfoSetting,
            barCodeSetting = uiState.billStyleSettingData.value?.templateSetting!!.barCodeSetting,
            refundInfoSetting = uiState.billStyleSettingData.value?.templateSetting?.refundInfoSetting,
            queryParamSetting = uiState.billStyleSettingData.value?.templateSetting?.queryParamSetting,
            collectStatSetting = uiState.billStyleSettingData.value?.templateSetting?.collectStatSetting,
            orderInfoSetting = uiState.billStyleSettingData.value?.templateSetting?.orderInfoSetting
        )
        // The three text values come from the uiState fields rather than the setting object, so
        // edits typed into those fields are what gets saved.
        saveTemplate(
            uiState.tvSlogan.value,
            uiState.tvShopAddress.value, uiState.tvShopPhone.value,
            ticketTemplateSetting
        )
    }

    private fun saveTemplate(
        slogan: String, shopAddress: String, shopPhone: String,
        templateSetting: PrintTemplateSetting
    ) {
        // The current setting object is captured before the request starts, and the save sends
        // that object together with the new template.
        val ticketStyleSetting = uiState.billStyleSettingData.value
        // On success, the list is reloaded, which also reloads the detail for the selected type,
        // so the screen shows what the server now stores; on failure, nothing local is rolled
        // back.
        request({
            saveTemplateAction(ticketStyleSetting, slogan, shopAddress, shopPhone, templateSetting)
        }, success = {
            ToastManager.showToast("保存成功")
            getTicketTemplateList()
        }, error = {
            this.apiServerException("保存小票信息失败", it)
        }, isShowDialog = true)
    }

    /**
     * 判断 菜品配置中:单价、数量、小计、优惠价,是否选中时间超过3个
     * 当超过3个时，弹出提示,并返回true,否则返回 false
     */
    private fun checkDishSelectedIsFour(): Boolean {
        // Only these four dish columns are counted; other dish items are not limited.
        val printDishSetting = uiState.billStyleSettingData.value!!.templateSetting!!.dishSetting
        val tableTitleView = arrayOf(
            printDishSetting?.unitPrice,
            printDishSetting?.subtotal,
            printDishSetting?.coupon,
            printDishSetting?.count
        )
        // Example: unitPrice, subtotal and coupon printed with count off gives 3, which is
        // allowed; all four on gives 4, which is refused. A missing item or a null isPrint counts
        // as off.
        var countSelected = 0
        tableTitleView.forEach {
            if (it?.isPrint == true) {
                countSelected += 1
            }
        }
        if (countSelected > 3) {
            ToastManager.showToast("单价、数量、小计、优惠价最多只能打印3个，请先取消勾选一个再进行勾选")
            return true
        }
        return false
    }

    /**
     * 恢复默认模板
     */
    fun setBackDefault() {
        val ticketTypeEnum = viewUiState.selectTypeEnum
        // With no detail loaded, for example after a failed detail request, the restore does
        // nothing.
        val currentTicketStyleSetting = uiState.billStyleSettingData.value ?: return
        // Types without a default case fall to null, and copyTemplateSetting then sets every
        // section to null.
        val backDefaultTicketStyleSetting = getBackDefault(ticketTypeEnum)
        copyTemplateSetting(
            currentTicketStyleSetting,
            backDefaultTicketStyleSetting?.templateSetting
        )
        // The same object is written back and the section lists are rebuilt from it; nothing is
        // stored on the server until confirm saves.
        uiState.billStyleSettingData.value = currentTicketStyleSetting
        initTempList(ticketTypeEnum)
    }

    /**
     * 切换当前打印票据类型
     */
    fun selectTicketType(ticketType: BillTypeEnum) {
        val lastTicketType = viewUiState.selectTypeEnum
        // Choosing the type that is already selected sends no request.
        if (lastTicketType != ticketType) {
            viewUiState.selectTypeEnum = ticketType
            //调用获取这个模板的 详细信息
            getTicketTemplateDetail(viewUiState.selectTypeEnum)
        }
    }

    fun updateUiTempList(index: Int, item: PrintItemUiTemp) {
        // Indexes 0 to 11 pick one section list each; any other index gets a new empty list that
        // nothing else holds.
        val dataList = when (index) {
            0 -> {
                uiState.baseUiTempList
            }

            1 -> {
                uiState.dishUiTempList
            }

            2 -> {
                uiState.discountUiTempList
            }

            3 -> {
                uiState.settlementUiTempList
            }

            4 -> {
                uiState.deliveryAndRefundUiTempList
            }

            5 -> {
                uiState.payInfoUiTempList
            }

            6 -> {
                uiState.barCodeUiTempList
            }

            7 -> {
                uiState.refundInfoUiTempList
            }

            8 -> {
                uiState.queryParamUiTempList
            }

            9 -> {
                uiState.collectStatUiTempList
            }

            10 -> {
                uiState.orderInfoUiTempList
            }

            11 -> {
                uiState.bottomUiTempList
            }

            else -> {
                SnapshotStateList<PrintItemUiTemp>()
            }
        }
        dataList.updateElement({ true }) { it }
        // The row's size and print values are written into the object referenced by itemUiTemp,
        // which is how a row edit reaches the template that confirm saves; a null itemUiTemp skips
        // both writes.
        item.itemUiTemp?.size = item.size
        item.itemUiTemp?.print = item.print
        // Flipping this flag gives observers a changed value even when no list reference has
        // changed.
        uiState.tempHelpRefresh.value = !uiState.tempHelpRefresh.value
    }

    /**
     * 获取固定模板编码
     */
    fun getTicketTemplateList() {
        request(block = {
            getTicketTemplateListAction()
        }, success = {
            onTicketTemplateListLoaded(this@BillStyleViewModel, it)
            uiState.billStyleSettingList.clear()
            CoroutineScope(Dispatchers.Default).launch {
                uiState.billStyleSettingList.addAll(transferDefaultTemplateCode(it))
                //获取票据模板详细信息
                getTicketTemplateDetail(viewUiState.selectTypeEnum)
            }
        }, error = {
            this.apiServerException("模板编码获取失败", it)
        }, isShowDialog = true)
    }

    /**
     * 根据模板编码 获取对应的详细模板编码
     */
    fun getTicketTemplateDetail(billTypeEnum: BillTypeEnum) {
        request(block = {
            getTicketTemplateDetailAction(billTypeEnum)
        }, success = {
            viewModelScope.launch {
                // Data, slogan/address/phone and section lists; a detail with no template of its own
                // starts from a copy of the type's default.
                onTicketTemplateDetailLoaded(this@BillStyleViewModel, billTypeEnum, it)
                viewUiState.selectTypeEnum = billTypeEnum
                // Examples: CASH_SETTLE is listed and is not TAG, so show is false and the state
                // is SHOW_TEMPLATE. KITCHEN_WHOLE is not listed, so show is true and the state is
                // UNSUPPORTED. TAG gives UNSUPPORTED despite being listed.
                val show = (billTypeEnum == BillTypeEnum.TAG) || (!currentSupportTicketType.contains(
                    billTypeEnum
                ))
                viewUiState.showTemplate.value = show
                viewUiState.ticketTemplateShowStateEnum.value =
                    if (show) TicketTemplateShowStateEnum.UNSUPPORTED else TicketTemplateShowStateEnum.SHOW_TEMPLATE
            }
        }, error = {
            this.apiServerException("模板详细信息 获取失败", it)
            viewModelScope.launch {
                // The data is cleared on failure, so setBackDefault returns early until a detail
                // loads, and the state becomes HIDE_TEMPLATE rather than UNSUPPORTED.
                uiState.billStyleSettingData.value = null
                viewUiState.showTemplate.value = true
                viewUiState.selectTypeEnum = billTypeEnum
                viewUiState.ticketTemplateShowStateEnum.value =
                    TicketTemplateShowStateEnum.HIDE_TEMPLATE
            }
        }, isShowDialog = true)
    }

    /**
     * Maps a bill type to its current setting from BillSettingUtil; types without a case, such as
     * TAKEOUT kitchen bills, give null.
     */
    private fun getSettingByType(billTypeEnum: BillTypeEnum): BillStyleSetting? {
        return when (billTypeEnum) {
            CASH_SETTLE -> BillSettingUtil.getCashSettleSetting()
            CASH_PRE -> BillSettingUtil.getCashPreSetting()
            CASH_CUSTOMER -> BillSettingUtil.getCashCustomerSetting()
            CASH_REFUND -> BillSettingUtil.getCashRefundSetting()
            KITCHEN_WHOLE -> BillSettingUtil.getKitchenWholeSetting()
            KITCHEN_REFUND -> BillSettingUtil.getKitchenRefundSetting()
            KITCHEN_URGE -> BillSettingUtil.getKitchenUrgeSetting()
            KITCHEN_SERVER -> BillSettingUtil.getKitchenServerSetting()
            KITCHEN_CHANGE_DISH -> BillSettingUtil.getKitchenChangeDishSetting()
            KITCHEN_CHANGE_TABLE -> BillSettingUtil.getKitchenChangeTableSetting()
            CASH_WAIMAI_CUSTOMER -> BillSettingUtil.getWaimaiCustomerSetting()
            CASH_WAIMAI_MERCHANT -> BillSettingUtil.getWaimaiMerchantSetting()
            CASH_DEPOSIT_CERTIFICATE -> BillSettingUtil.getDepositSetting()
            CASH_DEPOSIT_REFUND_CERTIFICATE -> BillSettingUtil.getDepositRefundSetting()
            CASH_PRE_ORDER -> BillSettingUtil.getPreOrderSetting()
            BUSINESS_COLLECTION_STAT -> BillSettingUtil.getBusinessCollectStatSetting()
            KITCHEN_WAIMAI -> BillSettingUtil.getWaimaiKitchenSetting()
            KITCHEN_WAIMAI_URGE -> BillSettingUtil.getWaimaiKitchenUrgeSetting()
            KITCHEN_WAIMAI_REFUND -> BillSettingUtil.getWaimaiKitchenRefundSetting()
            BillTypeEnum.TAG -> BillSettingUtil.getTagSetting()
            TAG_WAIMAI -> BillSettingUtil.getWmTagSetting()
            else -> null
        }
    }

    /**
     * Replaces the whole templateSetting of objectSetting. Each section comes from origin's
     * copyValue(), and a null origin or a null section leaves that slot null.
     */
    private fun copyTemplateSetting(objectSetting: BillStyleSetting, origin: PrintTemplateSetting?) {
        val baseSetting = origin?.baseSetting?.copyValue()
        val dishSetting = origin?.dishSetting?.copyValue()
        val discountSetting = origin?.discountSetting?.copyValue()
        val bottomSetting = origin?.bottomSetting?.copyValue()
        val settlementSetting = origin?.settlementSetting?.copyValue()
        val deliveryAndRefundSetting = origin?.deliveryAndRefundSetting?.copyValue()
        val payInfoSetting = origin?.payInfoSetting?.copyValue()
        val barCodeSetting = origin?.barCodeSetting?.copyValue()
        val refundInfoSetting = origin?.refundInfoSetting?.copyValue()
        val queryParamSetting = origin?.queryParamSetting?.copyValue()
        val collectStatSetting = origin?.collectStatSetting?.copyValue()
        val orderInfoSetting = origin?.orderInfoSetting?.copyValue()
        // The arguments are positional, so their order must match PrintTemplateSetting's
        // constructor.
        objectSetting.templateSetting = PrintTemplateSetting(
            baseSetting,
            dishSetting,
            discountSetting,
            bottomSetting,
            settlementSetting,
            deliveryAndRefundSetting,
            payInfoSetting,
            barCodeSetting,
            refundInfoSetting,
            queryParamSetting,
            collectStatSetting,
            orderInfoSetting
        )
    }

    /**
     * Same cases as getSettingByType, but it returns BillSettingUtil's default settings; it feeds
     * both restoring defaults and filling a detail that has no template.
     */
    private fun getBackDefault(billTypeEnum: BillTypeEnum): BillStyleSetting? {
        return when (billTypeEnum) {
            CASH_SETTLE -> BillSettingUtil.getCashSettleDefaultSetting()
            CASH_PRE -> BillSettingUtil.getCashPreDefaultSetting()
            CASH_CUSTOMER -> BillSettingUtil.getCashCustomerDefaultSetting()
            CASH_REFUND -> BillSettingUtil.getCashRefundDefaultSetting()
            KITCHEN_WHOLE -> BillSettingUtil.getKitchenWholeDefaultSetting()
            KITCHEN_REFUND -> BillSettingUtil.getKitchenRefundDefaultSetting()
            KITCHEN_URGE -> BillSettingUtil.getKitchenUrgeDefaultSetting()
            KITCHEN_SERVER -> BillSettingUtil.getKitchenServerDefaultSetting()
            KITCHEN_CHANGE_DISH -> BillSettingUtil.getKitchenChangeDishDefaultSetting()
            KITCHEN_CHANGE_TABLE -> BillSettingUtil.getKitchenChangeTableDefaultSetting()
            CASH_WAIMAI_CUSTOMER -> BillSettingUtil.getWaimaiCustomerDefaultSetting()
            CASH_WAIMAI_MERCHANT -> BillSettingUtil.getWaimaiMerchantDefaultSetting()
            CASH_DEPOSIT_CERTIFICATE -> BillSettingUtil.getDepositCertificateDefaultSetting()
            CASH_DEPOSIT_REFUND_CERTIFICATE -> BillSettingUtil.getDepositRefundCertificateDefaultSetting()
            CASH_PRE_ORDER -> BillSettingUtil.getPreOrderDefaultSetting()
            BUSINESS_COLLECTION_STAT -> BillSettingUtil.getBusinessCollectStatDefaultSetting()
            KITCHEN_WAIMAI -> BillSettingUtil.getWaimaiKitchenDefaultSetting()
            KITCHEN_WAIMAI_URGE -> BillSettingUtil.getWaimaiKitchenUrgeDefaultSetting()
            KITCHEN_WAIMAI_REFUND -> BillSettingUtil.getWaimaiKitchenRefundDefaultSetting()
            BillTypeEnum.TAG -> BillSettingUtil.getTagDefaultSetting()
            TAG_WAIMAI -> BillSettingUtil.getTagWaimaiDefaultSetting()
            else -> null
        }
    }

    override fun initialState(): BillStyleState {
        return BillStyleState()
    }

    override suspend fun handleIntent(intent: BillStyleIntent, state: BillStyleState) {
        TODO("Not yet implemented")
    }

    /**
     * A coil Target for the shop logo: the visibility flag is off while loading and after an
     * error, and on only once an image arrives.
     */
    private inner class ShopLogoTarget(private val viewModel: BillStyleViewModel) : Target {
        override fun onStart(placeholder: Image?) {
            viewModel.uiState.tvShopLogoVisible.value = false
        }

        override fun onSuccess(result: Image) {
            viewModel.uiState.tvShopLogoVisible.value = true
            // The image is stored alongside the flag; onStart and onError clear only the flag, not
            // an earlier image.
            viewModel.uiState.ivShopLogo.value = result
        }

        override fun onError(error: Image?) {
            viewModel.uiState.tvShopLogoVisible.value = false
        }

    }

    private fun saveTemplateError(error: AppException) {
        ToastManager.showToast(error.errorMsg)
    }

    private fun filterUiTempListAll(item: PrintItemUiTemp): Boolean {
        return true
    }

    private fun mapUiTempListItem(item: PrintItemUiTemp): PrintItemUiTemp {
        return item.copy()
    }

    /**
     * Records the list in this view model and in Repository, starts the logo load when the list
     * has a logo, and takes its QR code URL.
     */
    private fun onTicketTemplateListLoaded(viewModel: BillStyleViewModel, settingList: BillStyleSettingList) {
        viewModel.billStyleSettingList = settingList
        Repository.setTicketSettingList(settingList)
        settingList.shopLogo?.let {
            fsLogger.debug("url->$it")
            val shopLogoRequest = ImageRequest.Builder(
                PlatformContext.INSTANCE
            )
                .data(it)
                .target(
                    viewModel.ShopLogoTarget(viewModel)
                )
                .build()

            // A new ImageLoader is built for each list load; enqueue does not wait for the image,
            // which arrives later through ShopLogoTarget.
            ImageLoader.Builder(PlatformContext.INSTANCE).build().enqueue(shopLogoRequest)
        }
        viewModel.qrCodeUrl = settingList.qrCode
    }

    private fun onTicketTemplateListError(error: AppException) {
        fsLogger.debug(error.message)
    }

    private fun onTicketTemplateDetailLoaded(
        viewModel: BillStyleViewModel,
        billTypeEnum: BillTypeEnum,
        it: BillStyleSetting
    ) {
        // A detail without its own template is given a copy of the default for its type before
        // anything reads it.
        if (it.templateSetting == null) {
            val backDefault = viewModel.getBackDefault(billTypeEnum)
            viewModel.copyTemplateSetting(it, backDefault?.templateSetting)
        }
        // The data is set before initTempList runs, and the text fields are set from the same
        // object.
        viewModel.uiState.billStyleSettingData.value = it
        // A null slogan, address or phone is shown as empty text.
        viewModel.uiState.tvSlogan.value = it.slogan ?: ""
        viewModel.uiState.tvShopAddress.value = it.shopAddress ?: ""
        viewModel.uiState.tvShopPhone.value = it.shopPhone ?: ""
        viewModel.initTempList(billTypeEnum)
    }

    private fun onTicketTemplateDetailError(
        viewModel: BillStyleViewModel,
        billTypeEnum: BillTypeEnum,
        it: AppException
    ) {
        // Falls back to the type's current setting from BillSettingUtil; when the type has none,
        // only the log line happens.
        fsLogger.debug(it.message)
        val settingByType = viewModel.getSettingByType(billTypeEnum)
        settingByType?.let { itTemp ->
            viewModel.uiState.billStyleSettingData.value = itTemp
            viewModel.uiState.tvSlogan.value = itTemp.slogan.toString()
            viewModel.uiState.tvShopAddress.value =
                itTemp.shopAddress.toString()
            viewModel.uiState.tvShopPhone.value = itTemp.shopPhone.toString()
            viewModel.initTempList(billTypeEnum)
        }
    }
}
