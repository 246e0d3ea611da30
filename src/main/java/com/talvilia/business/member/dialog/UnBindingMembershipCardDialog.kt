/*
 * Shows a modal dialog that asks the user to confirm unbinding a physical membership card, with
 * Cancel and Confirm buttons. Dismissing the dialog and pressing Cancel both call `cancel`.
 * Confirm reads the view model's current ship info and passes its `usePassword` flag to `confirm`,
 * or false when that info is null.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF72818D

import unnamed.MemberPageViewModel

/**
 * Neither callback changes any state here, so the caller decides when the dialog stops being
 * shown.
 */
@Composable
fun UnBindingMembershipCardDialog(
  confirm: (hasPassword: Boolean) -> Unit,
  cancel: () -> Unit,
  viewModel: MemberPageViewModel,
) {
  Box(
    modifier = Modifier.fillMaxSize(),
    contentAlignment = Alignment.TopStart
  ) {
    // A dismiss request from outside the content routes to `cancel`, the same as the Cancel
    // button. Turning off `usePlatformDefaultWidth` makes the Column's fractional width a share of
    // the whole window rather than of the platform's default dialog width.
    Dialog(
      onDismissRequest = { cancel.invoke() },
      properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
      val contentScroll = rememberScrollState()
      val membershipTransDetail = viewModel.viewUiState.membershipTransDetail
      val currentCard = membershipTransDetail?.getVipTransDetail(viewModel.viewUiState.selectMembershipTrans)

      // The panel takes 30% of the window width and 50% of its height. Padding comes after the
      // background, so the white rounded area includes the 20dp inset.
      Column(
        modifier = Modifier
          .fillMaxWidth(0.3f)
          .fillMaxHeight(0.50f)
          .background(Color.White, shape = RoundedCornerShape(13.dp))
          .padding(20.dp),
      ) {
        Spacer(modifier = Modifier.height(20.dp))
        Text(
          text = "解绑实体会员卡",
          modifier = Modifier.fillMaxWidth(),
          color = Color.Black,
          textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(20.dp))

        Text(
          text = "确定要解绑实体会员卡？",
          modifier = Modifier.fillMaxWidth(),
          color = Color.Gray,
          textAlign = TextAlign.Center,
        )

        // This weighted spacer absorbs the leftover height of the fixed-height column, which pins
        // the button row to the bottom.
        Spacer(modifier = Modifier
          .weight(1f))

        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.End,
        ) {
          // Both buttons have weight 1f, so they split the row's width equally around the 13dp
          // spacer.
          TextButton(
            onClick = cancel,
            modifier = Modifier
              .height(53.dp)
              .weight(1f),
            shape = RoundedCornerShape(7.dp),
            border = BorderStroke(width = 1.dp, color = Color.AHEX_FF72818D),
            content = {
              Text("取消")
            },
          )
          Spacer(Modifier.width(13.dp))
          // The ship info is read when the button is clicked rather than at composition, so the
          // latest state is used.
          TextButton(
            onClick = {
              val currentShipInfo = viewModel.viewUiState.currentShipInfo
              confirm.invoke(currentShipInfo?.usePassword ?: false)
            },
            modifier = Modifier
              .height(53.dp)
              .weight(1f),
            shape = RoundedCornerShape(7.dp),
            colors = ButtonDefaults.buttonColors(
              backgroundColor = Color.AHEX_FF20AEE5,
            ),
            content = {
              Text("确认")
            },
          )
        }
      }
    }
  }
}
