package com.talvilia.business.print.manage.viewmodel

import coil3.Image
import coil3.PlatformContext
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.target.Target
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.BillStyleSettingList
import com.talvilia.business.base.data.model.bean.print.BillTypeEnum
import com.talvilia.business.base.data.model.bean.print.BillTypeEnum.*
import com.talvilia.business.base.data.model.bean.print.PrintItemUiTemp
import com.talvilia.business.base.data.model.bean.print.PrintTemplateSetting
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

/**
 * View model for the bill style screen. Picks a bill style by type, copies template settings,
 * and loads and displays ticket templates.
 */
class BillStyleViewModel :
    BaseViewModel<BillStyleState, BillStyleIntent, BillStyleEvent>() {
    private var billStyleSettingList: BillStyleSettingList? = null
    private var qrCodeUrl: String? = null
    /**
     * Returns the setting held locally for the given bill type. Types not listed here give null.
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
     * Builds a new PrintTemplateSetting from copyValue() of each section of origin, so
     * objectSetting holds no references into origin. When origin is null, or a section is missing,
     * that section is set to null rather than left as before.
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
     * Returns the built-in default setting for the given bill type, used when a loaded template
     * has no template setting. Types not listed here give null.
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
     * Keeps the logo-visible flag in step with the image request: false while loading or on error,
     * true only once an image has arrived, and that image is then placed in ivShopLogo.
     */
    private inner class ShopLogoTarget(private val viewModel: BillStyleViewModel) : Target {
        override fun onStart(placeholder: Image?) {
            viewModel.uiState.tvShopLogoVisible.value = false
        }

        override fun onSuccess(result: Image) {
            viewModel.uiState.tvShopLogoVisible.value = true
            viewModel.uiState.ivShopLogo.value = result
        }

        override fun onError(error: Image?) {
            viewModel.uiState.tvShopLogoVisible.value = false
        }

    }

    /**
     * Shows the error message of a failed template save as a toast.
     */
    private fun saveTemplateError(it: AppException) {
        ToastManager.showToast(it.errorMsg)
    }

    /**
     * Accepts every item, so filtering with it keeps the whole list.
     */
    private fun filterUiTempListAll(it: PrintItemUiTemp): Boolean {
        return true
    }

    /**
     * Returns a copy of the item instead of the item itself, so changing the mapped list does not
     * alter the source items.
     */
    private fun mapUiTempListItem(it: PrintItemUiTemp): PrintItemUiTemp {
        return it.copy()
    }

    /**
     * Stores the list both on the view model and in Repository, so other parts of the app read the
     * same ticket setting list. qrCodeUrl is replaced on every load, including with null when the
     * list has no QR code.
     */
    private fun onTicketTemplateListLoaded(viewModel: BillStyleViewModel, it: BillStyleSettingList) {
        viewModel.billStyleSettingList = it
        Repository.setTicketSettingList(it)
        // The logo is loaded only when the list carries a URL; with no URL, tvShopLogoVisible and
        // ivShopLogo keep their previous values.
        it.shopLogo?.let {
            fsLogger.debug("url->$it")
            val shopLogoRequest = ImageRequest.Builder(
                PlatformContext.INSTANCE
            )
                .data(it)
                .target(
                    viewModel.ShopLogoTarget(viewModel)
                )
                .build()

            // A new ImageLoader is built for each list load, and its result is delivered through
            // ShopLogoTarget.
            ImageLoader.Builder(PlatformContext.INSTANCE).build().enqueue(shopLogoRequest)
        }
        viewModel.qrCodeUrl = it.qrCode
    }

    private fun onTicketTemplateListError(it: AppException) {
        fsLogger.debug(it.message)
    }

    private fun onTicketTemplateDetailLoaded(
        viewModel: BillStyleViewModel,
        billTypeEnum: BillTypeEnum,
        it: BillStyleSetting
    ) {
        // A detail without its own template gets an independent copy of the type's default
        // template, so later edits to this detail never reach the shared default object.
        if (it.templateSetting == null) {
            val backDefault = viewModel.getBackDefault(billTypeEnum)
            viewModel.copyTemplateSetting(it, backDefault?.templateSetting)
        }
        viewModel.uiState.billStyleSettingData.value = it
        // toString() on a null slogan, address or phone yields the text "null", which is what the
        // view then shows.
        viewModel.uiState.tvSlogan.value = it.slogan.toString()
        viewModel.uiState.tvShopAddress.value = it.shopAddress.toString()
        viewModel.uiState.tvShopPhone.value = it.shopPhone.toString()
        viewModel.initTempList(billTypeEnum)
    }

    private fun onTicketTemplateDetailError(
        viewModel: BillStyleViewModel,
        billTypeEnum: BillTypeEnum,
        it: AppException
    ) {
        fsLogger.debug(it.message)
        // When the detail request fails, the screen falls back to the setting held locally for
        // this type. Types not covered by getSettingByType give null, and then the UI state is
        // left unchanged and initTempList is not called.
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
