/*
 * Turns a loaded bill-style template into the editable rows of the screen and prepares the
 * template list. initTempList reads the template setting from the view model's state and rebuilds
 * each of twelve section lists through fill. fill uses reflection to pick out the item-setting
 * fields of a section, and initTempList then flips a refresh flag. transferDefaultTemplateCode
 * gives each template the shop-level values it lacks. apiServerException reports a failed call
 * both in the log and as a toast.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.BillStyleSettingList
import com.talvilia.business.base.data.model.bean.print.BillTypeEnum
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemUiTemp
import com.talvilia.business.base.net.AppException
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

/**
 * 票据模板的展示状态
 */
enum class TicketTemplateShowStateEnum { SHOW_TEMPLATE, UNSUPPORTED, HIDE_TEMPLATE }

/**
 * Fills the twelve section lists of the screen from the loaded template of [billTypeEnum]: one row per
 * item setting the section holds. Each row keeps its setting as itemUiTemp, so an edit in the row is
 * written through to the template that confirm() saves.
 */
fun BillStyleViewModel.initTempList(billTypeEnum: BillTypeEnum) {
    // When no data is loaded or it has no templateSetting, every section is null, so each list
    // below is only cleared and stays empty.
    val setting = uiState.billStyleSettingData.value?.templateSetting
    fsLogger.debug("initTempList $billTypeEnum")
    with(uiState) {
        fill(baseUiTempList, setting?.baseSetting)
        fill(dishUiTempList, setting?.dishSetting)
        fill(discountUiTempList, setting?.discountSetting)
        fill(settlementUiTempList, setting?.settlementSetting)
        fill(deliveryAndRefundUiTempList, setting?.deliveryAndRefundSetting)
        fill(payInfoUiTempList, setting?.payInfoSetting)
        fill(barCodeUiTempList, setting?.barCodeSetting)
        fill(refundInfoUiTempList, setting?.refundInfoSetting)
        fill(queryParamUiTempList, setting?.queryParamSetting)
        fill(collectStatUiTempList, setting?.collectStatSetting)
        fill(orderInfoUiTempList, setting?.orderInfoSetting)
        fill(bottomUiTempList, setting?.bottomSetting)
        // The flag is flipped rather than set, so every call changes its value and notifies
        // whatever reads it, even when the lists end up identical.
        tempHelpRefresh.value = !tempHelpRefresh.value
    }
}

/** The section's item settings in declaration order, titled by their field name; absent items are left out. */
private fun fill(list: SnapshotStateList<PrintItemUiTemp>, section: Any?) {
    // Clearing first keeps a reload from duplicating rows, and leaves the list empty for a null
    // section.
    list.clear()
    section ?: return
    // Reflection reads the fields declared on the section's own class, not inherited ones. Only
    // fields typed exactly as PrintItemSetting become rows. isAccessible lets it read private
    // fields.
    section.javaClass.declaredFields.filter { it.type == PrintItemSetting::class.java }.forEach { field ->
        field.isAccessible = true
        (field.get(section) as PrintItemSetting?)?.let {
            // A null field is skipped. The row carries the field name as its title, copies print,
            // size and editFlag, and keeps a reference to the setting object itself.
            list.add(PrintItemUiTemp(field.name, it.print, it.size, it.editFlag, it))
        }
    }
}

/**
 * The shop's templates as the list shows them: each template carries the shop's logo, address, phone
 * and QR code where it has none of its own.
 */
fun transferDefaultTemplateCode(list: BillStyleSettingList): List<BillStyleSetting> =
    list.templateList.orEmpty().map {
        // Template values win, and the list-level value is used only where the template's is null.
        // For example, a template with no phone but a list phone gets the list phone; if both are
        // null it stays null. A null template list gives an empty result.
        it.copy(
            shopId = it.shopId ?: list.shopId,
            shopLogo = it.shopLogo ?: list.shopLogo,
            shopAddress = it.shopAddress ?: list.shopAddress,
            shopPhone = it.shopPhone ?: list.shopPhone,
            qrCode = it.qrCode ?: list.qrCode
        )
    }

/** Shows a failed template call as "<what failed>: <server message>". */
fun BillStyleViewModel.apiServerException(message: String, e: AppException) {
    // The same server message goes to the debug log and, prefixed with the caller's text, to the
    // toast.
    fsLogger.debug("$message ${e.errorMsg}")
    ToastManager.showToast("$message: ${e.errorMsg}")
}
