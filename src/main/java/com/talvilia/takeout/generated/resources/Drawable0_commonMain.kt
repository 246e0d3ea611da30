/*
 * Gives each PNG in the drawable folder under composeResources a typed DrawableResource handle
 * that module code reads through Res.drawable. Each image has two pieces here: an extension
 * property on Res.drawable and an init_ function. The property's getter forwards to the
 * CommonMainDrawable0 member with the same name. The init_ function builds the DrawableResource
 * with the id "drawable:<name>" and one ResourceItem pointing at "<name>.png". Extension
 * properties cannot have backing fields, so nothing is stored in this file and every read goes
 * through the forward. The file-level opt-in lets this file use the API marked
 * InternalResourceApi, including the DrawableResource and ResourceItem constructors.
 */
@file:OptIn(InternalResourceApi::class)

package com.talvilia.takeout.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem


/**
 * The getter returns the same cached instance on every read, so it is cheap to call from
 * composition; it never reads the image file itself.
 */
internal val Res.drawable.takeout_ali_pay: DrawableResource
    get() = CommonMainDrawable0.takeout_ali_pay

/**
 * The id "drawable:<name>" and the path must both match the file name under composeResources;
 * renaming the image without updating both breaks lookup at runtime, not at compile time.
 */
@InternalResourceApi
internal fun init_takeout_ali_pay(): DrawableResource =
    DrawableResource("drawable:takeout_ali_pay", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_ali_pay.png", -1, -1),
    ))

/**
 * The takeout_billboard_<a>_<b> series starts here. In this file the first number 0 to 3 each
 * pairs with second numbers 0 to 3, while 4 pairs only with 0, 1 and 2.
 */
internal val Res.drawable.takeout_billboard_0_0: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_0_0

/**
 * Follows the same pattern as init_takeout_ali_pay: one default PNG, read whole, identified by
 * "drawable:" plus the property name.
 */
@InternalResourceApi
internal fun init_takeout_billboard_0_0(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_0_0", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_0_0.png", -1, -1),
    ))

/**
 * The getter has no logic beyond the forward, so renaming the property without renaming the
 * matching CommonMainDrawable0 member fails at compile time, unlike a mismatch in the id or path
 * strings.
 */
internal val Res.drawable.takeout_billboard_0_1: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_0_1

/**
 * Annotating this function with InternalResourceApi makes every caller opt in as well; the
 * file-level OptIn covers only calls made inside this file.
 */
@InternalResourceApi
internal fun init_takeout_billboard_0_1(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_0_1", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_0_1.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_0_2: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_0_2

/**
 * The set holds one ResourceItem with no qualifiers, so a lookup has a single candidate and
 * locale, theme or screen density never change which file is read.
 */
@InternalResourceApi
internal fun init_takeout_billboard_0_2(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_0_2", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_0_2.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_0_3: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_0_3

/**
 * Worked example: for the name takeout_billboard_0_3 the id is "drawable:takeout_billboard_0_3"
 * and the path is
 * composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_0_3.png.
 * The path segment after composeResources equals this file's package name.
 */
@InternalResourceApi
internal fun init_takeout_billboard_0_3(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_0_3", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_0_3.png", -1, -1),
    ))

/**
 * The entries with first number 1 have the same shape as those with 0: four of them, 1_0 through
 * 1_3.
 */
internal val Res.drawable.takeout_billboard_1_0: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_1_0

/**
 * Only the .png extension appears in the path, so swapping the asset for another format means
 * editing this string as well as replacing the file.
 */
@InternalResourceApi
internal fun init_takeout_billboard_1_0(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_1_0", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_1_0.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_1_1: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_1_1

/**
 * An empty qualifier set marks this as the default item. A themed or density-specific copy would
 * be a second ResourceItem in the same set, with its qualifiers filled in.
 */
@InternalResourceApi
internal fun init_takeout_billboard_1_1(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_1_1", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_1_1.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_1_2: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_1_2

@InternalResourceApi
internal fun init_takeout_billboard_1_2(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_1_2", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_1_2.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_1_3: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_1_3

/**
 * Each call constructs a new DrawableResource. Calling an init_ function directly, instead of
 * reading Res.drawable, gives a distinct object every time.
 */
@InternalResourceApi
internal fun init_takeout_billboard_1_3(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_1_3", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_1_3.png", -1, -1),
    ))

/**
 * The 2_x entries follow, again with second numbers 0 through 3.
 */
internal val Res.drawable.takeout_billboard_2_0: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_2_0

@InternalResourceApi
internal fun init_takeout_billboard_2_0(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_2_0", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_2_0.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_2_1: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_2_1

/**
 * The "drawable:" prefix keeps this id apart from resources of other kinds that could share the
 * same base name, such as a string resource also called takeout_billboard_2_1.
 */
@InternalResourceApi
internal fun init_takeout_billboard_2_1(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_2_1", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_2_1.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_2_2: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_2_2

@InternalResourceApi
internal fun init_takeout_billboard_2_2(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_2_2", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_2_2.png", -1, -1),
    ))

/**
 * 2_3 closes the entries with first number 2; the next name in the series is 3_0, and no 2_4
 * exists.
 */
internal val Res.drawable.takeout_billboard_2_3: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_2_3

@InternalResourceApi
internal fun init_takeout_billboard_2_3(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_2_3", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_2_3.png", -1, -1),
    ))

/**
 * The 3_x entries are the last ones in the series with four second numbers.
 */
internal val Res.drawable.takeout_billboard_3_0: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_3_0

@InternalResourceApi
internal fun init_takeout_billboard_3_0(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_3_0", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_3_0.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_3_1: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_3_1

/**
 * The constructor only takes strings, so nothing checks here that the PNG exists. A missing or
 * misnamed file shows up only when the resource is loaded, not when this function runs.
 */
@InternalResourceApi
internal fun init_takeout_billboard_3_1(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_3_1", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_3_1.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_3_2: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_3_2

@InternalResourceApi
internal fun init_takeout_billboard_3_2(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_3_2", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_3_2.png", -1, -1),
    ))

/**
 * 3_3 holds the highest second number in the series; the 4_x entries further down have no _3
 * entry.
 */
internal val Res.drawable.takeout_billboard_3_3: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_3_3

@InternalResourceApi
internal fun init_takeout_billboard_3_3(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_3_3", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_3_3.png", -1, -1),
    ))

/**
 * From here the billboard names switch from number pairs to word suffixes, keeping the same
 * property-plus-init pattern.
 */
internal val Res.drawable.takeout_billboard_manager: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_manager

@InternalResourceApi
internal fun init_takeout_billboard_manager(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_manager", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_manager.png", -1, -1),
    ))

/**
 * The normal and vip variants come in matching bg and mark pairs; adding a tier means adding both
 * images and both accessors.
 */
internal val Res.drawable.takeout_billboard_normal_bg: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_normal_bg

/**
 * Trace for takeout_billboard_normal_bg: the id is "drawable:takeout_billboard_normal_bg", the
 * path ends in drawable/takeout_billboard_normal_bg.png, and the single item has no qualifiers and
 * -1 for offset and size.
 */
@InternalResourceApi
internal fun init_takeout_billboard_normal_bg(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_normal_bg", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_normal_bg.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_normal_mark: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_normal_mark

@InternalResourceApi
internal fun init_takeout_billboard_normal_mark(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_normal_mark", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_normal_mark.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_order: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_order

@InternalResourceApi
internal fun init_takeout_billboard_order(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_order", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_order.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_print: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_print

@InternalResourceApi
internal fun init_takeout_billboard_print(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_print", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_print.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_pt_img: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_pt_img

/**
 * The name is used exactly as it stands in the property, the id and the file name; all three must
 * stay identical.
 */
@InternalResourceApi
internal fun init_takeout_billboard_pt_img(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_pt_img", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_pt_img.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_report: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_report

@InternalResourceApi
internal fun init_takeout_billboard_report(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_report", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_report.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_title: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_title

@InternalResourceApi
internal fun init_takeout_billboard_title(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_title", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_title.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_vip_bg: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_vip_bg

@InternalResourceApi
internal fun init_takeout_billboard_vip_bg(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_vip_bg", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_vip_bg.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_vip_mark: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_vip_mark

/**
 * Nothing in this code links vip_mark to vip_bg, or either to the normal pair; each accessor
 * resolves on its own, so callers must pick matching ones.
 */
@InternalResourceApi
internal fun init_takeout_billboard_vip_mark(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_vip_mark", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_vip_mark.png", -1, -1),
    ))

internal val Res.drawable.takeout_delete_letter: DrawableResource
    get() = CommonMainDrawable0.takeout_delete_letter

@InternalResourceApi
internal fun init_takeout_delete_letter(): DrawableResource =
    DrawableResource("drawable:takeout_delete_letter", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_delete_letter.png", -1, -1),
    ))

internal val Res.drawable.takeout_delivery_dd: DrawableResource
    get() = CommonMainDrawable0.takeout_delivery_dd

@InternalResourceApi
internal fun init_takeout_delivery_dd(): DrawableResource =
    DrawableResource("drawable:takeout_delivery_dd", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_delivery_dd.png", -1, -1),
    ))

internal val Res.drawable.takeout_delivery_sf: DrawableResource
    get() = CommonMainDrawable0.takeout_delivery_sf

@InternalResourceApi
internal fun init_takeout_delivery_sf(): DrawableResource =
    DrawableResource("drawable:takeout_delivery_sf", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_delivery_sf.png", -1, -1),
    ))

internal val Res.drawable.takeout_ele: DrawableResource
    get() = CommonMainDrawable0.takeout_ele

@InternalResourceApi
internal fun init_takeout_ele(): DrawableResource =
    DrawableResource("drawable:takeout_ele", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_ele.png", -1, -1),
    ))

/**
 * takeout_member_none and takeout_member_vip are two separate resources with no shared items.
 * Choosing between them happens wherever Res.drawable is read, not through a qualifier on one
 * resource.
 */
internal val Res.drawable.takeout_member_none: DrawableResource
    get() = CommonMainDrawable0.takeout_member_none

@InternalResourceApi
internal fun init_takeout_member_none(): DrawableResource =
    DrawableResource("drawable:takeout_member_none", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_member_none.png", -1, -1),
    ))

internal val Res.drawable.takeout_member_vip: DrawableResource
    get() = CommonMainDrawable0.takeout_member_vip

/**
 * As with every init_ function here, the id and the path repeat the property name verbatim.
 * Copying this block for a new image needs all three occurrences changed, plus the
 * CommonMainDrawable0 member.
 */
@InternalResourceApi
internal fun init_takeout_member_vip(): DrawableResource =
    DrawableResource("drawable:takeout_member_vip", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_member_vip.png", -1, -1),
    ))

internal val Res.drawable.takeout_mt: DrawableResource
    get() = CommonMainDrawable0.takeout_mt

@InternalResourceApi
internal fun init_takeout_mt(): DrawableResource =
    DrawableResource("drawable:takeout_mt", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_mt.png", -1, -1),
    ))

/**
 * The digit in scan_2_order is part of the resource name and must be kept as is in both the id and
 * the path.
 */
internal val Res.drawable.takeout_scan_2_order_tip: DrawableResource
    get() = CommonMainDrawable0.takeout_scan_2_order_tip

@InternalResourceApi
internal fun init_takeout_scan_2_order_tip(): DrawableResource =
    DrawableResource("drawable:takeout_scan_2_order_tip", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_scan_2_order_tip.png", -1, -1),
    ))

internal val Res.drawable.takeout_self_logo: DrawableResource
    get() = CommonMainDrawable0.takeout_self_logo

@InternalResourceApi
internal fun init_takeout_self_logo(): DrawableResource =
    DrawableResource("drawable:takeout_self_logo", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_self_logo.png", -1, -1),
    ))

internal val Res.drawable.takeout_tag_qu: DrawableResource
    get() = CommonMainDrawable0.takeout_tag_qu

/**
 * takeout_tag_qu and takeout_tag_yu below differ only in their suffix; a one-letter slip in either
 * string literal would point at the other image's name without any compile error.
 */
@InternalResourceApi
internal fun init_takeout_tag_qu(): DrawableResource =
    DrawableResource("drawable:takeout_tag_qu", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_tag_qu.png", -1, -1),
    ))

internal val Res.drawable.takeout_tag_yu: DrawableResource
    get() = CommonMainDrawable0.takeout_tag_yu

@InternalResourceApi
internal fun init_takeout_tag_yu(): DrawableResource =
    DrawableResource("drawable:takeout_tag_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_tag_yu.png", -1, -1),
    ))

internal val Res.drawable.takeout_wechat_pay: DrawableResource
    get() = CommonMainDrawable0.takeout_wechat_pay

/**
 * Last accessor in this file; each new image needs three matching pieces, a lazy property, an
 * extension getter and an init function, all using the same name.
 */
@InternalResourceApi
internal fun init_takeout_wechat_pay(): DrawableResource =
    DrawableResource("drawable:takeout_wechat_pay", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_wechat_pay.png", -1, -1),
    ))

/**
 * Kotlin gives no meaning to the order of top-level declarations, so these 4_x entries after
 * wechat_pay behave exactly like the earlier ones. The 4_x entries here are 4_0, 4_1 and 4_2.
 */
internal val Res.drawable.takeout_billboard_4_0: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_4_0

@InternalResourceApi
internal fun init_takeout_billboard_4_0(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_4_0", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_4_0.png", -1, -1),
    ))

internal val Res.drawable.takeout_billboard_4_1: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_4_1

/**
 * Same construction as the other numbered billboards; a 4_3 image would need its own property,
 * init function and CommonMainDrawable0 member under that exact name.
 */
@InternalResourceApi
internal fun init_takeout_billboard_4_1(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_4_1", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_4_1.png", -1, -1),
    ))

/**
 * 4_2 is the last numbered billboard entry declared in this file.
 */
internal val Res.drawable.takeout_billboard_4_2: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_4_2

@InternalResourceApi
internal fun init_takeout_billboard_4_2(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_4_2", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_4_2.png", -1, -1),
    ))

/**
 * Like every getter above, this reads CommonMainDrawable0.takeout_jd, so a member with exactly
 * that name must exist for the file to compile.
 */
internal val Res.drawable.takeout_jd: DrawableResource
    get() = CommonMainDrawable0.takeout_jd

/**
 * Trace: the id is "drawable:takeout_jd", the path is
 * composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_jd.png, and the
 * single item has no qualifiers and -1 for both offset and size.
 */
@InternalResourceApi
internal fun init_takeout_jd(): DrawableResource =
    DrawableResource("drawable:takeout_jd", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_jd.png", -1, -1),
    ))
