/*
 * Describes the running-time field type to the form builder: it registers the type string, names
 * the cell layout, and turns an XML node into a FieldOptions field.
 */
package com.renvofen.builder.components.runningtime;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldOptions;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class RunningTimeViewFactory extends BaseViewCellProtocol {

    protected RunningTimeViewFactory(){
        // Registers under the type string held by the cell, so the cell and this factory share one
        // key.
        super(RunningTimeViewCell.kFieldType);
    }

    public int cellIdentifier(){
        return R.layout.running_options_view_cell;
    }

    public FieldOptions fieldFromXmlNode(XmlNodeBase xml){

        // A new field is built for each call from the given node.
        return new FieldOptions(xml);

    }

}
