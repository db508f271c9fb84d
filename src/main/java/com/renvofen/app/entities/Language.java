/*
 * Wraps an XML language node. The label (the node body) and the id attribute are read once, at
 * construction. The iso, country, icon and url attributes are read again from the kept node on
 * each accessor call.
 */
package com.renvofen.app.entities;

import com.renvofen.xmlparser.XmlNodeBase;

public class Language {

    public static final String kXmlNodeLanguageNode = "video";
    public static final String kXmlNodeLanguageAttributeID = "id";
    public static final String kXmlNodeLanguageAttributeIso = "iso";
    public static final String kXmlNodeLanguageAttributeCountry = "country";
    public static final String kXmlNodeLanguageAttributeIcon = "icon";
    public static final String kXmlNodeLanguageAttributeUrl = "url";

    public String languageID;
    public String label;

    /**
     * Only the XmlNodeBase constructor sets this field, and every accessor below dereferences it.
     */
    private XmlNodeBase language;

    public Language(){
    }

    public Language(XmlNodeBase language){
        this();

        this.language = language;

        label = this.language.getBody();
        languageID = this.language.getAttribute(kXmlNodeLanguageAttributeID);
    }

    public String languageIso(){
        return language.getAttribute(kXmlNodeLanguageAttributeIso);
    }

    public String languageCountry(){
        return language.getAttribute(kXmlNodeLanguageAttributeCountry);
    }

    public String languageIcon(){
        return language.getAttribute(kXmlNodeLanguageAttributeIcon);
    }

    public String languageUrl(){
        return language.getAttribute(kXmlNodeLanguageAttributeUrl);
    }

}
