/*
 * Dropdown factory that keeps the "dropdown" type and option parsing but gives cells the
 * dropdown_login_view_cell layout.
 */
package com.renvofen.builder.components.dropdown;

import com.renvofen.builder.R;

public class DropDownInlineIconViewFactory extends DropDownViewFactory {

    static public final DropDownViewFactory instanceFactory = new DropDownInlineIconViewFactory();

    @Override
    public int cellIdentifier() {
        return R.layout.dropdown_login_view_cell;
    }
}
