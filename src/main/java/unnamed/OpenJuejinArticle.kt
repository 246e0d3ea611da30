/*
 * Hands a fixed article URL to goOuterBrowser to open it outside the app.
 */
package unnamed

internal fun openJuejinArticle() {
    goOuterBrowser("https://juejin.cn/post/7343509431714414633")
}
