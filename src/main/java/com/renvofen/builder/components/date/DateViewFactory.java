/*
 * Registers the "date" field type, giving it the date_view_cell layout and building a FieldDate
 * from each field's XML node.
 */
package com.renvofen.builder.components.date;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldDate;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class DateViewFactory extends BaseViewCellProtocol {

    /**
     * Single ready-made factory; the protected constructor keeps creation within the package and
     * subclasses.
     */
    static public final DateViewFactory instanceFactory = new DateViewFactory();

    protected DateViewFactory() {
        super(DateViewCell.kFieldType);
    }

    @Override
    public int cellIdentifier() {
        return R.layout.date_view_cell;
    }

    @Override
    public FieldDate fieldFromXmlNode(XmlNodeBase fieldNode) {
        return new FieldDate(fieldNode);
    }
}
