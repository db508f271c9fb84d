/*
 * Provides one eagerly created factory whose job here is to name the layout resource used for
 * address settings cells.
 */
package com.renvofen.catalog.ui.accountview.settingsaddress;

import com.renvofen.builder.components.folder.FolderViewFactory;
import com.renvofen.catalog.R;

/**
 * @brief Settings Address View Factory
 */
public class SettingsAddressViewFactory extends FolderViewFactory {

    //==============================================================================================
    // * @brief Static Instance of factory Settings View
    //==============================================================================================
    public static final SettingsAddressViewFactory instanceFactory = new SettingsAddressViewFactory();

    /**
     * Protected, so code outside this package and its subclasses uses instanceFactory rather than
     * building new factories.
     */
    protected SettingsAddressViewFactory() {

    }

    //==============================================================================================
    // * @brief Layout of the cell
    //==============================================================================================
    @Override
    public int cellIdentifier() {
        // Layout resource ID from R.layout for this cell type.
        return R.layout.settingsaddress_view_cell;
    };


}
