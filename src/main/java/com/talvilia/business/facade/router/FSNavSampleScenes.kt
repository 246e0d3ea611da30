/*
 * Supplies the sample routes' scenes. Plain view models carry the navigator and query each sample
 * page was opened with, and the page functions pass that navigator on to the sample bodies.
 * viewModel wraps PreCompose's view-model lookup with no keys, so one instance per class lives
 * with the scene and its creator runs only the first time. AgnosticRes models a resource apart
 * from its origin, and BaseImage, BaseText and BaseTabRow choose how to draw it from its subtype.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import com.talvilia.logging.fsLogger
import com.talvilia.logging.logger
import com.talvilia.views.image.CommonImage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.Navigator
import moe.tlaster.precompose.navigation.QueryString
import moe.tlaster.precompose.viewmodel.ViewModel
import kotlin.reflect.KClass
import moe.tlaster.precompose.viewmodel.viewModel as preViewModel

/*
 * The scenes of the router's sample routes (公共测试包: /webViewSample, /dbSample, /widgetTest, /audioSample,
 * /calendarSample, /resUsageSample, /logTest, /commonWeb): each view model holds what its sample page is
 * given, and each page calls the sample body of this package.
 */

/** The view model of [vmClass] kept with the scene being composed, made by [creator] the first time. */
@Composable
fun <T : ViewModel> viewModel(vmClass: KClass<T>, creator: () -> T): T = preViewModel(vmClass, emptyList()) { creator() }

/**
 * Reified form of viewModel: the class comes from T, as in entry.viewModel { DBVM(query,
 * navigator) }.
 */
@Composable
inline fun <reified T : ViewModel> BackStackEntry.viewModel(noinline creator: () -> T): T = viewModel(T::class, creator)

/** The query string of the entry's route. */
val BackStackEntry.query: QueryString? get() = queryString

/**
 * These view models only carry their constructor values; nothing here updates them after creation.
 */
class WebViewVM(val navigator: Navigator, val arguments: QueryString?) : ViewModel()
class DBVM(val arguments: QueryString?, val navigator: Navigator) : ViewModel()
class WidgetTestVM(val navigator: Navigator) : ViewModel()
class AudioVM(val navigator: Navigator, val arguments: QueryString?) : ViewModel()
class CalendarVM : ViewModel()

/**
 * JavaFXWebViewScene returns a scene body, which is then called with this animation scope and the
 * current sceneEntry.
 */
@Composable fun AnimatedContentScope.WebViewScaffold(vm: WebViewVM) = JavaFXWebViewScene(vm.navigator)(this, sceneEntry)
@Composable fun DBPage(vm: DBVM) = FSNavSceneGraphDbPage(vm.navigator)
@Composable fun WidgetTestPage(vm: WidgetTestVM) = FSNavSceneGraphWidgetTest(vm.navigator)
@Composable fun AudioPlayerPage(vm: AudioVM) = FSNavSceneGraphAudioSample(vm.navigator)
/**
 * CalendarVM holds no navigator, so the page takes the top navigator from LocalTopNavigator
 * instead.
 */
@Composable fun CalendarSamplePage(vm: CalendarVM) = FSNavSceneGraphCalendarSample(LocalTopNavigator.current)
@Composable fun AnimatedContentScope.CommonWebPage() = CommonWebPageScene(this, sceneEntry)

/** 日志测试: one line at each level of the program's log and of a named logger. */
@Composable
fun LogFamilyTestPage() = Column {
    /**
     * Read once in composition, because the button lambdas run outside composition and cannot read
     * a CompositionLocal.
     */
    val navigator = LocalTopNavigator.current
    Button({ fsLogger.debug("log test: debug") }) { Text("debug") }
    Button({ fsLogger.warn("log test: warn") }) { Text("warn") }
    Button({ fsLogger.error("log test: error") }) { Text("error") }
    Button({ logger("LogFamilyTest").debug("log test: named logger") }) { Text("logger(name)") }
    Button({ navigator.goBack() }) { Text("返回") }
}

/** A resource a base component shows whatever its origin: an image bundled with the program, an image at a URL, a text. */
sealed class AgnosticRes {
    class Image(val path: String) : AgnosticRes()
    class UrlImage(val url: String) : AgnosticRes()
    class Text(val text: String) : AgnosticRes()
}

/** The resources of the resource-usage sample. */
object AgnosticComponentResources {
    fun imageArrowRight(): AgnosticRes = AgnosticRes.Image("images/arrow_right.png")
    /**
     * Turns the bundled arrow's classpath location into a URL string, so the URL branch of
     * BaseImage runs with a local file; when the resource is not found, the URL is empty.
     */
    fun imageRemoteFarArrowRight(): AgnosticRes =
        AgnosticRes.UrlImage(AgnosticComponentResources::class.java.getResource("/images/arrow_right.png")?.toString() ?: "")
    fun stringCategorySearch(): AgnosticRes = AgnosticRes.Text("分类搜索")
}

/**
 * Bundled images are decoded from the classpath and drawn at 24dp, URL images go through
 * CommonImage at the same size, and text is drawn as Text.
 */
@Composable
fun BaseImage(res: AgnosticRes) = when (res) {
    is AgnosticRes.Image -> Image(BitmapPainter(useResource(res.path) { loadImageBitmap(it) }), null, Modifier.size(24.dp))
    is AgnosticRes.UrlImage -> CommonImage(Modifier.size(24.dp), url = res.url)
    is AgnosticRes.Text -> Text(res.text)
}

/**
 * Any resource that is not text shows as empty text.
 */
@Composable
fun BaseText(res: AgnosticRes) = Text((res as? AgnosticRes.Text)?.text ?: "")

/** A row of tabs, each showing its resource. */
@Composable
fun BaseTabRow(itemList: List<AgnosticRes>, scrollState: LazyListState) =
    LazyRow(state = scrollState) { items(itemList) { BaseImage(it) } }
