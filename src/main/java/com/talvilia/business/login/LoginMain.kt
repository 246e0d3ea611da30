/*
 * Lays out the login screen: a background picture on the left with selectable content over it, the
 * right-hand window beside it, and the store-list dialog above both. It creates the screen's
 * single LoginViewModel and provides it through LocalLoginViewModel, so every window below shares
 * the same state and intents.
 */
package com.talvilia.business.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.DishListManager
import unnamed.LoginStoreListDialog


/**
 * loggedPhone defaults to an empty string, and a null is turned into one below, which
 * LoginMainRight treats as no phone to prefill.
 */
@Composable
fun LoginMain(loggedPhone: String? = "") {
    // Keyed on Unit, the dish cache is cleared once when LoginMain enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        DishListManager.clearCache()
    }
    // The LoginViewModel is remembered, so state held in it survives recomposition of LoginMain;
    // the provided instance shadows the default one for everything
    // below.
    val loginViewModel = remember { LoginViewModel() }
    CompositionLocalProvider(LocalLoginViewModel provides loginViewModel) {
        // Read back inside the provider, so this is the same instance as loginViewModel.
        val viewModel = LocalLoginViewModel.current
        Box(modifier = Modifier) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top

            ) {
                // BottomStart places the selectable content at the image's lower left, offset by
                // the padding below.
                Box(modifier = Modifier, contentAlignment = Alignment.BottomStart) {
                    Image(
                        painter = BitmapPainter(
                            useResource("bg_login.webp") { loadImageBitmap(it) }
                        ), contentDescription = "background"
                    )

                    SelectionContainer(
                        modifier = Modifier.padding(start = 60.dp, bottom = 20.dp)
                    ) {

                        // selectionContent is wrapped in the SelectionContainer so that its text
                        // can be selected and copied.
                        selectionContent()
                    }
                }
                LoginMainRight(loggedPhone.orEmpty())
            }
            // The store list dialog is drawn over the whole row because it sits last in the outer
            // Box.
            if (viewModel.uiState.isShowStoreList.value) {
                // Each callback only dispatches an intent: confirming a store triggers SMS login
                // and cancelling dismisses the dialog, while the view model's isShowStoreList
                // decides when the dialog disappears.
                LoginStoreListDialog(
                    viewModel.uiState.loginStoreList,
                    onComfirmChoose = {
                        viewModel.dispatch(LoginViewIntent.LoginBySms)
                    },
                    onChooseItem = {
                        viewModel.dispatch(LoginViewIntent.OnStoreItemChoose(it))
                    },
                    onCancel = {
                        viewModel.dispatch(LoginViewIntent.DismissStoreListDialog)
                    },
                    viewModel
                )
            }
        }
    }
}
