/*
 * Maps drawable names in the shared resource set to Compose Multiplatform DrawableResource
 * descriptors. A caller reads Res.drawable.<name>, and that internal getter returns the matching
 * lazy property of CommonMainDrawable0. On its first read, that property calls a private init_
 * function, which builds the descriptor from a "drawable:<name>" key and one path under this
 * package's composeResources folder. No image file is opened here; the library resolves the path
 * when the picture is loaded. The file-wide opt-in lets every init_ function call the resource
 * constructors that are marked as internal API.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.talvilia.ordermeal.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * Holds one DrawableResource per drawable file in the shared resource set. Each property is built
 * on first read and then reused, so a resource that is never shown costs nothing. Every property
 * here must keep a matching init_ function and Res.drawable extension below.
 */
internal object CommonMainDrawable0 {
  /**
   * The default lazy delegate is synchronized, so concurrent first reads still create only one
   * instance. Later reads return that same instance.
   */
  public val bg_member_coupon_item: DrawableResource by 
      lazy { init_bg_member_coupon_item() }

  /**
   * This property and bg_member_coupon_item are separate entries with separate keys, files and
   * cached instances. A caller that switches between the available and unavailable look reads two
   * different properties, and each one builds its descriptor on its own first read.
   */
  public val bg_member_coupon_item_unavailable: DrawableResource by 
      lazy { init_bg_member_coupon_item_unavailable() }

  /**
   * The first read runs init_bg_member_unavailable. That function is private at top level, so only
   * code in this file can call it, and the lambda reaches it only because the object sits in the
   * same file. Moving the object elsewhere would stop it compiling.
   */
  public val bg_member_unavailable: DrawableResource by 
      lazy { init_bg_member_unavailable() }

  /**
   * ic_default_user is declared here, but its extension getter and its init_ function come last in
   * the file. Kotlin resolves top-level declarations regardless of where they appear, so this
   * lambda still finds init_ic_default_user.
   */
  public val ic_default_user: DrawableResource by 
      lazy { init_ic_default_user() }

  public val ic_add_circle_blue: DrawableResource by 
      lazy { init_ic_add_circle_blue() }

  /**
   * ic_alipay and ic_alipay_auth_finish below are two keys and two files. Reading one never builds
   * the other, because each lazy delegate runs only its own init_ function.
   */
  public val ic_alipay: DrawableResource by 
      lazy { init_ic_alipay() }

  public val ic_alipay_auth_finish: DrawableResource by 
      lazy { init_ic_alipay_auth_finish() }

  /**
   * ic_arrow_down and ic_arrow_up are independent images, not one image turned around. Each
   * property caches its own descriptor, so showing both in a toggle builds two objects, once each.
   */
  public val ic_arrow_down: DrawableResource by 
      lazy { init_ic_arrow_down() }

  public val ic_arrow_up: DrawableResource by 
      lazy { init_ic_arrow_up() }

  public val ic_back_circle: DrawableResource by 
      lazy { init_ic_back_circle() }

  public val ic_book_pay: DrawableResource by 
      lazy { init_ic_book_pay() }

  public val ic_cash_all_right: DrawableResource by 
      lazy { init_ic_cash_all_right() }

  public val ic_cash_pay: DrawableResource by 
      lazy { init_ic_cash_pay() }

  public val ic_category_blue: DrawableResource by 
      lazy { init_ic_category_blue() }

  public val ic_checkbox_unchecked: DrawableResource by 
      lazy { init_ic_checkbox_unchecked() }

  public val ic_coupon_connect: DrawableResource by 
      lazy { init_ic_coupon_connect() }

  public val ic_deposit_pay: DrawableResource by 
      lazy { init_ic_deposit_pay() }

  public val ic_drop_down_grey: DrawableResource by 
      lazy { init_ic_drop_down_grey() }

  public val ic_empty_shopcar_placeholder: DrawableResource by 
      lazy { init_ic_empty_shopcar_placeholder() }

  /**
   * ic_logo_meituan here and ic_meituan_logo further down are two separate entries, each with its
   * own key, file and cached instance. Neither refers to the other.
   */
  public val ic_logo_meituan: DrawableResource by 
      lazy { init_ic_logo_meituan() }

  /**
   * The name ic_logo_tictok is copied exactly into its key and its file name, and
   * ic_tiktok_logo_trasparent is a different entry. Use both names exactly as they stand. A
   * changed spelling in the property alone would not match the init_ function.
   */
  public val ic_logo_tictok: DrawableResource by 
      lazy { init_ic_logo_tictok() }

  public val ic_logo_zzg: DrawableResource by 
      lazy { init_ic_logo_zzg() }

  /**
   * ic_logo_zzg_grey is its own file beside ic_logo_zzg, not a colour filter applied to it. The
   * two descriptors are built and cached apart.
   */
  public val ic_logo_zzg_grey: DrawableResource by 
      lazy { init_ic_logo_zzg_grey() }

  public val ic_meituan_logo: DrawableResource by 
      lazy { init_ic_meituan_logo() }

  public val ic_member: DrawableResource by 
      lazy { init_ic_member() }

  public val ic_member_avatar: DrawableResource by 
      lazy { init_ic_member_avatar() }

  public val ic_member_pay: DrawableResource by 
      lazy { init_ic_member_pay() }

  public val ic_menu_opt_sort: DrawableResource by 
      lazy { init_ic_menu_opt_sort() }

  public val ic_minus_white: DrawableResource by 
      lazy { init_ic_minus_white() }

  public val ic_no_match_coupon: DrawableResource by 
      lazy { init_ic_no_match_coupon() }

  public val ic_on_account_pay: DrawableResource by 
      lazy { init_ic_on_account_pay() }

  public val ic_order_meal_close: DrawableResource by 
      lazy { init_ic_order_meal_close() }

  public val ic_ordermeal_checkbox_checked: DrawableResource by 
      lazy { init_ic_ordermeal_checkbox_checked() }

  public val ic_plus_white: DrawableResource by 
      lazy { init_ic_plus_white() }

  /**
   * The pull_ entries come in enable and unable pairs for down, left, right and up, eight
   * properties in all. Each pair means two files, two keys and two lazy instances, and a caller
   * picks one by reading the matching property.
   */
  public val ic_pull_down_enable: DrawableResource by 
      lazy { init_ic_pull_down_enable() }

  public val ic_pull_down_unable: DrawableResource by 
      lazy { init_ic_pull_down_unable() }

  public val ic_pull_left_enable: DrawableResource by 
      lazy { init_ic_pull_left_enable() }

  public val ic_pull_left_unable: DrawableResource by 
      lazy { init_ic_pull_left_unable() }

  public val ic_pull_right_enable: DrawableResource by 
      lazy { init_ic_pull_right_enable() }

  public val ic_pull_right_unable: DrawableResource by 
      lazy { init_ic_pull_right_unable() }

  public val ic_pull_up_enable: DrawableResource by 
      lazy { init_ic_pull_up_enable() }

  public val ic_pull_up_unable: DrawableResource by 
      lazy { init_ic_pull_up_unable() }

  public val ic_right_arrow_grey: DrawableResource by 
      lazy { init_ic_right_arrow_grey() }

  public val ic_scan_pay: DrawableResource by 
      lazy { init_ic_scan_pay() }

  public val ic_search: DrawableResource by 
      lazy { init_ic_search() }

  /**
   * ic_tick_white, ic_plus_white and ic_minus_white are three separate single-variant entries.
   * None has qualifiers, so the same file is served whatever the theme.
   */
  public val ic_tick_white: DrawableResource by 
      lazy { init_ic_tick_white() }

  public val ic_tiktok_logo_trasparent: DrawableResource by 
      lazy { init_ic_tiktok_logo_trasparent() }

  public val ic_top_right_selected: DrawableResource by 
      lazy { init_ic_top_right_selected() }

  public val ic_union_pay: DrawableResource by 
      lazy { init_ic_union_pay() }

  /**
   * The name ic_waring is repeated in the property, the getter, the key "drawable:ic_waring" and
   * the file name ic_waring.png. Renaming it means changing all four together, or the key and the
   * path fall out of step.
   */
  public val ic_waring: DrawableResource by 
      lazy { init_ic_waring() }

  public val ic_wechat_auth_finish: DrawableResource by 
      lazy { init_ic_wechat_auth_finish() }

  public val ic_wechat_pay: DrawableResource by 
      lazy { init_ic_wechat_pay() }

  /**
   * The key and path for this entry are both built from "img". Renaming it means changing the
   * property, the key, the file name and the extension together.
   */
  public val img: DrawableResource by 
      lazy { init_img() }

  /**
   * This entry loads a .webp file while most entries load .png. The property itself does not
   * depend on the format; only the path inside init_img_order_assistant_guide does.
   */
  public val img_order_assistant_guide: DrawableResource by 
      lazy { init_img_order_assistant_guide() }

  public val img_scan_pay: DrawableResource by 
      lazy { init_img_scan_pay() }

  /**
   * Reading placeholder_dish_img only returns the cached descriptor. Whether the .webp file
   * decodes becomes known only when the library loads the image.
   */
  public val placeholder_dish_img: DrawableResource by 
      lazy { init_placeholder_dish_img() }

  public val revoke_confirm: DrawableResource by 
      lazy { init_revoke_confirm() }

  public val tip_pay_cancel: DrawableResource by 
      lazy { init_tip_pay_cancel() }

  public val tip_pay_fail: DrawableResource by 
      lazy { init_tip_pay_fail() }

  /**
   * The object is internal, so these properties are visible only inside this module even though
   * they are marked public. This matches the internal extension getters that expose them.
   */
  public val tip_paying: DrawableResource by 
      lazy { init_tip_paying() }
}

/**
 * Callers use Res.drawable.<name>. The getter goes through the shared object, so every call site
 * gets the single cached instance instead of building a new one.
 */
internal val Res.drawable.bg_member_coupon_item: DrawableResource
  get() = CommonMainDrawable0.bg_member_coupon_item

/**
 * The key "drawable:bg_member_coupon_item" identifies the resource and must stay unique across all
 * drawables. The empty qualifier set makes this the only, default variant, used for any locale,
 * theme or density. The two -1 values are the offset and size, so no byte range within the file is
 * given. The path is relative to the packaged composeResources root and must match the file name
 * and extension exactly, or loading fails at runtime rather than at compile time.
 */
private fun init_bg_member_coupon_item(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:bg_member_coupon_item",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/bg_member_coupon_item.png", -1, -1),
    )
)

/**
 * Each Res.drawable extension and its init_ function form a pair. Adding a drawable takes a lazy
 * property in the object, an extension getter and an init_ function with a matching key and path.
 */
internal val Res.drawable.bg_member_coupon_item_unavailable: DrawableResource
  get() = CommonMainDrawable0.bg_member_coupon_item_unavailable

/**
 * As an example, the first read of Res.drawable.bg_member_coupon_item_unavailable calls this
 * function. It returns a descriptor keyed "drawable:bg_member_coupon_item_unavailable" whose
 * single item points at drawable/bg_member_coupon_item_unavailable.png under the package folder.
 */
private fun init_bg_member_coupon_item_unavailable(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:bg_member_coupon_item_unavailable",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/bg_member_coupon_item_unavailable.png", -1, -1),
    )
)

/**
 * An extension property on the Res.drawable object adds no state of its own. Its getter runs on
 * every read and returns whatever the object's lazy property holds, so the first read anywhere
 * builds the descriptor and later reads return the same one.
 */
internal val Res.drawable.bg_member_unavailable: DrawableResource
  get() = CommonMainDrawable0.bg_member_unavailable

/**
 * setOf holds exactly one ResourceItem, so this resource has a single variant and there is nothing
 * for the library to choose between. Another variant would be a second item in this set with its
 * own qualifiers and path.
 */
private fun init_bg_member_unavailable(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:bg_member_unavailable",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/bg_member_unavailable.png", -1, -1),
    )
)

internal val Res.drawable.ic_add_circle_blue: DrawableResource
  get() = CommonMainDrawable0.ic_add_circle_blue

/**
 * The trailing comma after the ResourceItem is valid in a Kotlin argument list. It lets another
 * item go on a new line without editing this one.
 */
private fun init_ic_add_circle_blue(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_add_circle_blue",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_add_circle_blue.png", -1, -1),
    )
)

internal val Res.drawable.ic_alipay: DrawableResource
  get() = CommonMainDrawable0.ic_alipay

/**
 * The key and the path both carry ic_alipay. The "drawable:" prefix in the key names the resource
 * type, while "drawable/" in the path is the folder inside the package's resource root.
 */
private fun init_ic_alipay(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_alipay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_alipay.png", -1, -1),
    )
)

internal val Res.drawable.ic_alipay_auth_finish: DrawableResource
  get() = CommonMainDrawable0.ic_alipay_auth_finish

/**
 * The key "drawable:ic_alipay_auth_finish" differs from "drawable:ic_alipay" only by its suffix,
 * but the two are separate keys. Sharing a prefix links nothing between them.
 */
private fun init_ic_alipay_auth_finish(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_alipay_auth_finish",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_alipay_auth_finish.png", -1, -1),
    )
)

internal val Res.drawable.ic_arrow_down: DrawableResource
  get() = CommonMainDrawable0.ic_arrow_down

/**
 * The path is a plain string literal, so a typo in it is not caught while building. The descriptor
 * is still created, and the mistake shows up only when the image is loaded.
 */
private fun init_ic_arrow_down(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_arrow_down",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_arrow_down.png", -1, -1),
    )
)

internal val Res.drawable.ic_arrow_up: DrawableResource
  get() = CommonMainDrawable0.ic_arrow_up

private fun init_ic_arrow_up(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_arrow_up",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_arrow_up.png", -1, -1),
    )
)

internal val Res.drawable.ic_back_circle: DrawableResource
  get() = CommonMainDrawable0.ic_back_circle

private fun init_ic_back_circle(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_back_circle",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_back_circle.png", -1, -1),
    )
)

internal val Res.drawable.ic_book_pay: DrawableResource
  get() = CommonMainDrawable0.ic_book_pay

/**
 * ic_book_pay is one of several payment icons in this file, each with its own entry. They share no
 * code beyond the common construction pattern.
 */
private fun init_ic_book_pay(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_book_pay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_book_pay.png", -1, -1),
    )
)

internal val Res.drawable.ic_cash_all_right: DrawableResource
  get() = CommonMainDrawable0.ic_cash_all_right

/**
 * The property, the key and the path all use the name ic_cash_all_right exactly. Changing any one
 * of these three on its own breaks the chain from the property to the key to the file.
 */
private fun init_ic_cash_all_right(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_cash_all_right",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_cash_all_right.png", -1, -1),
    )
)

internal val Res.drawable.ic_cash_pay: DrawableResource
  get() = CommonMainDrawable0.ic_cash_pay

private fun init_ic_cash_pay(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_cash_pay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_cash_pay.png", -1, -1),
    )
)

internal val Res.drawable.ic_category_blue: DrawableResource
  get() = CommonMainDrawable0.ic_category_blue

private fun init_ic_category_blue(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_category_blue",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_category_blue.png", -1, -1),
    )
)

internal val Res.drawable.ic_checkbox_unchecked: DrawableResource
  get() = CommonMainDrawable0.ic_checkbox_unchecked

/**
 * The unchecked box is ic_checkbox_unchecked, but the checked one is
 * ic_ordermeal_checkbox_checked, with an extra segment in its name. A caller switching between the
 * two must use both names exactly as they stand.
 */
private fun init_ic_checkbox_unchecked(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_checkbox_unchecked",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_checkbox_unchecked.png", -1, -1),
    )
)

internal val Res.drawable.ic_coupon_connect: DrawableResource
  get() = CommonMainDrawable0.ic_coupon_connect

private fun init_ic_coupon_connect(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_coupon_connect",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_coupon_connect.png", -1, -1),
    )
)

internal val Res.drawable.ic_deposit_pay: DrawableResource
  get() = CommonMainDrawable0.ic_deposit_pay

private fun init_ic_deposit_pay(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_deposit_pay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_deposit_pay.png", -1, -1),
    )
)

internal val Res.drawable.ic_drop_down_grey: DrawableResource
  get() = CommonMainDrawable0.ic_drop_down_grey

private fun init_ic_drop_down_grey(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_drop_down_grey",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_drop_down_grey.png", -1, -1),
    )
)

internal val Res.drawable.ic_empty_shopcar_placeholder: DrawableResource
  get() = CommonMainDrawable0.ic_empty_shopcar_placeholder

/**
 * The path for ic_empty_shopcar_placeholder is built from the same name as its key. Renaming the
 * file means renaming this function, its property and its getter as well.
 */
private fun init_ic_empty_shopcar_placeholder(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_empty_shopcar_placeholder",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_empty_shopcar_placeholder.png", -1, -1),
    )
)

internal val Res.drawable.ic_logo_meituan: DrawableResource
  get() = CommonMainDrawable0.ic_logo_meituan

/**
 * This descriptor's key "drawable:ic_logo_meituan" differs from the key built in
 * init_ic_meituan_logo. The library therefore treats them as two resources even if the two images
 * look alike.
 */
private fun init_ic_logo_meituan(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_logo_meituan",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_logo_meituan.png", -1, -1),
    )
)

internal val Res.drawable.ic_logo_tictok: DrawableResource
  get() = CommonMainDrawable0.ic_logo_tictok

/**
 * This key and path use the spelling ic_logo_tictok. The file on disk must be named the same way,
 * with the .png extension.
 */
private fun init_ic_logo_tictok(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_logo_tictok",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_logo_tictok.png", -1, -1),
    )
)

internal val Res.drawable.ic_logo_zzg: DrawableResource
  get() = CommonMainDrawable0.ic_logo_zzg

private fun init_ic_logo_zzg(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_logo_zzg",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_logo_zzg.png", -1, -1),
    )
)

internal val Res.drawable.ic_logo_zzg_grey: DrawableResource
  get() = CommonMainDrawable0.ic_logo_zzg_grey

/**
 * The _grey variant is a separate ResourceItem in its own descriptor, not a second item inside
 * init_ic_logo_zzg. Qualifier-based selection therefore never switches between the two; the caller
 * does.
 */
private fun init_ic_logo_zzg_grey(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_logo_zzg_grey",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_logo_zzg_grey.png", -1, -1),
    )
)

internal val Res.drawable.ic_meituan_logo: DrawableResource
  get() = CommonMainDrawable0.ic_meituan_logo

private fun init_ic_meituan_logo(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_meituan_logo",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_meituan_logo.png", -1, -1),
    )
)

internal val Res.drawable.ic_member: DrawableResource
  get() = CommonMainDrawable0.ic_member

/**
 * This path ends in .webp, unlike most entries, which end in .png. The extension must match the
 * file on disk, because the lookup uses the literal path.
 */
private fun init_ic_member(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_member",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_member.webp", -1, -1),
    )
)

internal val Res.drawable.ic_member_avatar: DrawableResource
  get() = CommonMainDrawable0.ic_member_avatar

/**
 * ic_member_avatar and ic_default_user are distinct entries. Any fallback from one to the other
 * has to be chosen by the caller, since neither descriptor refers to the other.
 */
private fun init_ic_member_avatar(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_member_avatar",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_member_avatar.png", -1, -1),
    )
)

internal val Res.drawable.ic_member_pay: DrawableResource
  get() = CommonMainDrawable0.ic_member_pay

private fun init_ic_member_pay(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_member_pay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_member_pay.png", -1, -1),
    )
)

internal val Res.drawable.ic_menu_opt_sort: DrawableResource
  get() = CommonMainDrawable0.ic_menu_opt_sort

/**
 * The empty qualifier set passed to ResourceItem means this single file is used under every
 * configuration.
 */
private fun init_ic_menu_opt_sort(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_menu_opt_sort",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_menu_opt_sort.png", -1, -1),
    )
)

internal val Res.drawable.ic_minus_white: DrawableResource
  get() = CommonMainDrawable0.ic_minus_white

private fun init_ic_minus_white(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_minus_white",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_minus_white.png", -1, -1),
    )
)

internal val Res.drawable.ic_no_match_coupon: DrawableResource
  get() = CommonMainDrawable0.ic_no_match_coupon

private fun init_ic_no_match_coupon(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_no_match_coupon",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_no_match_coupon.png", -1, -1),
    )
)

internal val Res.drawable.ic_on_account_pay: DrawableResource
  get() = CommonMainDrawable0.ic_on_account_pay

/**
 * ic_on_account_pay follows the same pattern as the other payment icons: one key, one .png path,
 * no qualifiers.
 */
private fun init_ic_on_account_pay(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_on_account_pay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_on_account_pay.png", -1, -1),
    )
)

internal val Res.drawable.ic_order_meal_close: DrawableResource
  get() = CommonMainDrawable0.ic_order_meal_close

private fun init_ic_order_meal_close(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_order_meal_close",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_order_meal_close.png", -1, -1),
    )
)

internal val Res.drawable.ic_ordermeal_checkbox_checked: DrawableResource
  get() = CommonMainDrawable0.ic_ordermeal_checkbox_checked

/**
 * The key here is "drawable:ic_ordermeal_checkbox_checked", so the extra segment appears in the
 * key, the path and the property name alike.
 */
private fun init_ic_ordermeal_checkbox_checked(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_ordermeal_checkbox_checked",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_ordermeal_checkbox_checked.png", -1, -1),
    )
)

internal val Res.drawable.ic_plus_white: DrawableResource
  get() = CommonMainDrawable0.ic_plus_white

private fun init_ic_plus_white(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_plus_white",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_plus_white.png", -1, -1),
    )
)

internal val Res.drawable.ic_pull_down_enable: DrawableResource
  get() = CommonMainDrawable0.ic_pull_down_enable

/**
 * The enable and unable variants of each direction are built by separate functions. A caller that
 * shows both states of one arrow causes two descriptors to be created, once each.
 */
private fun init_ic_pull_down_enable(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_pull_down_enable",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_pull_down_enable.png", -1, -1),
    )
)

internal val Res.drawable.ic_pull_down_unable: DrawableResource
  get() = CommonMainDrawable0.ic_pull_down_unable

/**
 * The unable path differs from the enable path only in its last word. A copy-paste edit that
 * leaves the wrong suffix in the path would load the other state's image under this key.
 */
private fun init_ic_pull_down_unable(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_pull_down_unable",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_pull_down_unable.png", -1, -1),
    )
)

internal val Res.drawable.ic_pull_left_enable: DrawableResource
  get() = CommonMainDrawable0.ic_pull_left_enable

private fun init_ic_pull_left_enable(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_pull_left_enable",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_pull_left_enable.png", -1, -1),
    )
)

internal val Res.drawable.ic_pull_left_unable: DrawableResource
  get() = CommonMainDrawable0.ic_pull_left_unable

private fun init_ic_pull_left_unable(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_pull_left_unable",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_pull_left_unable.png", -1, -1),
    )
)

internal val Res.drawable.ic_pull_right_enable: DrawableResource
  get() = CommonMainDrawable0.ic_pull_right_enable

private fun init_ic_pull_right_enable(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_pull_right_enable",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_pull_right_enable.png", -1, -1),
    )
)

internal val Res.drawable.ic_pull_right_unable: DrawableResource
  get() = CommonMainDrawable0.ic_pull_right_unable

/**
 * Each of the eight pull_ init_ functions differs only in the name inside its key and its path.
 * Keeping the two names equal is what ties each key to its file.
 */
private fun init_ic_pull_right_unable(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_pull_right_unable",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_pull_right_unable.png", -1, -1),
    )
)

internal val Res.drawable.ic_pull_up_enable: DrawableResource
  get() = CommonMainDrawable0.ic_pull_up_enable

private fun init_ic_pull_up_enable(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_pull_up_enable",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_pull_up_enable.png", -1, -1),
    )
)

internal val Res.drawable.ic_pull_up_unable: DrawableResource
  get() = CommonMainDrawable0.ic_pull_up_unable

private fun init_ic_pull_up_unable(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_pull_up_unable",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_pull_up_unable.png", -1, -1),
    )
)

internal val Res.drawable.ic_right_arrow_grey: DrawableResource
  get() = CommonMainDrawable0.ic_right_arrow_grey

private fun init_ic_right_arrow_grey(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_right_arrow_grey",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_right_arrow_grey.png", -1, -1),
    )
)

internal val Res.drawable.ic_scan_pay: DrawableResource
  get() = CommonMainDrawable0.ic_scan_pay

/**
 * ic_scan_pay and img_scan_pay, further down, are two separate entries with different keys and
 * files.
 */
private fun init_ic_scan_pay(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_scan_pay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_scan_pay.png", -1, -1),
    )
)

internal val Res.drawable.ic_search: DrawableResource
  get() = CommonMainDrawable0.ic_search

/**
 * ic_search is built the same way as the other single-variant entries. The library receives the
 * relative path unchanged and looks it up from the packaged resource root.
 */
private fun init_ic_search(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_search",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_search.png", -1, -1),
    )
)

internal val Res.drawable.ic_tick_white: DrawableResource
  get() = CommonMainDrawable0.ic_tick_white

private fun init_ic_tick_white(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_tick_white",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_tick_white.png", -1, -1),
    )
)

internal val Res.drawable.ic_tiktok_logo_trasparent: DrawableResource
  get() = CommonMainDrawable0.ic_tiktok_logo_trasparent

/**
 * The name ic_tiktok_logo_trasparent is copied exactly into the key and the path. It differs from
 * ic_logo_tictok in both word order and spelling, and the two resolve to different files.
 */
private fun init_ic_tiktok_logo_trasparent(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_tiktok_logo_trasparent",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_tiktok_logo_trasparent.png", -1, -1),
    )
)

internal val Res.drawable.ic_top_right_selected: DrawableResource
  get() = CommonMainDrawable0.ic_top_right_selected

/**
 * ic_top_right_selected has no unselected partner in this file. Any unselected look has to come
 * from somewhere other than this set of descriptors.
 */
private fun init_ic_top_right_selected(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_top_right_selected",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_top_right_selected.png", -1, -1),
    )
)

internal val Res.drawable.ic_union_pay: DrawableResource
  get() = CommonMainDrawable0.ic_union_pay

private fun init_ic_union_pay(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_union_pay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_union_pay.png", -1, -1),
    )
)

internal val Res.drawable.ic_waring: DrawableResource
  get() = CommonMainDrawable0.ic_waring

private fun init_ic_waring(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_waring",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_waring.png", -1, -1),
    )
)

internal val Res.drawable.ic_wechat_auth_finish: DrawableResource
  get() = CommonMainDrawable0.ic_wechat_auth_finish

/**
 * ic_wechat_auth_finish and ic_wechat_pay are separate descriptors, just as the two alipay entries
 * are.
 */
private fun init_ic_wechat_auth_finish(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_wechat_auth_finish",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_wechat_auth_finish.png", -1, -1),
    )
)

internal val Res.drawable.ic_wechat_pay: DrawableResource
  get() = CommonMainDrawable0.ic_wechat_pay

private fun init_ic_wechat_pay(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_wechat_pay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_wechat_pay.png", -1, -1),
    )
)

internal val Res.drawable.img: DrawableResource
  get() = CommonMainDrawable0.img

/**
 * The key, the path and the property name all come from the bare file name "img". A second file
 * named img with another extension would produce the same key.
 */
private fun init_img(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:img",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/img.png", -1, -1),
    )
)

internal val Res.drawable.img_order_assistant_guide: DrawableResource
  get() = CommonMainDrawable0.img_order_assistant_guide

/**
 * This path uses .webp. Replacing the file with a PNG means changing the extension here as well.
 */
private fun init_img_order_assistant_guide(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:img_order_assistant_guide",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/img_order_assistant_guide.webp", -1, -1),
    )
)

/**
 * img_scan_pay uses the img_ prefix while ic_scan_pay uses ic_. Both are .png files, and each
 * builds its own descriptor.
 */
internal val Res.drawable.img_scan_pay: DrawableResource
  get() = CommonMainDrawable0.img_scan_pay

private fun init_img_scan_pay(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:img_scan_pay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/img_scan_pay.png", -1, -1),
    )
)

internal val Res.drawable.placeholder_dish_img: DrawableResource
  get() = CommonMainDrawable0.placeholder_dish_img

/**
 * This path uses .webp, so the extension in the path has to change if the asset format changes.
 */
private fun init_placeholder_dish_img(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:placeholder_dish_img",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/placeholder_dish_img.webp", -1, -1),
    )
)

internal val Res.drawable.revoke_confirm: DrawableResource
  get() = CommonMainDrawable0.revoke_confirm

/**
 * This path uses .webp, so it must stay in step with the file's real format.
 */
private fun init_revoke_confirm(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:revoke_confirm",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/revoke_confirm.webp", -1, -1),
    )
)

internal val Res.drawable.tip_pay_cancel: DrawableResource
  get() = CommonMainDrawable0.tip_pay_cancel

/**
 * tip_pay_cancel, tip_pay_fail and tip_paying all point at .webp files. Each path must still match
 * its file exactly.
 */
private fun init_tip_pay_cancel(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:tip_pay_cancel",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/tip_pay_cancel.webp", -1, -1),
    )
)

internal val Res.drawable.tip_pay_fail: DrawableResource
  get() = CommonMainDrawable0.tip_pay_fail

/**
 * Like tip_pay_cancel, this path ends in .webp. Swapping in a PNG asset needs the extension here
 * changed to match.
 */
private fun init_tip_pay_fail(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:tip_pay_fail",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/tip_pay_fail.webp", -1, -1),
    )
)

internal val Res.drawable.tip_paying: DrawableResource
  get() = CommonMainDrawable0.tip_paying

/**
 * tip_paying is the last of the three tip_ descriptors, and all three are built the same way. None
 * of them shares any state with the others.
 */
private fun init_tip_paying(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:tip_paying",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/tip_paying.webp", -1, -1),
    )
)

/**
 * This getter sits after tip_paying rather than in alphabetical order. Its position has no effect,
 * because the getter names CommonMainDrawable0.ic_default_user directly.
 */
internal val Res.drawable.ic_default_user: DrawableResource
  get() = CommonMainDrawable0.ic_default_user

/**
 * This function is called only from the lazy property declared near the top of the object, so the
 * descriptor it builds is created at most once.
 */
private fun init_ic_default_user(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_default_user",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.ordermeal.generated.resources/drawable/ic_default_user.png", -1, -1),
    )
)
