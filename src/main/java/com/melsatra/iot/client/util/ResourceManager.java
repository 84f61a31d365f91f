/*
 * Looks up localized strings from a named ResourceBundle and can fill MessageFormat placeholders;
 * each getInstance call builds a new wrapper for the default or a given locale.
 */
package com.melsatra.iot.client.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceManager {
    private ResourceBundle bundle;
    ResourceManager(String name, Locale locale) {
        bundle = ResourceBundle.getBundle(name, locale);
    }
    public static ResourceManager getInstance(String name) {
        return new ResourceManager(name, Locale.getDefault());
    }
    public static ResourceManager getInstance(String name, Locale locale) {
        return new ResourceManager(name, locale);
    }
    public String getString(String key) {
        return bundle.getString(key);
    }
    public String getFormattedString(String key, Object[] arguments) {
        // A missing key throws MissingResourceException; a value "code {0}" with arguments {42}
        // yields "code 42".
        String value = bundle.getString(key);
        return MessageFormat.format(value, arguments);
    }
}
