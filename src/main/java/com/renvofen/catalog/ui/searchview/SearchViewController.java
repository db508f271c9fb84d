/*
 * Drives the search screen, whose form is loaded from one of two XML definitions chosen by the
 * current mode, "ads" or "catalog". selectMode stores the mode and reloads, so formFileNameAndPath
 * returns the matching source. reloadWithParameter can switch the mode and prefill fields from an
 * "&"-separated submission string. The toolbar's center button opens the ads or catalog result
 * screen with the form's submission, saves it to history and logs the keyword. The left button
 * goes home and the right button clears the fields.
 */
package com.renvofen.catalog.ui.searchview;

import android.view.View;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.builder.form.builder.BuildFormDelegate;
import com.renvofen.builder.form.builder.BuilderAdvancedCell;
import com.renvofen.builder.form.builder.BuilderDefaultCell;
import com.renvofen.builder.form.builder.BuilderForm;
import com.renvofen.builder.form.builder.BuilderFormAdapter;
import com.renvofen.builder.form.builder.BuilderFormTable;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.CatalogFragmentBuilder;
import com.renvofen.catalog.ui.ToolbarViewDelegate;
import com.renvofen.catalog.ui.ToolbarViewFragment;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.IndexPath;
import com.renvofen.xmlparser.XmlNodeBase;

import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Dictionary;

public class SearchViewController extends CatalogFragmentBuilder implements
		ToolbarViewDelegate, KeywordViewCellDelegate {
	private static SearchViewController instance = null;

	/**
	 * Created on first call; every later call returns the same controller.
	 */
	public final static SearchViewController getInstance() {
		if (instance == null) {
			instance = new SearchViewController();
		}
		return instance;
	}

	/**
	 * Starts in "ads". Any value other than "ads" or "catalog" gives a null form source and an
	 * error dialog on submit.
	 */
	private String modeType = "ads";

	public String modeType() {
		return modeType;
	}

	@Override
	protected BuilderForm createBuilderForm(BuildFormDelegate delegate) {
		return new BuilderFormTable(delegate);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.search_view;
	}

	@Override
	public String getFragmentTag() {
		return "search";
	}

	@Override
	public String getToolbarFragmentTag() {
		return toolbarFragment().getFragmentTag();
	}

	@Override
	public ToolbarViewFragment toolbarFragment() {
		return ToolbarViewFragment.getInstance(this);
	}

	@Override
	public void updateToolbar() {
		super.updateToolbar();
		// Both side buttons are shown, and the center button is labelled with the localized
		// "doSearch" text.
		toolbarFragment().buttonLeft.setVisibility(View.VISIBLE);
		toolbarFragment().buttonCenter.setText(AppDelegate
				.LocalizedString("doSearch"));
		toolbarFragment().buttonRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void reloadWithParameter(Dictionary<String, Object> parameter) {
		// A supported mode reloads the form through selectMode. An unknown mode is only logged and
		// the current mode stays.
		String type = (String) parameter.get("mode");
		if (type != null) {
			if (type.equals("ads")) {
				selectMode("ads");
			} else if (type.equals("catalog")) {
				selectMode("catalog");
			} else {
				AppLog.w("UI", "Mode '%s' not supported", type);
			}
		}
		// Loads the form when none is loaded yet, so the fields filled below exist.
		if (builderForm.formNode() == null) {
			reloadData();
		}
		String submision = (String) parameter.get("parameters");
		// For example, "src=car&year=2010" becomes the pieces "src=car" and "year=2010". Every
		// field is offered all the pieces.
		String[] submisions = submision.split("&");
		Collection<Field> fields = builderForm.allFields();
		boolean changeToAdvance = false;
		for (Field field : fields) {
			if (field.setValueFromSubmissionPares(submisions)) {
				// The advanced view turns on if any field that took a value is an advanced field.
				// Once one is found, later fields are not checked.
				if (!changeToAdvance) {
					changeToAdvance = builderForm.isFieldAdvanceForID(field
							.fieldID());
				}
			}
		}
		builderForm.setAdvance(changeToAdvance);
		// The form is loaded and filled here, so the next resume must not reload it empty.
		invalidated = false;
	}

	@Override
	public void setCellBackground(View viewCell,
			BuilderFormAdapter<?> dataSource, IndexPath indexPath) {
		BaseViewCellProtocol viewClass = builderForm.fieldClassAtIndex(indexPath.row,
				indexPath.section);
		// Keyword cells and the builder's advanced and default cells keep their own background.
		// Every other cell gets search_cell_background.
		if (viewClass instanceof KeywordViewFactory
				|| viewCell instanceof BuilderAdvancedCell
				|| viewCell instanceof BuilderDefaultCell) {
		} else {
			viewCell.setBackgroundResource(AppDelegate.r("drawable",
					"search_cell_background"));
		}
	}

	@Override
	public BaseViewCellProtocol viewForFieldType(String fieldType,
			XmlNodeBase fieldNode) {
		BaseViewCellProtocol viewClass = null;
		if (fieldNode != null) {
			// Keyword
			String id = fieldNode.getAttribute("id");
			if (id.equals(KeywordViewFactory.instanceFactory.fieldID())) {
				viewClass = KeywordViewFactory.instanceFactory;
			} else {
				viewClass = super.viewForFieldType(fieldType, fieldNode);
			}
		} else {
			viewClass = super.viewForFieldType(fieldType, fieldNode);
		}
		return viewClass;
	}

	@Override
	public InputStreamReader formFileNameAndPath() {
		InputStreamReader ret = null;
		// Only the two supported modes give a form source. Any other mode logs a warning and
		// returns null.
		if (modeType().equals("ads")) {
			ret = CatalogAppDelegate.connection().searchAdsFileNameAndPath();
		} else if (modeType().equals("catalog")) {
			ret = CatalogAppDelegate.connection()
					.searchCatalogFileNameAndPath();
		} else {
			AppLog.w("UI", "Mode '%s' not supported", modeType());
		}
		return ret;
	}

	@Override
	public void handleLeftButtonClick(ToolbarViewFragment owner) {
		AppDelegate.ui().moveToView("home");
	}

	@Override
	public void handleCenterButtonClick(ToolbarViewFragment owner) {
		// A non-null submission goes to the target screen as "criterium" and is also saved and
		// tracked. A null one opens the same screen with an empty "keywords" extra instead.
		String params = formSubmitionString();
		if (params != null) {
			String mode = modeType();
			if (mode.equals("ads")) {
				AppFragment fragment = AppDelegate.appDelegate()
						.getViewFragment("AdsViewController");
				// Extras left from an earlier search are cleared before the new one is put, and
				// the fragment is invalidated before it is pushed.
				fragment.cleanExtra();
				fragment.putExtra("criterium", params);
				fragment.invalidate();
				AppDelegate.ui().pushAppFragment(fragment, true);
			} else if (mode.equals("catalog")) {
				AppFragment fragment = AppDelegate.appDelegate()
						.getViewFragment("CatalogViewController");
				fragment.cleanExtra();
				fragment.putExtra("criterium", params);
				fragment.invalidate();
				AppDelegate.ui().pushAppFragment(fragment, true);
			} else {
				AppDelegate.popup().infoDialogWithTitle(
						AppDelegate.LocalizedString("Error"),
						"Mode " + modeType() + " not supported");
				AppLog.w("UI", "Mode '%s' not supported", modeType());
			}
			if (mode != null) {
				// The search is saved with the form's values string as title and the submission as
				// parameters. This happens for any non-null mode, including one that only showed
				// the error dialog.
				String viewValues = builderForm.formValuesString();
				CatalogAppDelegate.db().addHistoryWithTitle(viewValues, params,
						mode);
				Field f = builderForm
						.fieldForID(KeywordViewFactory.instanceFactory.fieldID());
				if (f != null) {
					String keyword = f.value();
					// The analytics event, with category "Search", the mode as action and the
					// keyword as label, is sent only for a non-empty keyword.
					if (keyword != null && keyword.length() > 0) {
						AppDelegate.googleAnalytics().trackEvent(
								"Search",
								mode,
								keyword,
								null);
					}
				}
			}
		} else {
			String mode = modeType();
			if (mode.equals("ads")) {
				AppFragment fragment = AppDelegate.appDelegate()
						.getViewFragment("AdsViewController");
				fragment.cleanExtra();
				fragment.putExtra("keywords", "");
				fragment.invalidate();
				AppDelegate.ui().pushAppFragment(fragment, true);
			} else if (mode.equals("catalog")) {
				AppFragment fragment = AppDelegate.appDelegate()
						.getViewFragment("CatalogViewController");
				fragment.cleanExtra();
				fragment.putExtra("keywords", "");
				fragment.invalidate();
				AppDelegate.ui().pushAppFragment(fragment, true);
			} else {
				AppDelegate.popup().infoDialogWithTitle(
						AppDelegate.LocalizedString("Error"),
						"Mode " + modeType() + " not supported");
				AppLog.w("UI", "Mode '%s' not supported", modeType());
			}
		}
	}

	@Override
	public void handleRightButtonClick(ToolbarViewFragment owner) {
		// The right toolbar button empties every form field.
		cleanFormFieldValues();
	}

	@Override
	public void selectMode(String mode) {
		this.modeType = mode;
		// The mode is stored before the reload, so formFileNameAndPath loads the form for the new
		// mode.
		reloadData();
	}

	@Override
	public String selectedMode() {
		return modeType;
	}
}
