/*
 * Holds one search history entry for a mode. The values string is parsed into a map of key=value
 * pairs joined by &. The title string is parsed into a map of key|text pairs joined by &. titleKey
 * picks which title entry names the search, and valuesString joins the remaining title texts for
 * display.
 */
package com.renvofen.catalog.dao;

import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class History {

  public static final String kHistorySync = "sync";
  public static final String kHistoryNotSync = "notsync";
  public static final String kHistoryNotSyncDeleted = "notsync_deleted";

  public static final int kInvalidHistoryAutoID = -1;

  // Data Members:
  public int autoID;
  public String values;
  public String title;
  public String status;
  public String mode;
  public String serverID;
  public Date created;
  public boolean isStored;

  public Map<String, String> fieldValues;
  public Map<String, String> fieldTitles;

  // ---------------
  // - Constructors 
  // ---------------

  public History() {
    super();

    this.autoID = kInvalidHistoryAutoID;
    this.values = null;
    this.title = null;
    this.status = kHistoryNotSync;
    this.mode = null;
    this.serverID = null;
    this.created = new Date();
    this.isStored = false;
  }

  public History(XmlNodeBase history) {
    this();
  }

  public History(String title, String values) {
    this();

    this.values = values;
    this.title = title;

    // Pairs that do not split into exactly two parts are skipped. For "a=1&b=&c=2=3" only a→1 is
    // kept, because "b=" splits into one part and "c=2=3" into three.
    String[] valuesPares = this.values.split("&");
    fieldValues = new HashMap<String,String>(valuesPares.length);
    for (int i = 0; i < valuesPares.length; i++) {
      final String[] fieldPair = valuesPares[i].split("=");
      if (fieldPair.length == 2) {
        fieldValues.put(fieldPair[0], fieldPair[1]);
      }
    }

    valuesPares = this.title.split("&");
    fieldTitles = new HashMap<String,String>(valuesPares.length);
    for (int i = 0; i < valuesPares.length; i++) {
      // The bar is escaped because split takes a regex. For example, "src|Boats&len|10 m" gives
      // src→Boats and len→10 m.
      final String[] fieldPair = valuesPares[i].split("\\|");
      if (fieldPair.length == 2) {
        fieldTitles.put(fieldPair[0], fieldPair[1]);
      }
    }
  }

  public History(int historyID, String title, String values, boolean stored, String historyStatus, String historyMode, String historyServerID, Date historyCreated) {
    // Parses the strings through the two-argument constructor, then overwrites the defaults with
    // the stored values.
    this(title, values);

    this.autoID = historyID;
    this.title = title;
    this.status = historyStatus;
    this.mode = historyMode;
    this.serverID = historyServerID;
    this.created = historyCreated;
    this.isStored = stored;
  }

  public String titleKeyValue() {
    return fieldTitles.get(titleKey());
  }

  public String titleKey() {
    // Prefers the src key. Otherwise it takes the first key in the HashMap's iteration order,
    // which is not fixed. An empty map still returns src.
    String kTitle = "src";
    if (fieldTitles.get(kTitle) == null && fieldTitles.keySet().size() > 0) {
      final Iterator<String> en = fieldTitles.keySet().iterator();
      kTitle = en.next();
    }
    return kTitle;
  }

  public String valuesString() {
    String submitValues = null;
    String kTitle = titleKey();

    // With titles src|Boats, len|10 m and yard|X, this gives "10 m, X" in map order. The result is
    // null when no other non-empty text exists.
    final Iterator<String> keysEn = fieldTitles.keySet().iterator();
    while (keysEn.hasNext()) {
      String key = keysEn.next();
      if (!key.equals(kTitle)) {
        String submitPar = fieldTitles.get(key);
        if (submitPar != null
            && submitPar.length() > 0) {
          if (submitValues != null) {
            submitValues = submitValues + ", " + submitPar;
          } else {
            submitValues = submitPar;
          }
        }
      }
    }

    return submitValues;
  }

  public int compareCreatedDate( History otherHistory ) {
    int returnValue;
    // Returns 1 only for a strictly later creation time, and 0 otherwise.
    if( this.created.after(otherHistory.created) ) {
      returnValue = 1;
    } else {
      returnValue = 0;
    }
    
    return returnValue;
  }
}
