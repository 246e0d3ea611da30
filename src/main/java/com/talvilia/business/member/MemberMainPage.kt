/*
 * Builds the member management screen: a top bar with two tabs and a back action, a content area
 * that switches between the member view and the transaction detail view by selectIndex, and every
 * dialog used for member operations. All screen state lives in one MemberPageViewModel and its
 * viewUiState. Dialog callbacks either call a view model method or replace viewUiState with a copy
 * that flips a flag, and Compose then redraws whatever those values select. One group of dialogs
 * is picked by the single showDialog value, while the rest are layered on top by boolean flags or
 * a nullable field. Multistep flows such as password checks, revoke confirmation and payment pass
 * from one dialog to the next through those flags.
 */
package com.talvilia.business.member

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.AmountUtil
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
import com.talvilia.business.member.dialog.ShowBookkeepingPayDialog
import com.talvilia.business.member.dialog.TransInfoDialog
import com.talvilia.business.member.dialog.UnBindingMembershipCardDialog
import com.talvilia.business.member.dialog.ValidatePasswordDialog
import com.talvilia.device.TouchPayManager
import unnamed.MemberPageViewModel
import unnamed.MemberUiState

/**
 * Reading this local outside a provider throws "not init", so every composable that reads it must
 * sit inside the CompositionLocalProvider in MemberPage below.
 */
val MemberViewModel = compositionLocalOf<MemberPageViewModel> { error("not init") }

/**
 * Entry composable for the member screen. The three parameters are used only by the one-time entry
 * effect and the back result. They decide what runs on entry and which code the previous page
 * receives on back.
 */
@Composable
fun MemberPage(
    isAddMember: Boolean,
    isRecharge: Boolean,
    rechargeKey: String,
) {
    // The page's view model is held across recompositions here and handed both to the local and
    // explicitly to each child and dialog.
    val viewModel = rememberSaveable { MemberPageViewModel() }
    val scope = rememberCoroutineScope()

    // The tabs, the content and every dialog below sit inside this provider, so any of them may
    // read MemberViewModel.
    CompositionLocalProvider(
        value = MemberViewModel provides viewModel
    ) {


        // The order must match selectIndex below: index 0 shows the member page and index 1 shows
        // the trading page.
        val tabTitles = listOf("会员", "会员交易明细")

        // Keyed on Unit, so the entry effect runs once when the page enters composition; later
        // changes to isAddMember, isRecharge or rechargeKey do not start it again.
        LaunchedEffect(Unit) {
            // Hands the entry arguments to memberPageEffect along with the view model; the page
            // itself does nothing else with rechargeKey.
            memberPageEffect(viewModel, isAddMember, isRecharge, rechargeKey)
        }

        // Stacks the top bar above the content box, which takes the remaining space.
        Column(modifier = Modifier.fillMaxSize()) {

            // The tab row is built from tabTitles and the view model. The back lambda is
            // remembered keyed on the two flags, so it is rebuilt only when they change.
            TopBar(
                content = memberTabsContent(tabTitles, viewModel),
                showBack = true,
                onBack = remember(isAddMember, isRecharge) {
                    {
                        // Tell the previous page which flow this page was opened for
                        val type = if (isAddMember) {
                            // isAddMember is checked first, so if both flags are true the result
                            // is 1, not 2.
                            1
                        } else if (isRecharge) {
                            // Reached only when isAddMember is false and isRecharge is true.
                            2
                        } else {
                            // Neither flag set gives 0, the plain exit.
                            0
                        }
                        // goBackWith passes the computed code to the navigator; nothing else is
                        // attached to the result.
                        FSNavigatorManager.navigator.goBackWith(type)
                    }
                }
            )


            // Fills the space under the top bar with the page background color and hosts the
            // content of the selected tab.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.pageBackground)
            ) {

                // Any selectIndex other than 0 or 1 leaves the content box empty.
                when (viewModel.viewUiState.selectIndex) {
                    0 -> {
                        // Passes the view model to the MemberPage overload that takes it, which is
                        // the content for tab 0.
                        MemberPage(
                            viewModel
                        )
                    }

                    1 -> {
                        // Content for tab 1. AddCashSuccessDialog below switches to it after a
                        // recharge by setting selectIndex to 1.
                        MemberTradingPage(
                            viewModel
                        )
                    }
                }
            }
        }


        // showDialog holds one value, so at most one of these dialogs shows at a time. The
        // flag-driven dialogs further down are separate and can appear on top of it, for example
        // the password check over the card dialog.
        when (viewModel.viewUiState.showDialog) {

            viewModel.DIALOG_ADD_MEMBER -> {
                // confirm calls addMembership and confirmAndRecharge calls addMembershipCash.
                // Cancel clears only this dialog id through clearDialog.
                AddMemberDialog(
                    confirm = {
                        viewModel.addMembership()
                    },
                    confirmAndRecharge = {
                        viewModel.addMembershipCash()
                    },
                    cancel = {
                        viewModel.clearDialog(viewModel.DIALOG_ADD_MEMBER)
                    },
                    viewModel
                )
            }

            viewModel.DIALOG_EDIT_MEMBER -> {
                // The confirm lambda passes no values, so editMembership takes the edited fields
                // from the view model state.
                EditMemberDialog(
                    onConfirm = {
                        viewModel.editMembership()
                    },
                    onDismiss = {
                        viewModel.clearDialog(viewModel.DIALOG_EDIT_MEMBER)
                    },
                    viewModel
                )
            }

            viewModel.DIALOG_RECHARGE_MEMBER -> {
                // Confirm does not call a payment method directly; it routes on payType to one of
                // three follow-up steps.
                MemberAddCashDialog(
                    onConfirm = {
                        if (viewModel.viewUiState.payType == 0) {
                            // payType 0 raises isShowScanPay, which both shows ScanPayDialog and
                            // starts the TouchPayManager service below.
                            viewModel.viewUiState = viewModel.viewUiState.copy(
                                isShowScanPay = true,
                            )
                        } else if (viewModel.viewUiState.payType == 1) {
                            // payType 1 calls getMerchantPrivateKey, and no dialog is opened here.
                            viewModel.getMerchantPrivateKey()
                        } else {
                            // Any other payType, for example 2 or -1, opens the bookkeeping
                            // dialog.
                            viewModel.viewUiState = viewModel.viewUiState.copy(
                                isShowBookkeepingPay = true
                            )
                        }
                    },
                    onDismiss = {
                        viewModel.clearDialog(viewModel.DIALOG_RECHARGE_MEMBER)
                    },
                    viewModel = viewModel
                )
            }

            viewModel.DIALOG_RECHARGE_CANCELLATION -> {
                // Revoking is a two-step flow. This dialog only stores the reason and raises
                // isShowRevokeSureDialog, and the actual clearRechargeAccount call is made from
                // RevokeRechargeSureDialog.
                RevokeRechargeDialog(
                    confirm = { reason ->
                        viewModel.viewUiState = viewModel.viewUiState.copy(
                            reason = reason,
                            isShowRevokeSureDialog = true
                        )
                    },
                    cancel = {
                        viewModel.clearDialog(viewModel.DIALOG_RECHARGE_CANCELLATION)
                    },
                    viewModel = viewModel
                )
            }

            viewModel.DIALOG_TRANS_INFO -> {
                // onConfirm is an empty lambda, so only dismiss changes state here.
                TransInfoDialog(
                    onConfirm = {},
                    onDismiss = {
                        viewModel.clearDialog(viewModel.DIALOG_TRANS_INFO)
                    },
                    viewModel = viewModel
                )
            }

            viewModel.DIALOG_CANCEL_MEMBERSHIP -> {
                // The mobile, reason and code from the dialog go to cancelMembership with "" as
                // the fourth argument. MemberValidateDialog below calls the same method with an
                // empty code and the entered value in that fourth slot.
                CancelMembershipDialog(
                    onConfirm = { mobile, reason, code ->
                        viewModel.cancelMembership(mobile, reason, code, "")
                    },
                    onDismiss = {
                        viewModel.clearDialog(viewModel.DIALOG_CANCEL_MEMBERSHIP)
                    },
                    viewModel = viewModel
                )
            }

            viewModel.DIALOG_CHANGE_PASSWORD -> {
                // All three entries go to saveMembershipPassword unchanged; no comparison of the
                // new and confirm values is made here.
                MemberChangePasswordDialog(
                    onConfirm = { password, newPassword, confirmPassword ->
                        viewModel.saveMembershipPassword(password, newPassword, confirmPassword)
                    },
                    onDismiss = {
                        viewModel.clearDialog(viewModel.DIALOG_CHANGE_PASSWORD)
                    },
                    viewModel = viewModel
                )
            }

            viewModel.DIALOG_BINDING_CARD -> {
                // The dialog reports whether a password is required, which splits the flow into a
                // direct call or a detour through ValidatePasswordDialog.
                BindingMembershipCardDialog(
                    onConfirm = { cardNo, scanCardNo, isUsePassword ->
                        if (isUsePassword) {
                            // The card numbers are parked in viewUiState because
                            // ValidatePasswordDialog reads them later. showDialog stays
                            // DIALOG_BINDING_CARD, and that dialog relies on this value to choose
                            // the bind or change call.
                            viewModel.viewUiState = viewModel.viewUiState.copy(
                                cardNo = cardNo,
                                scanCardNo = scanCardNo,
                                isShowPasswordDialog = true,
                            )
                        } else {
                            // A member already flagged as holding a physical card gets a card
                            // change, and anyone else gets a new binding. A null member or flag
                            // counts as not bound. A missing phone is passed as "".
                            if (viewModel.viewUiState.currentShipInfo?.bindPhysicalCardFlag == true) {
                                // The last argument is "" on this path. The password path passes
                                // the entered password in the same slot.
                                viewModel.changePhysicalCard(
                                    viewModel.viewUiState.currentShipInfo?.phone ?: "", cardNo,
                                    scanCardNo, ""
                                )
                            } else {
                                // Same arguments as the change call, sent to bindPhysicalCard for
                                // a member not yet flagged as bound.
                                viewModel.bindPhysicalCard(
                                    viewModel.viewUiState.currentShipInfo?.phone ?: "", cardNo,
                                    scanCardNo, ""
                                )
                            }
                        }
                    },
                    onDismiss = {
                        viewModel.clearDialog(viewModel.DIALOG_BINDING_CARD)
                    },
                    viewModel = viewModel
                )
            }

            viewModel.DIALOG_UNBINDING_CARD -> {
                // Uses the same password split as the binding dialog.
                UnBindingMembershipCardDialog(
                    confirm = { isUsePassword ->
                        if (isUsePassword) {
                            // Only the flag is raised, because unbinding needs no card numbers.
                            // showDialog stays DIALOG_UNBINDING_CARD for ValidatePasswordDialog to
                            // check.
                            viewModel.viewUiState = viewModel.viewUiState.copy(
                                isShowPasswordDialog = true,
                            )
                        } else {
                            // Unbinds by the current member's phone with an empty password.
                            viewModel.unBindPhysicalCard(
                                viewModel.viewUiState.currentShipInfo?.phone ?: "",
                                ""
                            )
                        }
                    },
                    cancel = {
                        viewModel.clearDialog(viewModel.DIALOG_UNBINDING_CARD)
                    },
                    viewModel = viewModel
                )
            }

            viewModel.DIALOG_SEND_COUPON -> {
                // The coupon map and notify list chosen in the dialog go straight to
                // createSendCouponTask.
                SendCouponDialog(
                    confirm = { sendCouponMap, notifyList ->
                        viewModel.createSendCouponTask(sendCouponMap, notifyList)
                    },
                    cancel = {
                        viewModel.clearDialog(viewModel.DIALOG_SEND_COUPON)
                    },
                    viewModel = viewModel
                )
            }
        }


        // The add and edit forms use separate flags and write to separate fields, calendarType and
        // birthday versus editCalendarType and editBirthday, so one picker never overwrites the
        // other form's date.
        if (viewModel.viewUiState.addMemberShowSelectBirthdayDialog) {
            // Confirm writes the chosen calendar type and date and closes the picker in a single
            // copy. Dismiss only closes it, so any earlier date is kept.
            BirthdaySelectDialog(
                onConfirm = { calendarType, birthday ->
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                        addMemberCalendarType = calendarType,
                        addMemberBirthday = birthday,
                        addMemberShowSelectBirthdayDialog = false
                    )
                },
                onDismiss = {
                    viewModel.viewUiState =
                        viewModel.viewUiState.copy(
                            addMemberShowSelectBirthdayDialog = false
                        )
                },
                viewModel = viewModel
            )
        }

        // Same pattern for the edit form, writing only the editMember fields.
        if (viewModel.viewUiState.editMemberShowSelectBirthdayDialog) {
            BirthdaySelectDialog(
                onConfirm = { calendarType, birthday ->
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                        editMemberCalendarType = calendarType,
                        editMemberBirthday = birthday,
                        editMemberShowSelectBirthdayDialog = false
                    )
                },
                onDismiss = {
                    viewModel.viewUiState =
                        viewModel.viewUiState.copy(
                            editMemberShowSelectBirthdayDialog = false
                        )
                },
                viewModel = viewModel
            )
        }


        if (viewModel.viewUiState.isShowCustomDialog) {
            // Confirm stores both amounts and sets selectRuleId to CUSTOM_CASH_FLAG, so the
            // selected rule points at the custom entry. Later steps such as the scan pay start
            // then read realAmount from here.
            CustomRechargeDialog(
                onConfirm = { realAmount, givingAmount ->
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                        isShowCustomDialog = false,
                        realAmount = realAmount,
                        givingAmount = givingAmount,
                        selectRuleId = viewModel.CUSTOM_CASH_FLAG
                    )
                },
                onDismiss = {
                    viewModel.viewUiState =
                        viewModel.viewUiState.copy(
                            isShowCustomDialog = false,
                        )
                },
                viewModel = viewModel
            )
        }

        if (viewModel.viewUiState.isShowRevokeSureDialog) {
            // Confirm passes the four values from the dialog to clearRechargeAccount. Dismiss also
            // resets reason to "", so the reason must be entered again in RevokeRechargeDialog.
            RevokeRechargeSureDialog(
                onConfirm = { mobile, reason, payId, paymentId ->
                    viewModel.clearRechargeAccount(mobile, reason, payId, paymentId)
                },
                onDismiss = {
                    viewModel.viewUiState =
                        viewModel.viewUiState.copy(
                            isShowRevokeSureDialog = false,
                            reason = "",
                        )
                },
                viewModel = viewModel
            )
        }

        if (viewModel.viewUiState.isShowRevokeSuccessDialog) {
            // Both buttons clear DIALOG_RECHARGE_CANCELLATION through clearDialog. Nothing here
            // sets isShowRevokeSuccessDialog to false directly.
            RevokeRechargeSuccessDialog(
                confirm = {
                    viewModel.clearDialog(viewModel.DIALOG_RECHARGE_CANCELLATION)
                },
                cancel = {
                    viewModel.clearDialog(viewModel.DIALOG_RECHARGE_CANCELLATION)
                },
                viewModel = viewModel
            )
        }

        if (viewModel.viewUiState.isShowValidateDialog) {
            // Uses currentMemberInfo for the phone and the stored reason, sending the entered
            // value as the fourth argument with "" as the code. The card flows read
            // currentShipInfo instead.
            MemberValidateDialog(
                confirm = {
                    viewModel.cancelMembership(
                        viewModel.viewUiState.currentMemberInfo?.phone ?: "",
                        viewModel.viewUiState.reason,
                        "",
                        it
                    )
                },
                cancel = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                        isShowValidateDialog = false
                    )
                },
                viewModel = viewModel
            )
        }

        if (viewModel.viewUiState.isShowSmsCode) {
            // Confirm sends the current member's phone and the entered code to smsCodeVerify.
            // Cancel clears the typed code, hides the dialog and stops the countdown flag in one
            // copy, so reopening starts from a clean state.
            SendSmsCodeDialog(
                confirm = {
                    viewModel.smsCodeVerify(
                        viewModel.viewUiState.currentMemberInfo?.phone ?: "",
                        it
                    )
                },
                cancel = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                        verificationCode = "",
                        isShowSmsCode = false,
                        verifyCodeCountdownState = false
                    )
                },
                viewModel = viewModel
            )
        }

        if (viewModel.viewUiState.isShowPasswordDialog) {
            // This password check is shared by binding and unbinding. The action is chosen by the
            // showDialog id that is still set beneath it, and for any other showDialog value
            // confirm does nothing.
            ValidatePasswordDialog(
                confirm = {
                    if (viewModel.viewUiState.showDialog == viewModel.DIALOG_BINDING_CARD) {
                        // Same bound-or-not test as the card dialog, now with the stored card
                        // numbers and the entered password.
                        if (viewModel.viewUiState.currentShipInfo?.bindPhysicalCardFlag == true) {
                            viewModel.changePhysicalCard(
                                viewModel.viewUiState.currentShipInfo?.phone ?: "",
                                viewModel.viewUiState.cardNo,
                                viewModel.viewUiState.scanCardNo, it
                            )
                        } else {
                            viewModel.bindPhysicalCard(
                                viewModel.viewUiState.currentShipInfo?.phone ?: "",
                                viewModel.viewUiState.cardNo,
                                viewModel.viewUiState.scanCardNo, it
                            )
                        }
                    } else if (viewModel.viewUiState.showDialog == viewModel.DIALOG_UNBINDING_CARD) {
                        // Unbinding passes the entered password instead of the "" used on the
                        // direct path.
                        viewModel.unBindPhysicalCard(
                            viewModel.viewUiState.currentShipInfo?.phone ?: "",
                            it
                        )
                    }
                },
                cancel = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                        isShowPasswordDialog = false
                    )
                },
                viewModel = viewModel
            )
        }

        // Scan payment is shown while isShowScanPay is true, and the card pay service runs for as
        // long as this block is composed.
        if (viewModel.viewUiState.isShowScanPay) {

            // The pay service is started once each time isShowScanPay becomes true. The amount
            // is passed through AmountUtil.changeF2Y first. It is stopped only in this dialog's
            // onDismiss.
            val payCallBack = touchPayCallBack()
            // Keyed on Unit inside this if block, the effect leaves composition when the flag goes
            // false and launches again the next time it turns true.
            LaunchedEffect(Unit) {
                // realAmount is read when the effect launches. Because getInstance is called with
                // ?., a null manager means no service is started and nothing is thrown.
                TouchPayManager.getInstance()?.startService(
                    AmountUtil.changeF2Y(viewModel.viewUiState.realAmount),
                    payCallBack
                )
            }

            // Confirm passes the dialog's result to recharge. Cancel hides the dialog first and
            // then stops the service with a new stop callback.
            ScanPayDialog(
                confirm = {
                    viewModel.recharge(it)
                },
                cancel = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                        isShowScanPay = false
                    )
                    TouchPayManager.getInstance()?.stopService(stopTouchPayCallBack())
                },
                viewModel = viewModel
            )
        }

        if(viewModel.viewUiState.isShowBookkeepingPay) {
            // Receives realAmount for display. Confirm sends the amount and payNo returned by the
            // dialog to getMerchantPrivateKeyToBookkeeping, and dismiss only hides the dialog.
            ShowBookkeepingPayDialog(
                modifier = Modifier,
                realAmount = viewModel.viewUiState.realAmount,
                onConfirmCallback = { money, payType, payNo, quickPayFlag ->
                    viewModel.getMerchantPrivateKeyToBookkeeping(
                        payNo = payNo,
                        realAmount = money
                    )
                },
                onDismissCallback = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                        isShowBookkeepingPay = false
                    )
                },
            )
        }

        if (viewModel.viewUiState.isShowScanPaySuccess) {
            // Both buttons do the same work. For an 11-character mobile such as "13800001234",
            // substring(7) keeps "1234". The dialog then clears the recharge dialog, switches to
            // tab 1 filtered by those digits, and calls setTime(3).
            AddCashSuccessDialog(
                onConfirm = {
                    val phoneStr =
                        viewModel.viewUiState.mRechargeInfo?.mobile?.substring(
                            7
                        ) ?: ""
                    viewModel.clearDialog(viewModel.DIALOG_RECHARGE_MEMBER)
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                        selectIndex = 1,
                        phoneLast4MembershipTransDetail = phoneStr
                    )
                    viewModel.setTime(3)
                },
                onReset = {
                    val phoneStr =
                        viewModel.viewUiState.mRechargeInfo?.mobile?.substring(
                            7
                        ) ?: ""
                    viewModel.clearDialog(viewModel.DIALOG_RECHARGE_MEMBER)
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                        selectIndex = 1,
                        phoneLast4MembershipTransDetail = phoneStr
                    )
                    viewModel.setTime(3)
                },
                viewModel = viewModel
            )
        }

        // The dialog is shown whenever a coupon detail is present, and clearing it back to null
        // hides the dialog.
        if (viewModel.viewUiState.showCouponDetail != null) {
            // Dismiss sets showCouponDetail to null, which removes this dialog on the next
            // composition.
            CouponDetailDialog(
                onDismiss = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                        showCouponDetail = null
                    )
                },
                viewModel = viewModel
            )
        }
    }
}
