/*
 * Shows a field's options as a horizontal row of option cells, where tapping an unselected option
 * makes its value the field's value. The cell is both the data source and the click target of its
 * own AppSimpleAdapter. onFinishInflate attaches the adapter to the list, and the adapter then
 * pulls the row count and items from the field's options through getNumberOfRowsInSection and
 * getItem. It builds rows through getView and reports taps back to didClickOnItem. Each option
 * cell gets this cell as its delegate and can call back into it, for example through iconBaseUrl.
 */
package com.renvofen.builder.components.runningtime;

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

public class RunningTimeViewCell extends BaseViewCell implements BaseOptionViewCell.BaseOptionViewCellDelegate, AppSimpleAdapter.AppSimpleDataSource<Option>{

    public static final String kFieldType = "runningtime";
    public static final RunningTimeViewFactory instanceFactory = new RunningTimeViewFactory();

    protected HorizontalListView list;
    /**
     * Created when the instance is constructed, so it already exists when onFinishInflate attaches
     * it; it reads data only through the data-source methods below.
     */
    protected AppSimpleAdapter<Option> adapter = new AppSimpleAdapter<Option>(this);

    public RunningTimeViewCell(Context context) {
        super(context);
    }

    public RunningTimeViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = (HorizontalListView) findViewById(R.id.list);
        // Without a view with id list in the layout, the adapter is never attached and no options
        // appear.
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
        // Converts 124 dp to pixels, and the added 0.5 rounds to the nearest pixel before the int
        // cast truncates: at density 1.33, 124 × 1.33 = 164.92, plus 0.5 is 165.42, giving 165.
        return  (int) (124 * scale + 0.5f);
    }

    @Override
    protected BaseViewControllerProtocol constructViewController() {
        return null;
    }

    @Override
    public View getView(IndexPath indexpath, View convertView, ViewGroup parent) {
        // A recycled row is reused, otherwise a new one is inflated; the layout's root must be a
        // BaseOptionViewCell or the cast fails. The delegate and option are set on every call
        // because a recycled row may still hold another option.
        BaseOptionViewCell view = (BaseOptionViewCell) (convertView == null ? LayoutInflater.from(parent.getContext()).inflate(R.layout.running_option_cell,null):convertView);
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
        // Only the row is read, since there is a single section.
        return getField().getOptions().elementAt(index.row);
    }

    @Override
    public void didClickOnItem(IndexPath indexPath, View cell, Option object) {
        // The option is re-read by row and the passed object is not used. Tapping the option that
        // is already selected changes nothing. Any other tap stores that option's value in the
        // field, and the adapter refresh rebinds every visible row so each can show the new state.
        Option option = getField().getOptions().elementAt(indexPath.row);
        if(!option.isSelected()){
            getField().setValue(option.optionValue());
            adapter.notifyDataSetChanged();
        }

    }

    public String iconBaseUrl(){
        return baseViewCellDelegate.iconBaseUrl();
    }
}
