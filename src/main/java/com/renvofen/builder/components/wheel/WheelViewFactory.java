/*
 * Maps the "wheel" field type to its cell layout and parses such fields into FieldSteps, the type
 * WheelViewController casts getField to.
 */
package com.renvofen.builder.components.wheel;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldSteps;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class WheelViewFactory extends BaseViewCellProtocol {

    protected WheelViewFactory() {
        super(WheelViewCell.kFieldType);
    }

    @Override
    public int cellIdentifier() {
        return R.layout.wheel_view_cell;
    }

    @Override
    public FieldSteps fieldFromXmlNode(XmlNodeBase fieldNode) {
        return new FieldSteps(fieldNode);
    }
}
