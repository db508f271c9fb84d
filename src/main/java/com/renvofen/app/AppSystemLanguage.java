/*
 * Loads UI texts for one language from an XML file into a key-to-text table and answers lookups
 * from it. setLanguage records the code. When the code changes or nothing is loaded, it rebuilds
 * the table from the file the connection names and clears the cached month and week-day names.
 * preferredLanguage maps the device locale onto the supported-language map from settings, with a
 * fixed fallback code.
 */
package com.renvofen.app;

import com.renvofen.utilities.AppLog;
import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class AppSystemLanguage {

    private static AppSystemLanguage instance;
    public static final String kXmlFieldIDAttribute = "id";
    private String currentLanguage;
    /**
     * Starts empty and is replaced by a new table, possibly empty, each time setResources runs.
     */
    private Hashtable<String, String> resources = null;

    /**
     * Localized name arrays built on first use and dropped by cleanChachedResources so the next
     * use rebuilds them in the current language.
     */
    private String[] months = null;
    private String[] weekDays = null;


    private AppSystemLanguage() {
        /*We create an empty hash table so that no checking for nil is necessary*/
        resources = new Hashtable<String, String>();
    }

    public static AppSystemLanguage getInstance() {
        if (instance == null) {
            instance = new AppSystemLanguage();
        }
        return instance;
    }

    public String preferredLanguage() {
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String isoCode = lang + "-" + country;
        Map<String, String> supportedLang = AppDelegate.settings().supportedLanguages();
        String value = null;
        // First pass compares map values with language-country, e.g. "de-CH" for a Swiss German
        // locale; the loop does not stop, so with several matching values the last one iterated
        // wins.
        for (Map.Entry<String, String> language : supportedLang.entrySet())
            if (language.getValue().equals(isoCode))
                value = language.getKey();
        if (value == null) {
            for (String iso : supportedLang.keySet()) {
                // For a four-character key only its last two characters are compared with the
                // locale language, e.g. "chde" gives "de"; other keys are compared whole, and the
                // first match wins.
                String languagePart = iso.length() == 4 ? iso.substring(2) : iso;
                if (lang.equals(languagePart)) {
                    value = iso;
                    break;
                }
            }
        }
        if (value == null)
            value = "chde";
        return value;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * The sole purpose of this method is to reset the current language to the user preferred language
     */
    public void resetLocalization() {
        String preLang = preferredLanguage();
        if (this.resources == null || !preLang.equals(getCurrentLanguage())) {
            AppLog.i("LANGUAGE", "Try resert Language to:" + preLang);
            setLanguage(preLang);
        }
    }

    public void reloadLanguage() {
        setResources();
        cleanChachedResources();
    }

    public boolean setLanguage(String language) {
        boolean changeLanguage = true;
        String cLanguage = getCurrentLanguage();
        // A null or empty code defers to resetLocalization, which calls back here with
        // preferredLanguage's result; this branch reports true whatever happens.
        if (language == null || language.length() == 0) {
            resetLocalization();
        } else if (resources.isEmpty() || cLanguage == null || !cLanguage.equals(language)) {
            AppLog.i("LANGUAGE", "Set Language to:" + language);
            this.currentLanguage = language;
            reloadLanguage();
        } else
            changeLanguage = false;

        return changeLanguage;
    }

    public String[] getMonthStrings() {
        if (months == null) {
            months = new String[]{
                    AppDelegate.LocalizedString("january", "January"),
                    AppDelegate.LocalizedString("february", "February"),
                    AppDelegate.LocalizedString("march", "March"),
                    AppDelegate.LocalizedString("april", "April"),
                    AppDelegate.LocalizedString("may", "May"),
                    AppDelegate.LocalizedString("june", "June"),
                    AppDelegate.LocalizedString("july", "July"),
                    AppDelegate.LocalizedString("august", "August"),
                    AppDelegate.LocalizedString("september", "September"),
                    AppDelegate.LocalizedString("october", "October"),
                    AppDelegate.LocalizedString("november", "November"),
                    AppDelegate.LocalizedString("december", "December")
            };
        }
        return months;
    }

    public String monthString(int month) {
        // month is zero-based, 0 for January to 11 for December; any other value throws
        // ArrayIndexOutOfBoundsException.
        return getMonthStrings()[month];
    }

    public String weekDayString(int weekDay) {
        if (weekDays == null) {
            weekDays = new String[]{
                    AppDelegate.LocalizedString("sunday", "Sunday"),
                    AppDelegate.LocalizedString("monday", "Monday"),
                    AppDelegate.LocalizedString("tuesday", "Tuesday"),
                    AppDelegate.LocalizedString("wednesday", "Wednesday"),
                    AppDelegate.LocalizedString("thursday", "Thursday"),
                    AppDelegate.LocalizedString("friday", "Friday"),
                    AppDelegate.LocalizedString("saturday", "Saturday")
            };
        }
        // weekDay is zero-based from Sunday: 0 is Sunday, 6 Saturday; other values throw.
        return weekDays[weekDay];
    }


    public String localizedStringForKey(String key, String value, String tableName) {
        // Lookup order is the loaded text, then value, then the key itself.
        String returnValue = resources.get(key);
        if (returnValue == null)
        {
            if (value != null)
                returnValue = value;
            else
                returnValue = key;
        }
        return returnValue;
    };

    public void cleanChachedResources() {
        weekDays = null;
        months = null;
    }

    public void setResources()
    {
        // The path is supplied by the connection. The texts are expected under the root's first
        // child's first child, each field with an id attribute and a text body.
        XmlNodeBase resourcesXml = XmlNodeBase.createXmlNodeStatic(AppDelegate.connection().languageFileNameAndPath());

        XmlNodeBase appLanguage = resourcesXml.getSubnode(0);
        XmlNodeBase fields = null;
        if (appLanguage != null) {
            fields = appLanguage.getSubnode(0);
        }
        this.resources = new Hashtable<String, String>();
        if (fields != null) {
            for (XmlNodeBase field : fields.getSubnodes()) {
                String resourceID = field.getAttribute(kXmlFieldIDAttribute);
                // Fields without an id are skipped; a repeated id keeps the last body read.
                if (resourceID != null)
                    resources.put(resourceID, field.getBody());
            }
        } else {
            AppLog.e("LANGUAGE", "setResources - No resources file for current language " + getCurrentLanguage());
        }
    };//setResources

}
