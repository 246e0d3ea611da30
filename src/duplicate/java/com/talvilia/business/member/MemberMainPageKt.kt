/*
 * Builds the member screen: a top bar with two tabs above either the member list or the
 * trading-detail page, plus the member dialogs, all driven by one MemberPageViewModel. The view
 * model is created once for this composition entry, handed to descendants through MemberViewModel,
 * and started once by memberPageEffect with the navigation arguments. viewUiState.showDialog
 * selects at most one main dialog. Confirmation, password, birthday, scan-pay, result and coupon
 * overlays each follow their own flag or nullable field, so they can appear on top of a main
 * dialog. State changes here happen only through view-model calls or by assigning a copied
 * viewUiState.
 */
package com.talvilia.business.member

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.member.dialog.AddCashSuccessDialog
import com.talvilia.business.member.dialog.AddMemberDialog
import com.talvilia.business.member.dialog.BindingMembershipCardDialog
import com.talvilia.business.member.dialog.BirthdaySelectDialog
import com.talvilia.business.member.dialog.CancelMembershipDialog
import com.talvilia.business.member.dialog.CouponDetailDialog
import com.talvilia.business.member.dialog.CustomRechargeDialog
import com.talvilia.business.member.dialog.EditMemberDialog
import com.talvilia.business.member.dialog.MemberAddCashDialog
import com.talvilia.business.member.dialog.MemberChangePasswordDialog
import com.talvilia.business.member.dialog.MemberValidateDialog
import com.talvilia.business.member.dialog.RevokeRechargeDialog
import com.talvilia.business.member.dialog.RevokeRechargeSuccessDialog
import com.talvilia.business.member.dialog.RevokeRechargeSureDialog
import com.talvilia.business.member.dialog.ScanPayDialog
import com.talvilia.business.member.dialog.SendCouponDialog
import com.talvilia.business.member.dialog.SendSmsCodeDialog
import com.talvilia.business.member.dialog.TransInfoDialog
import com.talvilia.business.member.dialog.UnBindingMembershipCardDialog
import com.talvilia.business.member.dialog.ValidatePasswordDialog

import unnamed.MemberPageViewModel
import unnamed.MemberUiState

/**
 * The default factory calls error, so reading this local anywhere outside the provider set up in
 * MemberPage throws IllegalStateException with "not init". Only composables nested under that
 * provider may read it.
 */
val MemberViewModel: ProvidableCompositionLocal<MemberPageViewModel> =
    compositionLocalOf<MemberPageViewModel> { error("not init") }

/**
 * isAddMember and isRecharge feed both the start-up effect and the back-navigation type.
 * rechargeKey is passed only to the start-up effect.
 */
@Composable
fun MemberPage(
    isAddMember: Boolean,
    isRecharge: Boolean,
    rechargeKey: String
) {

    // Remembering the instance keeps the same view model, and its viewUiState, across
    // recompositions. Building it inline would reset all screen state on every redraw.
    val viewModel = rememberSaveable {
        MemberPageViewModel()
    }

    viewModel.switchCase

    CompositionLocalProvider(MemberViewModel provides viewModel) {
        // Tab labels are positional: index 0 is the member list and index 1 is the trading
        // details, matching the selectIndex branches below.
        val tabStr = listOf("会员", "会员交易明细")


        // Keyed on Unit, this runs once when MemberPage enters composition. Later changes to the
        // three parameters do not rerun it, and the coroutine is cancelled when the page leaves
        // composition.
        LaunchedEffect(Unit) {
            memberPageEffect(isAddMember, viewModel, isRecharge, rechargeKey)
        }

        Column(Modifier.fillMaxSize()) {

            TopBar(
                centerIsCompose = true,
                centerContent = memberPageTabContent(tabStr, viewModel),
                onReturn = {
                    val backType = when {
                        // isAddMember is tested first, so when both flags are true the back type
                        // is 1. With neither flag set it is 0.
                        isAddMember -> 1 // 新增会员
                        isRecharge -> 2 // 会员充值
                        else -> 0
                    }
                    FSNavigatorManager.getNavigator().goBackWith(backType)
                }
            )

            Box(Modifier.fillMaxSize().background(Color.pageBackground)) {
                // Any selectIndex other than 0 or 1 leaves the content box empty under the top
                // bar.
                when (viewModel.viewUiState.selectIndex) {
                    0 -> { MemberPage(viewModel) }
                    1 -> { MemberTradingPage(viewModel) }
                }
            }

        }

        // This if/else chain shows at most one main dialog for the current showDialog value. A
        // value matching none of the ids shows nothing here.
        val dialog = viewModel.viewUiState.showDialog
        if (dialog == viewModel.DIALOG_ADD_MEMBER) {
            // Submit and the add-card button call separate view-model actions. Cancel clears only
            // this dialog's id.
            AddMemberDialog(
                onSubmit = { viewModel.addMembership() },
                onAddCard = { viewModel.addMembershipCash() },
                onCancel = {
                    viewModel.clearDialog(viewModel.DIALOG_ADD_MEMBER)
                },
                viewModel = viewModel
            )
        } else if (dialog == viewModel.DIALOG_EDIT_MEMBER) {
            EditMemberDialog(
                onSubmit = { viewModel.editMembership() },
                onCancel = {
                    viewModel.clearDialog(viewModel.DIALOG_EDIT_MEMBER)
                },
                viewModel = viewModel
            )
        } else if (dialog == viewModel.DIALOG_RECHARGE_MEMBER) {
                // The payment type decides the next step. For payType 0, the recharge button opens
                // the scan-pay overlay further down. Any other value goes straight to
                // getMerchantPrivateKey.
                MemberAddCashDialog(
                    onRecharge = {
                        if (viewModel.viewUiState.payType == 0) {
                            viewModel.viewUiState = viewModel.viewUiState.copy(isShowScanPay = true)
                        } else {
                            viewModel.getMerchantPrivateKey()
                        }
                    },
                    onCancel = {
                        viewModel.clearDialog(viewModel.DIALOG_RECHARGE_MEMBER)
                    },
                    viewModel = viewModel
                )
        } else if (dialog == viewModel.DIALOG_RECHARGE_CANCELLATION) {
            // Submitting does not contact the view model's actions yet. It stores the reason and
            // raises isShowRevokeSureDialog, and that confirmation overlay makes the actual
            // clearRechargeAccount call.
            RevokeRechargeDialog(
                onSubmit = { reason ->
                    viewModel.viewUiState =
                        viewModel.viewUiState.copy(isShowRevokeSureDialog = true, reason = reason)
                },
                onCancel = {
                    viewModel.clearDialog(viewModel.DIALOG_RECHARGE_CANCELLATION)
                },
                viewModel = viewModel
            )
        } else if (dialog == viewModel.DIALOG_TRANS_INFO) {
            TransInfoDialog(
                onSubmit = {

                },
                onCancel = {
                    viewModel.clearDialog(viewModel.DIALOG_TRANS_INFO)
                },
                viewModel = viewModel
            )
        } else if (dialog == viewModel.DIALOG_CANCEL_MEMBERSHIP) {
            // This path sends an SMS code with an empty key. The validation overlay further down
            // makes the same call with an empty code and a key instead.
            CancelMembershipDialog(                onSubmit = { mobile, reason, code ->
                viewModel.cancelMembership(mobile, reason, code = code, key = "")
            },
                onCancel = {
                    viewModel.clearDialog(viewModel.DIALOG_CANCEL_MEMBERSHIP)
                },
                viewModel = viewModel
            )
        } else if (dialog == viewModel.DIALOG_CHANGE_PASSWORD) {
            MemberChangePasswordDialog(
                onSubmit = { password, newPassword, confirmPassword ->
                    viewModel.saveMembershipPassword(password, newPassword, confirmPassword)
                },
                onCancel = {
                    viewModel.clearDialog(viewModel.DIALOG_CHANGE_PASSWORD)
                },
                viewModel = viewModel
            )
        } else if (dialog == viewModel.DIALOG_BINDING_CARD) {
            // With a password required, the card numbers are parked in viewUiState so the password
            // overlay can reuse them after the user types the password. Otherwise the call is made
            // now with an empty password. bindPhysicalCardFlag true means a card is already bound,
            // so it is changed. False or a missing currentShipInfo means a new bind, with the
            // phone defaulting to an empty string.
            BindingMembershipCardDialog(
                onSubmit = { cardNo, scanCardNo, isUsePassword ->
                    if (isUsePassword) {
                        viewModel.viewUiState = viewModel.viewUiState.copy(cardNo = cardNo, scanCardNo = scanCardNo, isShowPasswordDialog = true)
                    } else {
                        val phone = viewModel.viewUiState.currentShipInfo?.phone ?: ""
                        if (viewModel.viewUiState.currentShipInfo?.bindPhysicalCardFlag == true) {
                            viewModel.changePhysicalCard(phone, cardNo, scanCardNo, password = "")
                        } else {
                            viewModel.bindPhysicalCard(phone, cardNo, scanCardNo, password = "")
                        }
                    }
                },
                onCancel = {
                    viewModel.clearDialog(viewModel.DIALOG_BINDING_CARD)
                },
                viewModel = viewModel
            )
        } else if (dialog == viewModel.DIALOG_UNBINDING_CARD) {
            // isUnbind true defers to the password overlay. False unbinds immediately with an
            // empty password, using the same empty-phone fallback.
            UnBindingMembershipCardDialog(
                onSubmit = { isUnbind ->
                    if (isUnbind) {
                        viewModel.viewUiState = viewModel.viewUiState.copy(isShowPasswordDialog = true)
                    } else {
                        val phone = viewModel.viewUiState.currentShipInfo?.phone ?: ""
                        viewModel.unBindPhysicalCard(phone, password = "")
                    }
                },
                onCancel = {
                    viewModel.clearDialog(viewModel.DIALOG_UNBINDING_CARD)
                },
                viewModel = viewModel
            )
        } else if (dialog == viewModel.DIALOG_SEND_COUPON) {
            // The coupon selection map and notification list are passed unchanged to
            // createSendCouponTask.
            SendCouponDialog(
                onSubmit = { sendCouponMap, notifyList ->
                    viewModel.createSendCouponTask(sendCouponMap, notifyList)
                },
                onCancel = {
                    viewModel.clearDialog(viewModel.DIALOG_SEND_COUPON)
                },
                viewModel = viewModel
            )
        }

        // The run receiver is only the snapshot used to test the flag. The callbacks read
        // viewModel.viewUiState again when clicked, so each copy starts from the latest state
        // rather than the one composed.
        viewModel.viewUiState.run {
            if (addMemberShowSelectBirthdayDialog) {
                // Selecting a date writes only the add-form fields and closes this picker in the
                // same copy.
                BirthdaySelectDialog(
                    onSubmit = { calendarType, birthday ->
                        viewModel.viewUiState = viewModel.viewUiState.copy(
                            addMemberShowSelectBirthdayDialog = false,
                            addMemberCalendarType = calendarType,
                            addMemberBirthday = birthday
                        )
                    },
                    onCancel = {
                        viewModel.viewUiState =
                            viewModel.viewUiState.copy(addMemberShowSelectBirthdayDialog = false)
                    },
                    viewModel = viewModel
                )
            }
        }

        viewModel.viewUiState.run {
            if (editMemberShowSelectBirthdayDialog) {
                // Same picker as above, but writing edit-prefixed fields, so the add and edit
                // forms keep separate birthdays and calendar types.
                BirthdaySelectDialog(
                    onSubmit = { calendarType, birthday ->
                        viewModel.viewUiState = viewModel.viewUiState.copy(
                            editMemberShowSelectBirthdayDialog = false,
                            editMemberCalendarType = calendarType,
                            editMemberBirthday = birthday
                        )
                    },
                    onCancel = {
                        viewModel.viewUiState =
                            viewModel.viewUiState.copy(editMemberShowSelectBirthdayDialog = false)
                    },
                    viewModel = viewModel
                )
            }
        }

        viewModel.viewUiState.run {
            if (isShowCustomDialog) {
                // Besides storing the two amounts, submit sets selectCashIndex to
                // CUSTOM_CASH_FLAG, marking the custom amount as the chosen option instead of a
                // preset index.
                CustomRechargeDialog(
                    onSubmit = { realAmount, givingAmount ->
                        viewModel.viewUiState = viewModel.viewUiState.copy(
                            isShowCustomDialog = false,
                            customRealAmount = realAmount,
                            customGivingAmount = givingAmount,
                            selectCashIndex = viewModel.CUSTOM_CASH_FLAG
                        )
                    },
                    onCancel = {
                        viewModel.viewUiState = viewModel.viewUiState.copy(isShowCustomDialog = false)
                    },
                    viewModel = viewModel
                )
            }
        }

        viewModel.viewUiState.run {
            if (isShowRevokeSureDialog) {
                // Cancelling also resets reason to an empty string, so a later revoke does not
                // reuse the previous reason.
                RevokeRechargeSureDialog(
                    onSubmit = { mobile, reason, code, key ->
                        viewModel.clearRechargeAccount(mobile, reason, code, key)
                    },
                    onCancel = {
                        viewModel.viewUiState = viewModel.viewUiState.copy(
                            isShowRevokeSureDialog = false,
                            reason = ""
                        )
                    }, viewModel = viewModel
                )
            }
        }

        viewModel.viewUiState.run {
            if (isShowRevokeSuccessDialog) {
                // Both buttons clear the recharge-cancellation dialog id, so either one closes the
                // revoke flow.
                RevokeRechargeSuccessDialog(
                    onSubmit = {
                        viewModel.clearDialog(viewModel.DIALOG_RECHARGE_CANCELLATION)
                    }, onCancel = {
                        viewModel.clearDialog(viewModel.DIALOG_RECHARGE_CANCELLATION)
                    }, viewModel = viewModel
                )
            }
        }

        viewModel.viewUiState.run {
            if (isShowValidateDialog) {
                // The phone here comes from currentMemberInfo, while the card flows use
                // currentShipInfo. The cancel reason is read from viewUiState rather than passed
                // in.
                MemberValidateDialog(
                    onSubmit = { key ->
                        val phone = viewModel.viewUiState.currentMemberInfo?.phone ?: ""
                        viewModel.cancelMembership(phone, viewModel.viewUiState.reason, code = "", key)
                    }, onCancel = {
                        viewModel.viewUiState = viewModel.viewUiState.copy(isShowValidateDialog = false)
                    }, viewModel = viewModel
                )
            }
        }

        viewModel.viewUiState.run {
            if (isShowSmsCode) {
                // Cancelling resets isSendCode and codeVerify along with hiding the overlay, so
                // reopening starts with no code sent or entered.
                SendSmsCodeDialog(onSubmit = { code ->
                    val phone = viewModel.viewUiState.currentMemberInfo?.phone ?: ""
                    viewModel.smsCodeVerify(phone, code)
                }, onCancel = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                        isShowSmsCode = false,
                        isSendCode = false,
                        codeVerify = ""
                    )
                }, viewModel = viewModel)
            }
        }

        viewModel.viewUiState.run {
            if (isShowPasswordDialog) {
                // The typed password is routed by whichever main dialog is open. Binding reuses
                // the card numbers parked earlier and repeats the change-or-bind choice. Unbinding
                // calls unBindPhysicalCard. With any other main dialog open, submit does nothing.
                ValidatePasswordDialog(
                    onSubmit = { password ->
                        if (viewModel.viewUiState.showDialog == viewModel.DIALOG_BINDING_CARD) {
                            val phone = viewModel.viewUiState.currentShipInfo?.phone ?: ""
                            if (viewModel.viewUiState.currentShipInfo?.bindPhysicalCardFlag == true) {
                                viewModel.changePhysicalCard(phone, viewModel.viewUiState.cardNo, viewModel.viewUiState.scanCardNo, password)
                            } else {
                                viewModel.bindPhysicalCard(phone, viewModel.viewUiState.cardNo, viewModel.viewUiState.scanCardNo, password)
                            }
                        } else if (viewModel.viewUiState.showDialog == viewModel.DIALOG_UNBINDING_CARD) {
                            val phone = viewModel.viewUiState.currentShipInfo?.phone ?: ""
                            viewModel.unBindPhysicalCard(phone, password)
                        }
                    },
                    onCancel = {
                        viewModel.viewUiState = viewModel.viewUiState.copy(isShowPasswordDialog = false)
                    },
                    viewModel = viewModel
                )
            }
        }

        viewModel.viewUiState.run {
            if (isShowScanPay) {
                // The value returned by the scan dialog is passed unchanged to recharge.
                ScanPayDialog(
                    onSubmit = { viewModel.recharge(it) },
                    onCancel = {
                        viewModel.viewUiState = viewModel.viewUiState.copy(isShowScanPay = false)
                    },
                    viewModel = viewModel
                )
            }
        }

        viewModel.viewUiState.run {
            if (isShowScanPaySuccess) {
                // Both buttons run the same steps. substring(7) keeps the mobile number from index
                // 7 on, so "13800001234" gives "1234". The copy is taken after clearDialog, so it
                // builds on whatever state that call leaves, then switches to the trading tab and
                // sets the tip.
                AddCashSuccessDialog(
                    onSubmit = {
                        val phone = viewModel.viewUiState.mRechargeInfo?.mobile?.substring(7) ?: ""
                        viewModel.clearDialog(viewModel.DIALOG_RECHARGE_MEMBER)
                        viewModel.viewUiState =
                            viewModel.viewUiState.copy(
                                selectIndex = 1,
                                selectResultTip = phone
                            )
                        viewModel.time = 3
                    }, onCancel = {
                        val phone = viewModel.viewUiState.mRechargeInfo?.mobile?.substring(7) ?: ""
                        viewModel.clearDialog(viewModel.DIALOG_RECHARGE_MEMBER)
                        viewModel.viewUiState =
                            viewModel.viewUiState.copy(
                                selectIndex = 1,
                                selectResultTip = phone
                            )
                        viewModel.time = 3
                    }, viewModel = viewModel
                )
            }
        }

        viewModel.viewUiState.run {
            // The coupon detail shows whenever showCouponDetail is non-null, and closing it sets
            // the field back to null.
            if (showCouponDetail != null) {
                CouponDetailDialog(
                    onCancel = {
                        viewModel.viewUiState = viewModel.viewUiState.copy(showCouponDetail = null)
                    },
                    viewModel = viewModel
                )
            }

        }


    }

}
