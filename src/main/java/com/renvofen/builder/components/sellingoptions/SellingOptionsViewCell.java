/*
 * Shows a field's options as a horizontal row of option cells where each tap flips one option, so
 * several can be selected at once. The cell is both the data source and the click target of its
 * own AppSimpleAdapter. onFinishInflate attaches the adapter to the list, and the adapter then
 * pulls counts and items from the field's options and builds rows through getView. Taps come back
 * to didClickOnItem, which updates the option and field before refreshing. Option cells get this
 * cell as delegate and can call back into it, for example through iconBaseUrl.
 */
package com.renvofen.builder.components.sellingoptions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldOptions;
import com.renvofen.builder.entities.Option;
import com.renvofen.builder.form.baseview.BaseOptionViewCell;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.android.AppSimpleAdapter;
import com.renvofen.utilities.android.HorizontalListView;

public class SellingOptionsViewCell extends BaseViewCell implements BaseOptionViewCell.BaseOptionViewCellDelegate, AppSimpleAdapter.AppSimpleDataSource<Option>{

    public static final String kFieldType = "options";
    public static final SellingOptionsViewFactory instanceFactory = new SellingOptionsViewFactory();

    protected HorizontalListView list;
    /**
     * Built when the instance is constructed, so it exists before onFinishInflate attaches it; it
     * reads data only through the data-source methods below.
     */
    protected AppSimpleAdapter<Option> adapter = new AppSimpleAdapter<Option>(this);

    public SellingOptionsViewCell(Context context) {
        super(context);
    }

    public SellingOptionsViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = (HorizontalListView) findViewById(R.id.list);
        // Without a view with id list in the layout, no adapter is attached and no options appear.
        if(list != null){
            list.setAdapter(adapter);
            list.setOnItemClickListener(adapter);
        }
    }

    @Override
    public FieldOptions getField() {
        return (FieldOptions)super.getField();
    }

    @Override
    public int cellHeight() {
        float scale = AppDelegate.appDelegate().getResources().getDisplayMetrics().density;
        // 124 dp in pixels, rounded to nearest by adding 0.5 before truncation: density 1.33 gives
        // 164.92 + 0.5 = 165.42, so 165.
        return  (int) (124 * scale + 0.5f);
    }

    @Override
    protected BaseViewControllerProtocol constructViewController() {
        return null;
    }

    @Override
    public View getView(IndexPath indexpath, View convertView, ViewGroup parent) {
        // A recycled row is reused, else one is inflated; the layout root must be a
        // BaseOptionViewCell. The delegate and option are reset on every call because a recycled
        // row may show another option.
        BaseOptionViewCell view = (BaseOptionViewCell) (convertView == null ? LayoutInflater.from(parent.getContext()).inflate(R.layout.selling_option_cell,null):convertView);
        view.setBaseOptionViewCellDelegate(this);
        view.setOption(adapter.getItem(indexpath));
        return view;
    }

    @Override
    public View getViewForSection(int section, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public String getTitleForSection(int section) {
        return null;
    }

    public int getNumberOfSections() {
        return 1;
    }

    @Override
    public int getNumberOfRowsInSection(int section) {
        return getField().getOptions().size();
    }

    @Override
    public Option getItem(IndexPath index) {
        return getField().getOptions().elementAt(index.row);
    }

    @Override
    public void didClickOnItem(IndexPath indexPath, View cell, Option object) {
        // The option is re-read by row and the passed object is not used. Unlike single choice, a
        // selected option is cleared by tapping it again. refreshValue runs after the flip so the
        // field's value follows the new selection, and only then are the rows redrawn.
        Option option = getField().getOptions().elementAt(indexPath.row);
        option.makeSelect(!option.isSelected());
        getField().refreshValue();
        adapter.notifyDataSetChanged();
    }

    public String iconBaseUrl(){
        return baseViewCellDelegate.iconBaseUrl();
    }
}
