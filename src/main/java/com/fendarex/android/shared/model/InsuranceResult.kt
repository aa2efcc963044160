/*
 * Holds one insurance listing decoded with kotlinx.serialization, plus a cleaned description
 * derived from it when the object is built.
 */
package com.fendarex.android.shared.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The JSON key imp_pixel maps to impPixel. Only image and impPixel accept JSON null.
 */
@Serializable
public data class InsuranceResult(
    public val cpc: Double,
    public val url: String,
    public val image: String?,
    @SerialName("imp_pixel") public val impPixel: String?,
    public val description: String,
    public val headline: String,
    public val brand: String,
    public val provider: String,
) {
    // Description with anything matched by imageCleanRegex removed; not serialized.
    @Transient
    public val processedDescription: String = imageCleanRegex.replace(description, "").trim()
}
