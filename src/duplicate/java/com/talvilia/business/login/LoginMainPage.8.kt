/*
 * Builds the phone-and-verification-code login screen and routes all user input to one
 * LoginViewModel. LoginView gets the view model through Hilt and shares it with LoginPhoneInput
 * through a composition local. Each edit, code request and login tap becomes an intent passed to
 * dispatch, while the fields and enable checks read back from the view model's uiState. A
 * LaunchedEffect listens to uiEvent and, on LoginSuccess, shows a toast, waits and moves to the
 * Main route. PreviewLoginView lays out the same screen with a directly built view model and
 * collects no events.
 */
package com.talvilia.business.login

import android.annotation.SuppressLint
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.talvilia.business.base.util.RegexUtils
import kotlinx.coroutines.delay
import unnamed.EditTextWithHint
import unnamed.VerificationCodeCountDownButton

@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginView() {
    // Must be provided by an enclosing composition; the success handler and the top bar's back
    // action both use it.
    val navController = LocalNavController.current
    // Scoped to the nearest ViewModelStoreOwner, such as the navigation back stack entry, so the
    // same instance, with the phone and code already entered, survives recomposition.
    val viewModel: LoginViewModel = hiltViewModel()
    // The collector below captures this context from the first composition and uses it for the
    // success toast.
    val context = LocalContext.current
    // Keyed on the view model, so collection starts once and restarts only if a different view
    // model instance is returned.
    LaunchedEffect(viewModel){
        //监听登录成功事件，跳转页面
        viewModel.uiEvent.collect { event ->
            when (event) {
                is LoginViewEvent.LoginPage.LoginSuccess -> {
                    // The toast is shown before the delay, so the user sees it while still on the
                    // login screen.
                    Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show()
                    //模拟登录成功，等待2000毫秒
                    delay(2000)
                    // Navigation runs inside the collector, so no further events are handled until
                    // the delay and navigate call have finished.
                    navController.navigate(route = Destination.Main.route) {
                        // Popping up to and including Login removes it from the back stack, so
                        // going back from Main does not return here.
                        popUpTo(route = Destination.Login.route) {
                            inclusive = true
                        }
                    }
                }
            }
        }
    }
    //状态栏变换
    SystemUiController.StatusBar.Light()
    // The content lambda ignores the Scaffold inner padding; spacing comes from the system bar,
    // IME and navigation bar paddings instead.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .imePadding(),
        topBar = { SimpleTopBar(onClick = { navController.navigateUp() }) }
    ) {
        //仅仅是为了处理ComposePasswordButton可组合项中泛型中的类型不一致的问题
        val loadingState = UiState.Loading as UiState<Any?>
        // Fixed spacers below set the vertical layout: title, 50dp gap, inputs, 90dp gap, then the
        // login button.
        Column (
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally){
            // The 20dp padding here is applied inside the system bar and IME padding set on the
            // Scaffold, so the content keeps clear of the keyboard and the bars.
            LoginTitle()
            Spacer(Modifier.height(50.dp))
            //手机号输入框
            CompositionLocalProvider(LocalLoginViewModel provides viewModel) {
            // Only this input block reads the view model through the local. The login button below
            // uses viewModel directly, and both see one instance because the provider passes that
            // same object.
            LoginPhoneInput(
                onPhoneInputChange = {
                    viewModel.dispatch(LoginViewIntent.ChangePhone(it).intent())
                },
                onVerifyCodeInputChange = {
                    viewModel.dispatch(LoginViewIntent.ChangeVerifyCode(it).intent())
                },
            )
            }
            // The enable check is re-evaluated on each recomposition, so the button only becomes
            // clickable once the phone passes isMobileSimple and a code has been entered.
            Spacer(Modifier.height(90.dp))
            //登录按钮
            ComposePasswordButton(
                onClick = {
                    viewModel.dispatch(LoginViewIntent.LoginIn.intent())
                },
                isEnable = viewModel.uiState.phone.value.isMobileSimple() && viewModel.uiState.verifyCode.value.isNotEmpty(),
                keyboardController = LocalSoftwareKeyboardController.current,
                state = loadingState
            )
        }
    }
}

/**
 * LoginPhoneInput reads its state from this local. LoginView provides its Hilt instance; where no
 * provider is set, the lookup falls back to the factory, which constructs a plain LoginViewModel.
 */
private val LocalLoginViewModel:ProvidableCompositionLocal<LoginViewModel> = compositionLocalOf { LoginViewModel() }

//登录手机号输入框
@Composable
fun LoginPhoneInput(
    onPhoneInputChange:(phone:String) -> Unit,
    onVerifyCodeInputChange: (phone: String) -> Unit
){
    // Field values and the phone check for the code button come from this instance, while edits
    // are sent through the callbacks the caller passes in.
    val viewModel = LocalLoginViewModel.current
    // The text in both fields comes from uiState, not from state held here, so a typed character
    // appears only once the callback's intent has updated the view model.
    Column (
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        // Fixed 60dp height with a rounded 1dp border; the input takes the remaining width through
        // weight(1f) after the prefix.
        Row (modifier = Modifier
            .height(60.dp)
            .border(width = 1.dp, color = Color(0xFFCCCCCC), shape = RoundedCornerShape(10.dp)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            //中国国家区号
            Text(
                text = "+86",
                modifier = Modifier.padding(10.dp),
                textAlign = TextAlign.Center,
            )
            //登录手机号输入框
            EditTextWithHint(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                value = viewModel.uiState.phone.value,
                onValueChange = onPhoneInputChange,
                hint = "请输入手机号"
            )
        }
        //留出间隔给验证码行
        Spacer(Modifier.height(15.dp))
        //验证码输入框
        Row (modifier = Modifier
            .height(60.dp)
            .border(width = 1.dp, color = Color(0xFFCCCCCC), shape = RoundedCornerShape(10.dp)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,){
            //验证码输入框
            EditTextWithHint(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(horizontal = 10.dp, vertical = 0.dp),
                value = viewModel.uiState.verifyCode.value,
                onValueChange = onVerifyCodeInputChange,
                hint = "请输入验证码",
                showClearIcon = false
            )
            // Counts down from 60 after a request. The enable lambda is evaluated by the button
            // itself, so it reflects the current phone value without recomposing this row.
            VerificationCodeCountDownButton(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp),
                countDown = 60,
                isEnable = {RegexUtils.isMobileSimple(viewModel.uiState.phone.value)},
                getVerifyCode = {viewModel.dispatch(LoginViewIntent.GetVerifyCode)}
            )
        }
    }

}

//Preview
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
private fun PreviewLoginView(){
    // Built directly instead of through hiltViewModel, since previews have no Hilt component to
    // supply one.
    val viewModel = LoginViewModel()
    // Same Scaffold as LoginView, but the back action does nothing and no uiEvent collector runs,
    // so a successful login changes nothing on screen.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .imePadding(),
        topBar = { SimpleTopBar(onClick = { }) }
    ) {
        //仅仅是为了处理ComposePasswordButton可组合项中泛型中的类型不一致的问题
        val loadingState = UiState.Loading as UiState<Any?>
        // Mirrors the LoginView layout so the preview matches the real screen; changes to one
        // should be made in the other as well.
        Column (
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally){
            LoginTitle()
            // Unlike LoginView, no LocalLoginViewModel provider wraps the input below, so it reads
            // the instance the local resolves to rather than this viewModel.
            Spacer(Modifier.height(50.dp))
            //手机号输入框
            LoginPhoneInput(
                onPhoneInputChange = {
                    viewModel.dispatch(LoginViewIntent.ChangePhone(it).intent())
                },
                onVerifyCodeInputChange = {
                    viewModel.dispatch(LoginViewIntent.ChangeVerifyCode(it).intent())
                },
            )
            Spacer(Modifier.height(90.dp))
            //登录按钮
            ComposePasswordButton(
                onClick = {
                    viewModel.dispatch(LoginViewIntent.LoginIn.intent())
                },
                isEnable = viewModel.uiState.phone.value.isMobileSimple() && viewModel.uiState.verifyCode.value.isNotEmpty(),
                keyboardController = LocalSoftwareKeyboardController.current,
                state = loadingState
            )
        }
    }
}
