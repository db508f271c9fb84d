/*
 * Defines the callbacks a form builder uses to ask its host for cell views, the form source,
 * refreshes, loading state, submit outcomes and cell backgrounds. The nested class is a default
 * host: it builds cells through BuilderForm, returns null, false or 0 from most hooks, and only
 * styles AppCellLinearLayout rows.
 */
package com.renvofen.builder.form.builder;

import android.view.View;

import com.renvofen.app.ui.AppCellLinearLayout;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.IndexPath;
import com.renvofen.xmlparser.XmlNodeBase;

import java.io.InputStreamReader;

public interface BuildFormDelegate {

    BaseViewCellProtocol viewForFieldType(String fieldType, XmlNodeBase fieldNode);

    InputStreamReader formFileNameAndPath();

    void refreshView();

    boolean isLoading();

    int submitForm();

    int submitFormOk();

    int submitFormFail();

    int nextForm();

    void setCellBackground(View viewCell, BuilderFormAdapter<?> dataSource, IndexPath indexPath);

    /**
     * Default host, usable when nothing else needs the callbacks.
     */
    class BuildFormDelegateClass implements BuildFormDelegate{

        @Override
        public BaseViewCellProtocol viewForFieldType(String fieldType, XmlNodeBase fieldNode) {
            // Delegates to the static factory on BuilderForm, so cell choice is the same as the
            // base form's.
            return BuilderForm.viewForField(fieldType, fieldNode);
        }

        @Override
        public InputStreamReader formFileNameAndPath() {
            return null;
        }

        @Override
        public void refreshView() {

        }

        @Override
        public boolean isLoading() {
            return false;
        }

        @Override
        public int submitForm() {
            // Submitting without a real host only logs a warning and reports 0.
            AppLog.w("FORMBUILDER", "submitForm Action not handle");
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
        public void setCellBackground(View viewCell, BuilderFormAdapter<?> dataSource, IndexPath indexPath) {
            // Only AppCellLinearLayout rows get the default background; any other view is left as
            // it is.
            if(viewCell instanceof AppCellLinearLayout){
                ((AppCellLinearLayout) viewCell).setCellDefaultBackgroud(dataSource, indexPath);
            }
        }
    }
}
