/*
 * Shows the activation screen: a TopBar titled 激活, then a 400dp-wide column where the user types
 * an activation code and presses a button that hands it to ActivateIndexViewModel.activate.
 * ActivateIndexPage creates the view model once, provides it through a composition local and also
 * passes it straight to ActivateIndexContent, which uses the parameter. The typed code lives in
 * saveable state inside the content, so the view model sees it only when the button is pressed. A
 * bottom sentence carries a url annotation on its trailing link text, and tapping that text
 * launches a coroutine calling navigateForActivation.
 */
package com.talvilia.business.activate.index

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.view.TopBar

import kotlinx.coroutines.launch

/**
 * There is no default view model, so reading this in a composition outside ActivateIndexPage's
 * provider throws IllegalStateException with the message not init.
 */
private val LocalActivateIndexViewModel = compositionLocalOf<ActivateIndexViewModel> {
    error("not init")
}

@Composable
fun ActivateIndexPage() {

    // The view model is built on first composition and then returned from remembered state, so
    // recomposition reuses the same instance instead of building a new one.
    val viewModel = rememberSaveable { ActivateIndexViewModel() }

    CompositionLocalProvider(
        LocalActivateIndexViewModel provides viewModel
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ActivateIndexToolbar()
            ActivateIndexContent(viewModel)
        }
    }
}

@Composable
private fun ActivateIndexToolbar() {
    TopBar(
        showBack = false,
        showQuickBackIcon = false,
        title = { Text("激活") },
        onBack = {
            FSNavigatorManager.navigator.goBack()
        }
    )
}

@Composable
private fun ActivateIndexContent(viewModel: ActivateIndexViewModel) {
    // The code starts empty and changes only through the field's onValueChange. rememberSaveable
    // keeps the typed text across recomposition and state restoration.
    val code = rememberSaveable { mutableStateOf("") }
    Column(
        modifier = Modifier.width(400.dp).fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = "请输入码上餐厅激活码",
            color = Color.textBlack,
            fontSize = 25.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(10.dp))

        Text(
            text = "请您联系购买渠道获取激活码",
            color = Color.textLightGray,
            fontSize = 16.sp
        )

        Spacer(modifier = Modifier.height(25.dp))

        // Border comes before padding in the modifier chain, so the 10dp horizontal padding lies
        // inside the rounded 1dp outline and keeps the label and field clear of it.
        Row(
            modifier = Modifier.height(50.dp).border(1.dp, Color.black10, RoundedCornerShape(4.dp))
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text("激活码", color = Color.textBlack, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Spacer(modifier = Modifier.width(10.dp))
            val textStyle = TextStyle(
                color = Color.Black,
                fontSize = 16.sp,
                textAlign = TextAlign.Right,
                lineHeight = 16.sp
            )
            // weight(1f) gives the field all the Row width left after the label and the 10dp
            // spacer. The field shows code.value and writes each edit back to it, so without
            // onValueChange the text would never change.
            BasicTextField(
                value = code.value,
                onValueChange = { code.value = it },
                modifier = Modifier.weight(1f),
                textStyle = textStyle,
                decorationBox = { innerTextField ->
                    // Right-to-left layout keeps the input anchored to the right edge
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                        innerTextField()
                    }
                }
            )
        }

        Spacer(modifier = Modifier.height(25.dp))

        // The field's current text is passed unchanged. Nothing here checks for an empty or blank
        // code, so an empty string reaches activate as is.
        Button(
            onClick = { viewModel.activate(code.value) },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.theme)
        ) {
            Text("激活", fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }

        Spacer(modifier = Modifier.height(25.dp))

        val annotatedString = buildAnnotatedString {
            append("如果您没有激活码，可直接点击购买账号激活服务，购买后不可退款 ")
            // The annotation is pushed after the explanatory sentence and never popped. It
            // therefore covers only the link text through the end of the string, so taps on the
            // earlier sentence find no annotation.
            pushStringAnnotation(tag = "url", annotation = "activate/shop")
            withStyle(style = SpanStyle(color = Color.theme)) {
                append("去购买激活服务 >")
            }
        }

        val coroutineScope = rememberCoroutineScope()

        // A zero-length range at the tap offset returns the annotations covering that character.
        // firstOrNull turns a tap outside the link into no action.
        ClickableText(
            text = annotatedString,
            onClick = { offset ->
                annotatedString.getStringAnnotations(tag = "url", start = offset, end = offset).firstOrNull()
                    ?.let {
                        // The coroutine belongs to this composition's scope, so it is cancelled
                        // when the content leaves the composition.
                        coroutineScope.launch {
                            // Only the activate/shop item is handled; any other annotation value
                            // matches no branch and does nothing.
                            when (it.item) {
                                "activate/shop" -> {
                                    try {
                                        // The code shop opens in the program's web view page
                                        // (activate/shop); only a page result saying activated
                                        // checks the activation state again.
                                        navigateForActivation(it, viewModel)
                                    } catch (throwable: Throwable) {
                                        // Any failure from the navigation is printed and
                                        // swallowed, so the page stays as it is and nothing is
                                        // rethrown.
                                        throwable.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
            }
        )
    }
}
