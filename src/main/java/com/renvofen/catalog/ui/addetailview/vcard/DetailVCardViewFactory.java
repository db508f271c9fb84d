package com.renvofen.catalog.ui.addetailview.vcard;

import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.catalog.R;

public class DetailVCardViewFactory extends BaseViewCellProtocol {
	/**
	 * Singleton instance
	 */
    public static final DetailVCardViewFactory instanceFactory = new DetailVCardViewFactory();

    /**
     * Constructor.
     */
    protected DetailVCardViewFactory() {
        // The type comes from the cell's constant so that the factory and the cell cannot drift
        // apart.
        super(DetailVCardViewCell.kFieldType);
    }
    
	/** 
	 * View Cell identifier.
	 * @return Returns the view cell identifier. 
	 */
	@Override
	public int cellIdentifier() {
		// vCard fields are inflated from detail_vcard_view_cell.
		return R.layout.detail_vcard_view_cell;
	}
}
