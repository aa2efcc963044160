package com.fendarex.android.shared.util

import android.content.Context
import android.text.Spanned
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

/**
 * A formatted string resource with its HTML markup (bold, colour) kept as spans.
 */
fun Context.getTextWithFormat(@StringRes id: Int, vararg formatArgs: Any): Spanned {
    return HtmlCompat.fromHtml(getString(id, *formatArgs), HtmlCompat.FROM_HTML_MODE_LEGACY)
}
