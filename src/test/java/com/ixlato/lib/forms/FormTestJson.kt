/*
 * Supplies a properties JSON object for each question type that needs one, so that a form holding
 * every type can be parsed and shown; any other type gets an empty object. Shared fragments are
 * brace-less string constants spliced into the map's templates, so several types reuse one set of
 * values.
 */
package com.ixlato.lib.forms

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Plain, realistic properties for the question types of the default map that need some. */
object FormTestJson {
    /**
     * Fragments are JSON members, not whole objects; byType wraps each one in braces, sometimes
     * alongside extra members.
     */
    private const val yesNo = """"values":["Yes","No"]"""
    private const val pairs = """"values":[{"display":"Yes","answer":"yes"},{"display":"No","answer":"no"}]"""
    /**
     * Defines a single unit entry with a 0–200 range, a default of 40 and an interval of 0.5.
     */
    private const val weight = """"selected_unit_key":"weight_unit","placeholder":"Weight",
        "quantity_properties":[{"unit":"lb","conversion":"1","min":0,"max":200,"default":"40","interval":"0.5"}]"""
    /**
     * Three texts and three colors, one of each per step. The slider test reads the first and last
     * texts back from the screen.
     */
    private const val scale = """"low_scale":"0","high_scale":"2","text":["No pain","Some pain","A lot of pain"],
        "colors":["#2E7D32","#F9A825","#C62828"]"""
    /**
     * The date format is a SimpleDateFormat-style pattern with a two-digit year and a 12-hour
     * clock with AM/PM.
     */
    private const val time = """"android_date_format":"MM/dd/yy hh:mm a","placeholder":"Tap to choose""""

    /**
     * ImageSlider adds three image names, one per step of the same scale; ProfileSingleSelectList
     * pairs two display options with two post options.
     */
    private val byType = mapOf(
        "Slider" to "{$scale}",
        "ImageSlider" to """{$scale,"images":["dh_form_img_poop_bg","dh_form_img_poop_bg","dh_form_img_poop_bg"]}""",
        "Segmented" to "{$yesNo}",
        "DropdownPicker" to """{$yesNo,"unselected_text":"Choose one"}""",
        "SingleSelectPicker" to "{$yesNo}",
        "SingleSelectPickerPopup" to "{$yesNo}",
        "SingleSelectDetailPicker" to "{$yesNo}",
        "SingleSelectPopup" to "{$yesNo}",
        "MultiSelectPicker" to "{$yesNo}",
        "MultiSelectPickerPopup" to "{$yesNo}",
        "MultiSelectPopup" to "{$yesNo}",
        "MultiSelectPickerNumber" to "{$yesNo}",
        "SingleLinePicker" to "{$yesNo}",
        "ProfileSingleSelectList" to """{"display_options":["Mom","Dad"],"post_options":["mom","dad"]}""",
        "ImageSelector" to """{"select_type":"poop_pain"}""",
        "QuantityPicker" to "{$weight}",
        "HorizontalQuantityPicker" to "{$weight}",
        "ProfileQuantityPicker" to "{$weight}",
        "material_quantity_picker" to "{$weight}",
        "material_drop_down" to "{$pairs}",
        "material_segmented" to "{$pairs}",
        "material_single_select_radio" to "{$pairs}",
        "material_multi_select_checkbox" to "{$pairs}",
        "material_multi_select_picker_popup" to "{$pairs}",
        "DatePicker" to "{$time}",
        "DateTimePicker" to "{$time}",
        "ProfileDatePicker" to "{$time}",
        "ProfileDateTimePicker" to "{$time}",
        "material_date_picker" to "{$time}",
        "material_date_time_picker" to "{$time}",
        "ProfileHeightPicker" to """{"inches_key":"height_in"}""",
        "ImageText" to """{"key_image":"photo"}"""
    )

    /**
     * Each call parses a new tree, so a caller can add the result to its own JsonObject without
     * sharing it; an unknown type yields {}.
     */
    fun properties(type: String): JsonObject =
        JsonParser.parseString(byType[type] ?: "{}").asJsonObject
}
