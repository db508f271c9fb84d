/*
 * Lists a FieldOptions field's options in one section, letting the user go down into option groups
 * and pick a leaf option as the field's value. selectionTree holds the row path into nested
 * groups, and fieldOptions follows it on every row count and lookup. Pushing or popping a row and
 * refreshing the adapter is therefore all it takes to change level. Back steps out one level at a
 * time. Choosing a leaf stores its value, tells the delegate and dismisses the view. One shared
 * instance serves all dropdown cells.
 */
package com.renvofen.builder.components.dropdown;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldOptions;
import com.renvofen.builder.entities.Option;
import com.renvofen.builder.entities.OptionGroup;
import com.renvofen.builder.form.baseview.BaseViewController;
import com.renvofen.builder.form.baseview.BaseViewControllerDelegate;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.android.AppSimpleAdapter;

import java.util.Stack;
import java.util.Vector;

public class DropDownViewController extends BaseViewController implements AppSimpleAdapter.AppSimpleDataSource<Option>, BaseViewControllerDelegate {

    static private DropDownViewController instance = null;

    static public DropDownViewController getInstance() {
        if (instance == null) {
            instance = new DropDownViewController();
        }
        return instance;
    }
    protected ListView listView;
    protected AppSimpleAdapter<Option> adapter = new AppSimpleAdapter<>(this);
    // Row indexes of the option groups opened so far, outermost first
    Stack<Integer> selectionTree = new Stack<Integer>();

    /**
     * Walks the path from the top-level options. With selectionTree [2, 0], row 2's group is
     * opened, then row 0 inside it, and that inner list is returned. A path entry that is not a
     * group leaves the current level as it is.
     */
    public Vector<Option> fieldOptions() {

        Vector<Option> allOptions = getField().getOptions();

        for (Integer item : selectionTree) {
            Option op = allOptions.elementAt(item);
            if (op instanceof OptionGroup) {
                allOptions = ((OptionGroup) op).getOptions();
            }
        }

        return allOptions;
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        listView = (ListView) view.findViewById(R.id.listview);
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
            listView.setSelector(R.color.transparent);
        }

        // Each new view starts at the top level, so a path left by an earlier dropdown cannot
        // index into another field's options.
        selectionTree.clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_view;
    }

    @Override
    public FieldOptions getField() {
        return (FieldOptions) delegate.getField();
    }

    @Override
    public void valueChange() {
        delegate.valueChange();
    }

    @Override
    public boolean canGoBack() {
        boolean returnValue;
        // Inside a group, back moves up one level and returns false so the view stays open. Only
        // at the top level does the base class decide.
        if (!selectionTree.isEmpty()) {
            returnValue = false;

            selectionTree.pop();

            adapter.notifyDataSetChanged();
            listView.invalidate();
        } else {
            returnValue = super.canGoBack();
        }
        return returnValue;
    }

    @Override
    public View getView(IndexPath position, View convertView, ViewGroup parent) {
        Option op = getItem(position);

        DropDownGroupCell theCell;

        // Groups and leaf options use different layouts; only the leaf row has the selection box.
        if (op instanceof OptionGroup) {
            DropDownGroupCell cell = (DropDownGroupCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.dropdown_group_cell, null);
            cell.setOption(op);
            theCell = cell;
        } else {
            DropDownCell cell = (DropDownCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.dropdown_cell, null);
            cell.setOption(op);
            theCell = cell;
        }

        theCell.setCellDefaultBackgroud(adapter, position);

        return theCell;
    }

    @Override
    public View getViewForSection(int section, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public String getTitleForSection(int section) {
        return label;
    }

    @Override
    public int getNumberOfSections() {
        return 1;
    }

    @Override
    public int getNumberOfRowsInSection(int section) {
        return fieldOptions().size();
    }

    @Override
    public Option getItem(IndexPath position) {
        return fieldOptions().elementAt(position.row);
    }

    @Override
    public void didClickOnItem(IndexPath indexPath, View cell, Option option) {

        if (option instanceof OptionGroup) {
            // Opening a group only deepens the path; fieldOptions then yields the group's children
            // on refresh.
            selectionTree.push(indexPath.row);

            adapter.notifyDataSetChanged();
            listView.invalidate();
        } else {
            String oldValue = getField().value();
            String newValue = option.optionValue();

            // The value is written and the delegate notified only when it differs, so picking the
            // current option just closes the list.
            if (oldValue == null || (!oldValue.equals(newValue))) {
                getField().setValue(newValue);
                if (delegate != null) {
                    delegate.valueChange();
                }
            }

            adapter.notifyDataSetChanged();
            listView.invalidate();

            dismissView();
        }
    }
}
