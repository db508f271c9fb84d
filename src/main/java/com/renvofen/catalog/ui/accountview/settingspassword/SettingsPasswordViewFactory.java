/*
 * Provides one eagerly created factory that names the layout resource for password settings cells.
 */
package com.renvofen.catalog.ui.accountview.settingspassword;

import com.renvofen.builder.components.folder.FolderViewFactory;
import com.renvofen.catalog.R;

/**
 * @brief Settings Password View Factory
 */
public class SettingsPasswordViewFactory extends FolderViewFactory {

    //==============================================================================================
    // * @brief Static Instance of factory of Settings Password View
    //==============================================================================================
    public static final SettingsPasswordViewFactory instanceFactory = new SettingsPasswordViewFactory();

    /**
     * The protected constructor steers callers outside the package and its subclasses to the
     * shared instanceFactory.
     */
    protected SettingsPasswordViewFactory() {

    }

    //==============================================================================================
    // * @brief Layout of the cell
    //==============================================================================================

    @Override
    public int cellIdentifier() {
        // Layout resource ID from R.layout for this cell type; the address factory points at its
        // own layout instead.
        return R.layout.settingspassword_view_cell;
    };
}
