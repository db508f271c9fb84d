/*
 * Describes the text field type to the form builder: it registers the text type string, names the
 * cell layout, and turns an XML node into a FieldText. The two nested factories keep that type
 * string and the parsing, and only swap the layout for the inline and inline-with-icon cells.
 */
package com.renvofen.builder.components.text;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldText;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class TextViewFactory extends BaseViewCellProtocol {

    public TextViewFactory(){
        // The nested subclasses reach this constructor too, so all three factories register the
        // same type string.
        super(TextViewCell.kFieldType);
    }

    public int cellIdentifier(){
        return R.layout.text_view_cell;
    }

    public FieldText fieldFromXmlNode(XmlNodeBase xml){
        return  new FieldText(xml);
    }

    /**
     * Same field type and parsing, but with the layout for the inline edit cell.
     */
    public static class TextInlineViewFactory extends TextViewFactory{
        public int cellIdentifier(){
            return R.layout.text_inline_view_cell;
        }
    }
    /**
     * Builds on the inline factory and changes only the layout, adding the icon variant.
     */
    public static class TextInlineIconViewFactory extends TextViewFactory.TextInlineViewFactory {
        public int cellIdentifier(){
            return R.layout.text_inline_icon_view_cell;
        }
    }
}
