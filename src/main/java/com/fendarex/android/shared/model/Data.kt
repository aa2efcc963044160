/*
 * Serializable model pairing identifying text and a test count with a string-keyed map of Test
 * entries and optional cheat sheet image and video lists.
 */
package com.fendarex.android.shared.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every constructor parameter has a default, so keys missing from the input decode to empty
 * values, zero or null.
 */
@Serializable
class Data(var stateid: String = "",
           var statename: String = "",
           var nbtests: Int = 0,
           var guidebook: String = "",
           var cheatsheeturl: String = "",
           var series: HashMap<String, Test> = HashMap(),
           @SerialName("cheatsheetimages")
           var cheatSheetImages: List<CheatSheetImage>? = null,
           @SerialName("cheatsheetvideos")
           var cheatSheetYoutubeVideos: List<CheatSheetYoutubeVideo>? = null
){
    /**
     * Excluded from serialization and never filled by decoding; reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    @Transient
    lateinit var seriesList: ArrayList<Test>
}
