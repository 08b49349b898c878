// Stand-in for the installer engine: localized strings, read from resource bundles.
package com.installshield.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LocalizedStringResolver {
    public static String resolve(String bundle, String key) {
        return resolve(bundle, key, new String[0]);
    }

    /**
     * The bundle's string for the key, with {0}, {1}... replaced by the arguments.
     */
    public static String resolve(String bundle, String key, String[] args) {
        return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), (Object[]) args);
    }
}
