/*
 * Registers the "dropdown" field type, giving it the dropdown_view_cell layout and building a
 * FieldOptions from each field's XML node. Its protected constructor lets
 * DropDownInlineIconViewFactory reuse it.
 */
package com.renvofen.builder.components.dropdown;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldOptions;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class DropDownViewFactory extends BaseViewCellProtocol {

    protected DropDownViewFactory() {
        super(DropDownViewCell.kFieldType);
    }

    @Override
    public int cellIdentifier() {
        return R.layout.dropdown_view_cell;
    }

    @Override
    public FieldOptions fieldFromXmlNode(XmlNodeBase fieldNode) {
        return new FieldOptions(fieldNode);
    }
}
