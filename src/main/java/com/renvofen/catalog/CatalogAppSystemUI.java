/*
 * Lazily creates the shared catalog UI instance and supplies CatalogAppViewController as its view
 * controller. Tab navigation requested through moveToView goes to that controller.
 */
package com.renvofen.catalog;

import com.renvofen.app.AppSystemUI;
import com.renvofen.catalog.ui.CatalogAppViewController;

/**
 * Catalog application System UI.
 */
public class CatalogAppSystemUI extends AppSystemUI {

  // ---------------
  // - Static -
  // ---------------

  public static AppSystemUI getInstance() {
    if (instance == null) {
      instance = new CatalogAppSystemUI();
        }
    return instance;
  }

  // ---------------
  // - Constructors
  // ---------------

  protected CatalogAppSystemUI() {
    // Default Constructor
  }

  // ------------------------
  // - Internal View APIs -
  // ------------------------

  @Override
  protected CatalogAppViewController createViewController() {
    return new CatalogAppViewController();
  }

  @Override
  public boolean moveToView(String view) {
    // Returns true only when moveToTab returns 0. The cast assumes the view controller came from
    // createViewController.
    return ((CatalogAppViewController) getViewController()).moveToTab(view) == 0;
  }
}
