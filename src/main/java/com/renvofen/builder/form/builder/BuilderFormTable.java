/*
 * A table form that acts as the data source of its own adapter: each group is a section, and each
 * field in a group is a row built from that field's cell factory. It records the cell being edited
 * through the start and end editing callbacks, so hideKeyboard and finish can act on that cell.
 * next and previous move focus by walking index paths across sections and asking the adapter for
 * the neighbouring cell.
 */
package com.renvofen.builder.form.builder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewCellDelegate;
import com.renvofen.builder.form.baseview.BaseViewCellInterface;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.IndexPath;

public class BuilderFormTable extends BuilderForm implements BuilderFormAdapter.BuilderDataSource<Object> {
    /**
     * The adapter is created while fields are initialised, with this form as its data source, so
     * each form owns exactly one adapter.
     */
    protected final BuilderFormAdapter<Object> adapter = new BuilderFormAdapter<>(this);
    /**
     * Set by didStartEditing and cleared by didEndEditing; null while no cell is being edited.
     */
    protected BaseViewCell currentEditingCell = null;

    public BuilderFormTable(BuildFormDelegate builderFormDelegate) {
        super(builderFormDelegate);
    }

    public BuilderFormAdapter<Object> getAdapter() {
        return adapter;
    }

    /**
     * Inflates without a parent, so the layout root must be a BuilderAdvancedCell or the cast
     * throws ClassCastException.
     */
    public BuilderAdvancedCell advancedCellForOwner(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return (BuilderAdvancedCell) inflater.inflate(
                BuilderAdvancedCell.cellIdentifier(), null);
    }

    public BuilderDefaultCell defaultCellForOwner(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return (BuilderDefaultCell) inflater.inflate(
                BuilderDefaultCell.cellIdentifier(), null);
    }

    /**
     * The obj argument is ignored here; subclasses may override this to use it.
     */
    protected Group groupAtIndex(Object obj, int section) {
        return groupAtIndex(section);
    }

    public void hideKeyboard(){
        AppLog.i("TEST", "onClick");
        if(currentEditingCell != null) {
            InputMethodManager imm = (InputMethodManager) AppDelegate.appDelegate().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard for the editing cell's window, then done makes that cell
            // lose focus.
            imm.hideSoftInputFromWindow(currentEditingCell.getWindowToken(), 0);
            done(currentEditingCell);
        }
    }

    public IndexPath previousIndexPathFor(IndexPath indexPath){
        AppLog.i("TEST", "onClick");
        IndexPath nIndexPath = null;
        // Example: from row 0 of section 2, where section 1 has 3 rows, the result is row 2 of
        // section 1; from row 0 of section 0, the result is null.
        if(indexPath.row > 0){
            nIndexPath = new IndexPath(indexPath.row - 1, indexPath.section);
        }else if(indexPath.section > 0){
            int nRowsSections = getAdapter().getNumberOfRowsInSection(indexPath.section - 1);
            nIndexPath = new IndexPath(nRowsSections - 1, indexPath.section - 1);
        }
        return nIndexPath;
    }

    public IndexPath nextIndexPathFor(IndexPath indexPath){
        AppLog.i("TEST", "onClick");
        IndexPath nIndexPath = null;
        int nextRow = indexPath.row + 1;
        // Example: from row 2 of a 3-row section 0, nextRow is 3, which is not less than 3, so the
        // result is row 0 of section 1 when there are at least two sections, otherwise null.
        if(nextRow < getAdapter().getNumberOfRowsInSection(indexPath.section)){
            nIndexPath = new IndexPath(nextRow, indexPath.section);
        }else{
            int nextSection = indexPath.section + 1;
            if(nextSection < getAdapter().getNumberOfSections()){
                nIndexPath = new IndexPath(0, nextSection);
            }
        }
        return nIndexPath;
    }

    public BaseViewCell nextCellTo(BaseViewCell cell, ViewGroup parent){
        AppLog.i("TEST", "onClick");
        BaseViewCell nextCell = null;
        // The cell's tag must be a String holding its adapter position in decimal; any other tag
        // throws ClassCastException or NumberFormatException.
        IndexPath next = getAdapter().getIndexPathForPosition(Integer.parseInt((String)cell.getTag()));
        if(next != null) {
            // Steps through the following index paths until the adapter gives back a BaseViewCell,
            // skipping other rows; it returns null after the last row.
            do {
                next = nextIndexPathFor(next);
                if(next == null){
                    break;
                }
                // Asks the adapter for a view with no convertView.
                View nCell = getAdapter().getView(next, null, parent);
                if(nCell != null && nCell instanceof BaseViewCell){
                    nextCell = (BaseViewCell)nCell;
                    break;
                }
            } while (true);
        }
        return nextCell;
    }

    public BaseViewCell previousCellTo(BaseViewCell cell){
        AppLog.i("TEST", "onClick");
        BaseViewCell previousCell = null;
        // Same tag rule as nextCellTo; the search walks backwards and uses the cell's own parent
        // as the parent.
        IndexPath prev = getAdapter().getIndexPathForPosition(Integer.parseInt((String)cell.getTag()));
        if(prev != null) {
            do {
                prev = previousIndexPathFor(prev);
                if(prev == null){
                    break;
                }

                View pCell = getAdapter().getView(prev, null, (ViewGroup) cell.getParent());
                if(pCell != null && pCell instanceof BaseViewCell){
                    previousCell = (BaseViewCell)pCell;
                    break;
                }
            } while (true);
        }

        return previousCell;
    }

    public void finish(){
        if(currentEditingCell != null){
            // Only drops focus; currentEditingCell stays set until didEndEditing clears it.
            currentEditingCell.focusLost();
        }
    }

    @Override
    public View getView(Object obj, IndexPath position, View convertView, ViewGroup parent) {
        View viewCell = null;
        GroupField theGroupField = null;
        // Example: a group with 3 fields and row 3 leaves theGroupField null, so that row becomes
        // the advanced or default toggle cell, chosen by isAdvance.
        Group group = groupAtIndex(obj, position.section);

        if (group != null && group.fields.size() > position.row) {
            theGroupField = group.fields.elementAt(position.row);
        }

        if (theGroupField != null) {
            BaseViewCellProtocol factory = theGroupField.view;

            if (factory != null) {
                // The layout comes from the field's factory; a row whose factory is null falls
                // through to the base cell below.
                viewCell = LayoutInflater.from(parent.getContext()).inflate(
                        factory.cellIdentifier(), null);
            }

            if (viewCell == null) {
                AppLog.w("FORMBUILDER", "Cell not found for object \"%s\"", theGroupField.toString());
            } else if (viewCell instanceof BaseViewCellInterface) {
                BaseViewCellInterface baseViewCell = (BaseViewCellInterface) viewCell;
                // A host that implements BaseViewCellDelegate, such as BuilderAppFragment,
                // receives the cell's events; otherwise this form receives them directly.
                if(builderFormDelegate instanceof BaseViewCellDelegate){
                    baseViewCell.setBaseViewCellDelegate((BaseViewCellDelegate)builderFormDelegate);
                }else {
                    baseViewCell.setBaseViewCellDelegate(this);
                }
                baseViewCell.setField(theGroupField.field);
                baseViewCell.setFieldError(theGroupField.fieldError);

                ViewGroup.LayoutParams params = viewCell.getLayoutParams();
                // Keeps any existing layout params and sets the cell's size on them; otherwise it
                // uses AbsListView params, the type the list view's rows need.
                if(params != null){
                    params.height = baseViewCell.cellHeight();
                    params.width = baseViewCell.cellWidth();
                    viewCell.setLayoutParams(params);
                }else {
                    viewCell.setLayoutParams(new AbsListView.LayoutParams(baseViewCell.cellWidth(), baseViewCell.cellHeight()));
                }
            }
        } else if (isAdvance()) {
            viewCell = advancedCellForOwner(parent);
        } else {
            viewCell = defaultCellForOwner(parent);
        }

        // Makes sure a view is always returned, even when a factory's layout failed to give one.
        if (viewCell == null) {
            viewCell = LayoutInflater.from(parent.getContext()).inflate(BaseViewCellProtocol.baseViewCellIdentifier(), null);
        }

        // Styling goes through the host delegate, so the host decides each row's background.
        setCellBackground(viewCell, adapter, position);
        return viewCell;
    }

    protected void setCellBackground(View viewCell, BuilderFormAdapter<?> dataSource, IndexPath indexPath){
        builderFormDelegate.setCellBackground(viewCell, dataSource, indexPath);
    }

    @Override
    public View getViewForSection(Object obj, int section, View convertView,
                                  ViewGroup parent) {
        // Sections have no header views, only titles.
        return null;
    }

    @Override
    public String getTitleForSection(Object obj, int section) {
        return groupTitleAtIndex(section);
    }

    @Override
    public int getNumberOfSections(Object obj) {
        return numberOfGroups();
    }

    @Override
    public int getNumberOfRowsInSection(Object obj, int section) {
        return numberOfFieldsInGroups(section);
    }

    @Override
    public Field getItem(Object obj, IndexPath position) {
        return fieldAtIndex(position.row, position.section);
    }

    @Override
    public void didClickOnItem(Object obj, View view, IndexPath indexPath, Field object) {
        // Tapping the advanced cell turns advanced mode off, and tapping the default cell turns it
        // on; in both cases finish drops focus from the cell being edited.
        if (view instanceof BuilderAdvancedCell) {
            setAdvance(false);
            finish();
        } else if (view instanceof BuilderDefaultCell) {
            setAdvance(true);
            finish();
        } else if(view instanceof BaseViewCell) {
            BaseViewCell cell = (BaseViewCell)view;
            cell.onClick();
        }else {
            AppLog.w("FORMBUILDER", "Cell \"%s\" not known", view);
        }
    }

    @Override
    public void valueChange(BaseViewCell cell) {
        AppLog.d("TEST", "BUILDER valueChange %s", (cell != null)?cell.fieldID():"null");
    }

    @Override
    public void didStartEditing(BaseViewCell cell) {
        AppLog.d("TEST", "BUILDER didStartEditing %s", (cell != null)?cell.fieldID():"null");
        currentEditingCell = cell;
    }

    @Override
    public void didEndEditing(BaseViewCell cell) {
        AppLog.d("TEST", "BUILDER didEndEditing %s", (cell != null)?cell.fieldID():"null");
        // Clears the field only when the ending cell is the current one, so a late end from an
        // earlier cell does not clear a newer one.
        if(currentEditingCell == cell){
            currentEditingCell = null;
        }
    }

    @Override
    public void didRequestFocus(BaseViewCell cell) {
        AppLog.d("TEST", "BUILDER didRequestFocus:%s", (cell != null)?cell.fieldID():"null");
        // cell must not be null here. Requesting focus is handled the same way as a tap on that
        // row.
        IndexPath indexPath = indexPathForFieldID(cell.fieldID());
        didClickOnItem(null, cell, indexPath, cell.getField());
    }

    @Override
    public void next(BaseViewCell cell) {
        AppLog.d("TEST", "BUILDER next:%s", (cell != null)?cell.fieldID():"null");
        if(cell != null){
            // Finds the following cell before the current cell loses focus, then opens it with
            // onClick.
            BaseViewCell nCell = nextCellTo(cell, (ViewGroup)cell.getParent());
            cell.focusLost();
            // no following cell after the last field
            if(nCell != null){
                nCell.onClick();
            }
        }
    }

    @Override
    public void previous(BaseViewCell cell) {
        AppLog.d("TEST", "BUILDER previous:%s", (cell != null)?cell.fieldID():"null");
        if(cell != null){
            // Finds the preceding cell before the current cell loses focus.
            BaseViewCell nCell = previousCellTo(cell);
            cell.focusLost();
            // no preceding cell before the first field
            if(nCell != null){
                nCell.onClick();
            }
        }
    }

    @Override
    public void done(BaseViewCell cell) {
        AppLog.d("TEST", "BUILDER done:%s", (cell != null)?cell.fieldID():"null");
        // Only drops focus; this does not move to another cell.
        if(cell != null) {
            cell.focusLost();
        }
    }
}
