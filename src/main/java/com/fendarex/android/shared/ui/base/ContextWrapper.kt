/*
 * Produces a context whose configuration uses the language from CommonUtils, falling back to "en"
 * when that is empty.
 */
package com.fendarex.android.shared.ui.base

import android.content.Context
import android.os.Build
import android.os.LocaleList
import com.fendarex.android.shared.common.CommonUtils
import java.util.Locale

class ContextWrapper(base: Context?) : android.content.ContextWrapper(base) {

    companion object {
        fun wrap(context: Context): ContextWrapper {
            val config = context.resources.configuration
            val lang = CommonUtils.getLang().ifEmpty { "en" }
            val locale = Locale(lang)
            config.setLocale(locale)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList = LocaleList(locale)
                // On Android N and later, this also replaces the process-wide default locale list,
                // not just this context's configuration.
                LocaleList.setDefault(localeList)
                config.setLocales(localeList)
            }

            // The returned context carries the changed configuration, so resources it loads use
            // the chosen locale.
            val ctx = context.createConfigurationContext(config)
            return ContextWrapper(ctx)
        }
    }
}
