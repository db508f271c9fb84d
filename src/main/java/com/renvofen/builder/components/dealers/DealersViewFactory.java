/*
 * Registers the "dealer" field type and gives its cells the dealers_view_cell layout; field
 * building is left to the base factory.
 */
package com.renvofen.builder.components.dealers;

import com.renvofen.builder.R;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;

public class DealersViewFactory extends BaseViewCellProtocol {

    protected DealersViewFactory() {
        super(DealersViewCell.kFieldType);
    }

    @Override
    public int cellIdentifier() {
        return R.layout.dealers_view_cell;
    }

}
