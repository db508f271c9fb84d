/*
 * Shows and edits a form field whose value is a manufacturer ID. The ID is resolved through the
 * app-wide World: inside the category named by the field's "category" attribute, or across all
 * manufacturers when there is no such attribute. setField checks the stored value on binding and
 * clears it when the category or the manufacturer cannot be found. didSelectObject takes the
 * Manufacturer picked in the shared ManufacturersViewController and writes its ID and title back
 * to the field. Both object() and setField read this.field, so the field must be set before
 * object() is called.
 */
package com.renvofen.builder.components.manufactures;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.dao.Category;
import com.renvofen.builder.dao.Manufacturer;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.World;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;
import com.renvofen.builder.form.baseview.favourites.FavouritesBaseViewCell;
import com.renvofen.utilities.AppLog;

public class ManufacturersViewCell extends FavouritesBaseViewCell {
	/**
	 * Shared factory, built with kFieldType as its type string.
	 */
	public static final ManufacturersViewFactory instanceFactory = new ManufacturersViewFactory(); 
	
	public static final String kFieldType = "manufacturer";
	public static final String kFieldManufacturersAttributeCategory = "category";
	
	public ManufacturersViewCell(Context context) {
		super(context);
	}
	
	public ManufacturersViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected BaseViewControllerProtocol constructViewController() {
		// Every manufacturer cell gets the same singleton controller, so the controller's list
		// state is shared between cells.
		return ManufacturersViewController.getInstance();
	}

	@Override
	public void setField(Field field) {
		super.setField(field);
		World world = (World)(AppDelegate.appDelegate().getWorld());
		Manufacturer manufacturer = null;
		
		
		// A null category covers two cases: no attribute at all, or an attribute that names an
		// unknown category. The branch below tells them apart by reading the raw attribute again.
		Category category = object();
		if(category == null) {
			//manufacturer without category
			String categoryID = this.field.node().getAttribute(ManufacturersViewCell.kFieldManufacturersAttributeCategory);
			// An attribute naming a category that does not exist makes any value invalid, so the
			// value is cleared and the label is left as it was.
			if(categoryID != null) {
				AppLog.e("APP", -1, "Manufacturer field: category %s not found", categoryID);
				this.field.setValue(null);
			} else {
				if(this.field.value() != null) {
					// With no category to restrict the search, the ID is looked up among all
					// manufacturers of the World.
					manufacturer = world.getManufacturer(this.field.value());
					if(manufacturer == null) {
						AppLog.e("APP", -1, "Manufacturer field: manufactor %s not found", this.field.value());
						this.field.setValue(null);
						// Returns early, so the label is not updated for an ID that is not found.
						return;
					}						
				}
				
				if(manufacturer != null) {
					valueLabel.setText(manufacturer.title);
				} else {
					// Reached only when the value was already null, so the field is left in a
					// definite empty state.
					this.field.setValue(null);
				}
				
			}
		} else {
			if(this.field.value() != null) {
				// With a category, the ID must belong to that category's manufacturers; an ID that
				// exists only in another category is rejected and cleared.
				manufacturer = category.getManufacturer(this.field.value());
				if(manufacturer == null) {
					AppLog.e("APP", -1, "Manufacturer field: not found manufacturer %s in category %s(%s)",
						this.field.value(), category.title, category.categoryID);
					this.field.setValue(null);
					return;
				}				
			}
			
			if(manufacturer != null) {
				valueLabel.setText(manufacturer.title);
			} else {
				this.field.setValue(null);
			}
		}
	}
	
	@Override
	public void didSelectObject(Object object) {
		// The old value is kept so valueChange fires only on a real change. For example, with old
		// "12" and a selected ID of "12", only the label is refreshed.
		String oldValue = this.field.value();
		if(object != null) {
			Manufacturer manufacturer = (Manufacturer)object;
			valueLabel.setText(manufacturer.title);
			if(oldValue == null || !oldValue.equals(manufacturer.manufacturerID)) {
				this.field.setValue(manufacturer.manufacturerID);
				this.field.setValueLabel(manufacturer.title);
				
				valueChange();
			}
		} else {
			// A null selection clears the label, the value and the value label, but only if
			// something was set, so clearing an empty field fires no valueChange.
			if(oldValue != null) {
				valueLabel.setText(null);
				this.field.setValue(null);
				this.field.setValueLabel(null);
				
				valueChange();
			}
		}
	}
	
	@Override
	public Category object() {
		// Returns whatever World.getCategory gives for the attribute; setField treats a null
		// result as having no usable category.
		String categoryID = this.field.attribute(ManufacturersViewCell.kFieldManufacturersAttributeCategory);
		World world = (World)(AppDelegate.appDelegate().getWorld());
		return world.getCategory(categoryID);
	}
}
