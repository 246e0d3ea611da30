/*
 * Renders a modal dialog for verifying a third-party platform coupon code and, once a verification
 * result is supplied, for choosing which matched coupons to apply. The code is typed with hardware
 * keys or a scanner into a text field, or entered through an on-screen numeric keyboard. Both
 * paths write the same remembered TextFieldValue, and the Enter key or the keyboard's confirm
 * button hands its text to onVerifyClick. The caller responds by recomposing with couponListBean,
 * which widens the dialog and adds a right-hand column holding either an empty-result view or a
 * scrollable coupon list whose confirm passes the chosen coupons plus the platform's typeInt to
 * onCouponConfirmClick. Focus is requested when the dialog opens and again after most keyboard
 * actions, so later key input keeps reaching the field.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlin.math.max

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.enum_.CouponType
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.CouponListBean
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.keyboard.KeyBoardViewConfirmButtonProperty
import unnamed.EditTextWithHint
import unnamed.NumKeyBoardClickEvent

/**
 * 第三方平台优惠券核销弹窗
 */
@Composable
fun CouponVerifyDialog(
    modifier: Modifier = Modifier,
    platformType: CouponPlatformType = CouponPlatformType.MEITUAN,
    couponListBean: CouponListBean? = null, // 优惠券核销结果
    onVerifyClick: (String) -> Unit, //核销事件
    onCouponConfirmClick: (List<CouponInfo>, Int) -> Unit, //优惠券匹配确定
    onDismiss: () -> Unit,
) {
    // Read outside the Dialog content, so the dispose handler below clears focus through the
    // calling composition's focus manager.
    val focusManager = LocalFocusManager.current
    // This single requester is shared by the text field and every handler below. Remembering it
    // keeps the same instance across recompositions, so each requestFocus call targets the field
    // it is attached to.
    val focusRequester = remember { mutableStateOf(FocusRequester()) }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {

        // Collects the keys released inside the text field; the Enter path empties it.
        val codeList = remember {
            mutableStateListOf<Key>()
        }

        // Holds the entered code together with its cursor and selection, which the keyboard
        // handlers need in order to insert or delete at the cursor rather than only at the end.
        val contentInput = remember {
            mutableStateOf(TextFieldValue(""))
        }

        // Keyed on Unit, so focus is requested once when the dialog content enters composition and
        // cleared once when it leaves.
        DisposableEffect(Unit) {
            focusRequester.value.requestFocus()
            onDispose {
                focusManager.clearFocus()
            }
        }

        // The fixed 400 dp height matches the height given to the empty-result view, so both
        // columns line up.
        Column(
            Modifier
                .wrapContentWidth()
                .height(400.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 13.dp),
        ) {

            Spacer(modifier = Modifier.height(10.dp))

            // A width of 720 dp when a result is present equals the two 360 dp columns below, so
            // the title bar spans both; without a result it matches the input column alone.
            Row(
                modifier = Modifier.width(if (couponListBean != null) 720.dp else 360.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // The label is picked by comparing typeInt with the MEITUAN entry's value; every
                // other platform type gets the second label.
                DialogTitleView(
                    title = "验证${if (platformType.typeInt == CouponPlatformType.MEITUAN.typeInt) "美团" else "抖音"}券",
                    onDismissClick = onDismiss,
                )
            }

            // The input column always shows, and the result column is added beside it only when
            // couponListBean is non-null.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                //验证优惠券弹窗
                Column(
                    Modifier.width(360.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(13.dp))

                    EditTextWithHint(
                        value = contentInput.value.text,
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .height(65.dp)
                            .border(
                                width = 1.dp,
                                color = mainThemeColor,
                                shape = RoundedCornerShape(10.dp)
                            )
                            .onKeyEvent(
                                remember(onVerifyClick) {
                                    { keyEvent: KeyEvent ->
                                        // 回车键触发核销
                                        if (keyEvent.type == KeyEventType.KeyUp && keyEvent.key == Key.Enter) {
                                            // Verification fires only on the release of Enter, so
                                            // one press sends the code once, taken from the
                                            // field's current text.
                                            onVerifyClick(contentInput.value.text)
                                            codeList.clear()
                                            // Refocusing after verification lets the next code go
                                            // straight into the field.
                                            focusRequester.value.requestFocus()
                                            // Returning true consumes the Enter release so the
                                            // field does not also handle it; all other keys return
                                            // false and pass through.
                                            true
                                        } else {
                                            // Only releases are recorded, so each key press adds
                                            // one entry.
                                            if (keyEvent.type == KeyEventType.KeyUp) codeList.add(keyEvent.key)
                                            false
                                        }
                                    }
                                }
                            )
                            .focusable(true)
                            .focusRequester(focusRequester.value),
                        onValueChange = remember {
                            { text: String ->
                                val validText = text.trim()
                                // Trimming strips surrounding whitespace and the cursor is moved
                                // to the end; for example, " 123 " becomes "123" with the cursor
                                // at 3, so later keyboard inserts append.
                                contentInput.value =
                                    contentInput.value.copy(
                                        validText,
                                        TextRange(validText.length)
                                    )
                                // Focus is re-requested only when the trimmed text is blank, for
                                // example after the whole code was erased.
                                if (validText.isBlank())
                                    focusRequester.value.requestFocus()
                            }
                        },
                        hint = "请扫描或输入团购券券码",
                        textStyle = TextStyle(fontSize = 18.sp),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        )
                    )

                    Spacer(modifier = Modifier.height(10.dp))
                    // 键盘界面
                    FourColumnKeyboardView(
                        modifier = Modifier.fillMaxSize(),
                        onNumClick = remember {
                            { num: NumKeyBoardClickEvent.Num ->
                                //数字点击
                                contentInput.value =
                                    contentInput.value.insert(
                                        num.numText,
                                        contentInput.value.selection
                                    )
                                // Inserts at the current selection through the project's insert
                                // helper, then refocuses the field so key input keeps reaching it
                                // after the on-screen tap.
                                focusRequester.value.requestFocus()
                            }
                        },
                        onDeleteClick = remember {
                            { //回退
                                // Blank text skips the whole handler, so delete on an empty field
                                // changes nothing and does not refocus.
                                if (contentInput.value.text.isNotBlank()) {
                                    val selection = contentInput.value.selection
                                    // A non-empty selection is removed as a whole. Otherwise the
                                    // range is the character before the cursor: a cursor at 5
                                    // gives 4..5, and at 0 max clamps it to 0..0, an empty range.
                                    contentInput.value = if (selection.length > 0)
                                        contentInput.value.delete(selection)
                                    else {
                                        val newSelection = TextRange(
                                            max(0, selection.end - 1), selection.end
                                        )
                                        contentInput.value.delete(newSelection)
                                    }
                                    focusRequester.value.requestFocus()
                                }

                            }
                        },
                        onClearClick = remember {
                            { //置空
                                // Replacing it with a fresh TextFieldValue also resets the
                                // selection, putting the cursor at 0.
                                if (contentInput.value.text.isNotBlank()) {
                                    contentInput.value = TextFieldValue("")
                                    focusRequester.value.requestFocus()
                                }
                            }
                        },
                        onConfirmClick = remember(onVerifyClick) {
                            { // 确定键
                                // Sends the current text just as the Enter path does. The remember
                                // above is keyed on onVerifyClick, so a new callback from the
                                // caller replaces the captured one.
                                onVerifyClick(contentInput.value.text)
                                focusRequester.value.requestFocus()
                            }
                        },
                        confirmButtonProperty = KeyBoardViewConfirmButtonProperty(
                            confirmText = "验证"
                        ),
                        showDot = false
                    )
                }

                // A non-null bean with an empty couponList shows the empty-result view instead of
                // a list.
                if (couponListBean != null) {
                    //优惠券匹配结果列表
                    if (couponListBean.couponList.isEmpty()) {
                        //无券可用
                        EmptyCouponResultView(
                            Modifier
                                .height(400.dp)
                                .width(360.dp)
                                .background(Color.White, RoundedCornerShape(10.dp))
                        )
                    } else {
                        //可用券列表
                        val scrollState = rememberScrollState()
                        // Holds only the latest drag delta, overwritten on each drag event rather
                        // than accumulated.
                        val offset = remember {
                            mutableStateOf(0f)
                        }

                        Box(
                            Modifier.width(360.dp),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            Column(
                                Modifier
                                    .width(360.dp)
                                    .verticalScroll(scrollState)
                                    .pointerInput(Unit) {
                                        // Drags are consumed and forwarded as raw scroll deltas
                                        // with the sign flipped. Dragging up by 30 px gives a
                                        // dragAmount of -30 and scrolls the content forward by 30
                                        // px, so the content follows the finger.
                                        detectVerticalDragGestures { change, dragAmount ->
                                            change.consume()
                                            offset.value = dragAmount
                                            scrollState.dispatchRawDelta(-offset.value)
                                        }
                                    }) {

                                // The tips sit inside the same scrolling column, so they scroll
                                // away together with the coupon entries.
                                PlatformCouponTipsView(platformType)

                                // Cash coupons show every entry. Any other couponType is treated
                                // as a group-buying match built from the first coupon only, which
                                // exists because this branch runs only when couponList is not
                                // empty.
                                if (couponListBean.couponType == CouponType.CASH_COUPON.typeInt) {
                                    //代金券
                                    VouchersCouponListView(
                                        modifier = Modifier.width(360.dp),
                                        couponList = couponListBean.couponList,
                                        onCouponConfirmClick = remember(
                                            onCouponConfirmClick,
                                            platformType
                                        ) {
                                            {
                                                // Pairs the selected coupons with the platform's
                                                // typeInt. The remember is keyed on both the
                                                // callback and the platform, so neither value is
                                                // stale.
                                                onCouponConfirmClick(it, platformType.typeInt)
                                            }
                                        },
                                    )
                                } else {
                                    //团购券匹配
                                    GroupBuyingCouponMatchView(
                                        modifier = Modifier.width(360.dp),
                                        couponBean = couponListBean.couponList[0],
                                        onCouponConfirmClick = remember(
                                            onCouponConfirmClick,
                                            platformType
                                        ) {
                                            {
                                                // Same wrapping as the cash branch: the group-buying
                                                // selection is passed on with the platform type.
                                                onCouponConfirmClick(it, platformType.typeInt)
                                            }
                                        },
                                    )
                                }
                            }

                            // The Box aligns children CenterEnd, so the scrollbar sits at the
                            // right edge over the list and reads the same scrollState that the
                            // drag handler moves.
                            VerticalScrollbar(adapter = rememberScrollbarAdapter(scrollState))
                        }
                    }
                }
            }
        }
    }
}
