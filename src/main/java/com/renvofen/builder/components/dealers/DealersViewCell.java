/*
 * Form cell for "dealer" fields that stores a dealer's ID as the field value and shows the
 * dealer's title. Choices come back through didSelectObject from the shared DealersViewController.
 * The title is looked up again in the app's world whenever a field is attached.
 */
package com.renvofen.builder.components.dealers;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.dao.Dealer;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.World;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;
import com.renvofen.builder.form.baseview.favourites.FavouritesBaseViewCell;

public class DealersViewCell extends FavouritesBaseViewCell {

    static public final String kFieldType = "dealer";
    static public final DealersViewFactory instanceFactory = new DealersViewFactory();

    public DealersViewCell(Context context) {
        super(context);
    }

    public DealersViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseViewControllerProtocol constructViewController() {
        return DealersViewController.getInstance();
    }

    @Override
    public void setField(Field field) {
        super.setField(field);
        World world = (World) AppDelegate.appDelegate().getWorld();
        if (world != null) {
            // Resolves the stored ID to a dealer. An unknown ID clears the label, and with no
            // world the label stays as the base class set it.
            Dealer dealer = world.getDealer(this.field.value());
            valueLabel.setText(dealer != null ? dealer.title : null);
        }
    }

    @Override
    public void didSelectObject(Object object) {
        String oldValue = field.value();
        if (object != null) {
            Dealer dealer = (Dealer) object;
            valueLabel.setText(dealer.title);
            // Reselecting the stored dealer only refreshes the label, so valueChange fires just
            // for a real change.
            if (oldValue == null || (!oldValue.equals(dealer.dealerID))) {
                field.setValue(dealer.dealerID);
                field.setValueLabel(dealer.title);
                valueChange();
            }
        } else {
            // A null choice clears the label and field only when a value was set.
            if (oldValue != null) {
                valueLabel.setText(null);
                field.setValue(null);
                field.setValueLabel(null);
                valueChange();
            }
        }
    }
}
