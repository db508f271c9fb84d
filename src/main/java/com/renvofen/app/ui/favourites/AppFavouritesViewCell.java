/*
 * A list row that finds its optional parts after inflation: a title, a favourite image, a select
 * button and a disclosure image. Each setter does nothing when its part is absent from the layout.
 * Taps on the favourite image or the select button are passed to the delegate, which
 * AppFavouritesFragment.getCellForObject sets to itself.
 */
package com.renvofen.app.ui.favourites;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvofen.app.R;

/**
 * Create a custom cell for the search controller list. It can have up to 3 extra possibilities.
 * A fav button, a select button (to select one object custom behaviour) and a more option (with action)
 */

public class AppFavouritesViewCell extends LinearLayout implements View.OnClickListener {

    /**
     * The bound object is only stored here; setObject does not change any view.
     */
    protected Object object;

    protected AppFavouritesCellDelegate delegate;

    protected TextView title;
    protected ImageView favourite;
    protected ImageView more;
    protected Button select;


    public AppFavouritesViewCell(Context context) {
        super(context);
    }

    public AppFavouritesViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();

        // These lookups run only after the layout's children exist; any id missing from the layout
        // leaves its field null.
        title = ((TextView)findViewById(R.id.title));
        favourite = ((ImageView)findViewById(R.id.favourite));
        if(favourite!=null){
            favourite.setOnClickListener(this);
        }

        select = ((Button)findViewById(R.id.selectAny));
        if(select!=null){
            select.setOnClickListener(this);
        }
        more = ((ImageView)findViewById(R.id.viewDisclosureImage));
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setTitle(String title) {
        if(this.title!=null)
            this.title.setText(title);
    }

    public void setFavourite(boolean favourite) {
        // The image's selected state is the favourite flag itself, and isFavoutite reads it back,
        // giving false when the image is absent.
        if(this.favourite!=null)
            this.favourite.setSelected(favourite);
    }

    public boolean isFavoutite(){
        boolean isFavourite = false;
        if(favourite != null && favourite.isSelected())
            isFavourite = true;
        return isFavourite;
    }

    public void setSelectAnyVisible(boolean visible){
        if(select!=null)
            select.setVisibility(visible?VISIBLE:GONE);
    }

    public void setSelectAnyTitle(String title){
        if(select!=null)
            select.setText(title);
    }

    public void setMoreVisible(boolean visible){
        if(more!=null)
            more.setVisibility(visible?VISIBLE:GONE);
    }

    @Override
    public void onClick(View v) {
        // Matching is by identity with the child views. The disclosure image has no listener, so
        // it never reaches this method.
        if(v == favourite){
           if(delegate!=null)
               delegate.addToFavourites(this);
        } else if(v == select){
            if(delegate!=null)
                delegate.selectCell(this);
        }
    }
}
