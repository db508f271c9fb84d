package com.renvofen.catalog;

import android.content.SharedPreferences;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.AppSystemSettings;

/**
 * Catalog application System Settings
 */
public class CatalogAppSystemSettings extends AppSystemSettings {
  // ---------------
  // - Static ------
  // ---------------

  public static AppSystemSettings getInstance(AppDelegate appDelegate) {
    // Created on first call. Later calls return the same object and ignore appDelegate. There is
    // no synchronisation.
    if (instance == null) {
      instance = new CatalogAppSystemSettings(appDelegate);
    }
    return instance;
  }

  // ---------------
  // - Data Types --
  // ---------------

  /**
   * The diferent levels of zoom.
   */
  public enum TSearchResultView {
    /**
     * Persisted as the strings "single", "double" and "detail", not by ordinal, so reordering
     * these is harmless.
     */
    EZoomLevel1,
    EZoomLevel2,
    EZoomLevelDetails
  };

  // ---------------
  // - Data Area  --
  // ---------------

  public static final String kSettingSearchView = "search_view";

  public static final String kSettingSearchViewZoom1 = "single";
  public static final String kSettingSearchViewZoom2 = "double";
  public static final String kSettingSearchViewDetail = "detail";

  // ---------------
  // - Constructors
  // ---------------

  protected CatalogAppSystemSettings(AppDelegate appDelegate) {
    super(appDelegate);
  }

  // --------------
  // - Public API -
  // --------------

  /**
   * Returns the default search view value.<br>
   * Possible values: <pre><code>
   *    single => Zoom Level 1
   *    double => Zoom Level 2
   *    detail => Details Level
   * </code></pre>
   */
  public String defaultSearchResultViewValue() {
    // The preferences file and the key are both named "search_view". A missing key yields
    // "double", which is zoom level 2.
    String result = "double";
    SharedPreferences appSettings = AppDelegate.appDelegate().getSharedPreferences(
        CatalogAppSystemSettings.kSettingSearchView,
        android.content.Context.MODE_PRIVATE);
    result = appSettings.getString(CatalogAppSystemSettings.kSettingSearchView, "double");
    return result;
  }

  /**
   * Returns the default TSearchResultView value.
   */
  public TSearchResultView defaultSearchResultView() {
    TSearchResultView result = TSearchResultView.EZoomLevel2;
    final String defaultZoomLevel = defaultSearchResultViewValue();
    // Any unrecognised stored value falls back to EZoomLevel2, the same as "double".
    if ( defaultZoomLevel.equals(kSettingSearchViewZoom1) ) {
      result = TSearchResultView.EZoomLevel1;
    } else if ( defaultZoomLevel.equals(kSettingSearchViewDetail) ) {
      result = TSearchResultView.EZoomLevelDetails;
    }
    return result;
  }

  /**
   * Sets the default TSearchResultView value.
   */
  public void setDefaultSearchResultView(TSearchResultView view) {
    String value;
    // A null view throws here, before anything is written.
    switch(view) {
    case EZoomLevel1:
      value = CatalogAppSystemSettings.kSettingSearchViewZoom1;
      break;
    case EZoomLevelDetails:
      value = CatalogAppSystemSettings.kSettingSearchViewDetail;
      break;
    case EZoomLevel2:
    default:
      value = CatalogAppSystemSettings.kSettingSearchViewZoom2;
      break;
    }

    setDefaultSearchResultViewValue(value);
  }

  /**
   * Sets the default search view value.<br>
   * Possible values: <pre><code>
   *    single => Zoom Level 1
   *    double => Zoom Level 2
   *    detail => Details Level
   * </code></pre>
   */
  public void setDefaultSearchResultViewValue(String value) {
    SharedPreferences appSettings = appDelegate.getSharedPreferences(CatalogAppSystemSettings.kSettingSearchView,
          android.content.Context.MODE_PRIVATE);

    SharedPreferences.Editor spe = appSettings.edit();
    spe.putString(CatalogAppSystemSettings.kSettingSearchView, value );
    // commit writes synchronously. Its success flag is ignored.
    spe.commit();
  }

}
