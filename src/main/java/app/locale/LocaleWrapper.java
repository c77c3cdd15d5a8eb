/*
 * Wraps a context so that its resources resolve in the given locale (the app's language setting):
 * a configuration copy with that locale, also made the process default locale list.
 */
package app.locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleWrapper {
    public static ContextWrapper wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        LocaleList locales = new LocaleList(locale);
        LocaleList.setDefault(locales);
        configuration.setLocales(locales);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
