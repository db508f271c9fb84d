/*
 * An abstract fragment that hosts a form. It creates a BuilderForm with itself as delegate, or
 * with a delegate it is given. When the view is inflated, it hooks a table form's adapter to the
 * list view. It forwards cell editing events and data operations to that form. The
 * BaseViewControllerDelegate set through setDelegate supplies the current Field and is told when
 * the form is done.
 */
package com.renvofen.builder.form.builder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvofen.app.ui.AppCellLinearLayout;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewCellDelegate;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.builder.form.baseview.BaseViewControllerDelegate;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;
import com.renvofen.utilities.IndexPath;
import com.renvofen.xmlparser.XmlNodeBase;

import java.io.InputStreamReader;

public abstract class BuilderAppFragment extends AppFragment implements BuildFormDelegate, BaseViewCellDelegate, BaseViewControllerProtocol {
    protected ListView listView = null;
    protected TextView titleLabel;
    protected String label;
    protected BuilderForm builderForm;
    protected BaseViewControllerDelegate delegate;

    protected BuilderAppFragment() {
        super();
        // createBuilderForm is overridable and runs inside the constructor, so a subclass override
        // runs before the subclass's own field initialisers and must not rely on those fields.
        builderForm = createBuilderForm(this);
    }

    /**
     * Lets another object receive the form's callbacks instead of this fragment.
     */
    protected BuilderAppFragment(BuildFormDelegate builderFormDelegate) {
        super();
        builderForm = createBuilderForm(builderFormDelegate);
    }

    /**
     * Override this to change the form type; inflateView and refreshView only wire the list when
     * the result is a BuilderFormTable.
     */
    protected BuilderForm createBuilderForm(BuildFormDelegate builderFormDelegate) {
        return new BuilderFormTable(builderFormDelegate);
    }

    /**
     * Requires setDelegate first; with a null delegate this throws NullPointerException.
     */
    public Field getField() {
        return delegate.getField();
    }

    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up views in the inherited view field. When the form is not a table, or the layout
        // has no list view, no adapter is attached.
        listView = (ListView) view.findViewById(R.id.listview);
        if (listView != null && builderForm instanceof BuilderFormTable) {
            ((BuilderFormTable) builderForm).getAdapter().setObj(listView);
            // The same adapter object is handed the list view, serves as its adapter and receives
            // its item clicks.
            listView.setAdapter(((BuilderFormTable) builderForm).getAdapter());
            listView.setOnItemClickListener(((BuilderFormTable) builderForm).getAdapter());
            listView.setSelector(R.color.transparent);
        }

        titleLabel = (TextView) view.findViewById(R.id.titleLabel);
        if(titleLabel != null) {
            // setLabelTitle updates it later, as a shared form shows each folder's title.
            titleLabel.setText(label);
        }
    }

    protected int getLayoutId() {
        return R.layout.builder_list_view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the toolbar on every resume; updateToolbar is an empty hook for subclasses.
        updateToolbar();
    }

    public void updateToolbar() {
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Reloads the fragment's own data first, then the form's.
        builderForm.reloadData();
    }

    public void cleanFormFieldValues() {
        builderForm.cleanFormFieldValues();
    }

    protected String formSubmitionString() {
        return builderForm.formSubmitionString();
    }

    @Override
    public String iconBaseUrl() {
        return builderForm.iconBaseUrl();
    }
    @Override
    public String formTitle(){
        return builderForm.formTitle();
    }
    @Override
    public void valueChange(BaseViewCell cell) {
        builderForm.valueChange(cell);
    }

    @Override
    public void didStartEditing(BaseViewCell cell) {
        builderForm.didStartEditing(cell);
    }

    @Override
    public void didEndEditing(BaseViewCell cell) {
        builderForm.didEndEditing(cell);
    }

    @Override
    public void didRequestFocus(BaseViewCell cell) {
        builderForm.didRequestFocus(cell);
    }

    @Override
    public void next(BaseViewCell cell) {
        builderForm.next(cell);
    }

    @Override
    public void previous(BaseViewCell cell) {
        builderForm.previous(cell);
    }

    @Override
    public void done(BaseViewCell cell) {
        builderForm.done(cell);
    }

    @Override
    public BaseViewCellProtocol viewForFieldType(String fieldType, XmlNodeBase fieldNode) {
        return BuilderForm.viewForField(fieldType, fieldNode);
    }

    @Override
    public InputStreamReader formFileNameAndPath() {
        return null;
    }

    @Override
    public void refreshView() {
        // Does nothing before inflateView has found a list view. notifyDataSetChanged makes the
        // list ask the adapter for its rows again.
        if (listView != null && builderForm instanceof BuilderFormTable) {
            ((BuilderFormTable) builderForm).getAdapter().notifyDataSetChanged();
            listView.invalidate();
        }
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public int submitForm() {
        return 0;
    }

    @Override
    public int submitFormOk() {
        return 0;
    }

    @Override
    public int submitFormFail() {
        return 0;
    }

    @Override
    public int nextForm() {
        return 0;
    }

    @Override
    public void setDelegate(BaseViewControllerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setLabelTitle(String label) {
        // Stores the label so that inflateView can apply it when the title view does not exist
        // yet.
        this.label = label;
        if (titleLabel != null)
            titleLabel.setText(label);
    }

    @Override
    public void dismissView() {
    }

    @Override
    public String value() {
        return null;
    }

    @Override
    public boolean supportSideView() {
        return false;
    }

    @Override
    public void done() {
        // Ignored when no delegate has been set.
        if (delegate != null) {
            delegate.done();
        }
    }

    @Override
    public void setCellBackground(View viewCell, BuilderFormAdapter<?> dataSource, IndexPath indexPath) {
        if(viewCell instanceof AppCellLinearLayout){
            ((AppCellLinearLayout) viewCell).setCellDefaultBackgroud(dataSource, indexPath);
        }
    }
}
