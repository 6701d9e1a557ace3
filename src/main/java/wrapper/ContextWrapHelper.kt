/*
 * Applies the locales chosen through AppCompat to a base context by building a context with a
 * copied configuration. It returns the base unchanged when no app locale is set.
 */
package wrapper

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate

object ContextWrapHelper {
    /** The context with the app's chosen language applied; [newBase] itself when none is chosen. */
    fun wrap(newBase: Context): Context {
        val locales = AppCompatDelegate.getApplicationLocales()
        if (locales.isEmpty) return newBase
        // The configuration is copied so that the base context's own configuration is never
        // changed.
        val config = Configuration(newBase.resources.configuration)
        // The round trip through language tags turns AppCompat's locale list into the platform's
        // LocaleList.
        config.setLocales(LocaleList.forLanguageTags(locales.toLanguageTags()))
        return newBase.createConfigurationContext(config)
    }
}
