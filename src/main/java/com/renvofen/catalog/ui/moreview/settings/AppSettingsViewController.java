/*
 * Builds the settings screen from an XML form definition and keeps it in step with the app's
 * stored settings. formFileNameAndPath supplies the form source. It falls back to a bundled
 * English settings file when the connection gives none. reloadData copies each stored setting into
 * its form field and fills the language field's options from a languages XML. valueChange goes the
 * other way and writes each edited field back into settings by its id. viewForFieldType hands the
 * field whose id matches the keyword factory's id to that factory's cell.
 */
package com.renvofen.catalog.ui.moreview.settings;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.entities.Language;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.FieldOptions;
import com.renvofen.builder.entities.Option;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.CatalogAppSystemSettings;
import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.CatalogFragmentBuilder;
import com.renvofen.catalog.ui.searchview.KeywordViewFactory;
import com.renvofen.xmlparser.XmlNodeBase;

import java.io.InputStreamReader;

public class AppSettingsViewController extends CatalogFragmentBuilder {
	private static AppSettingsViewController instance = null;

	/**
	 * Created on first call; every later call returns the same controller.
	 */
	public final static AppSettingsViewController getInstance() {
		if (instance == null) {
			instance = new AppSettingsViewController();
		}
		return instance;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.settings_view;
	}

	@Override
	public boolean hideToolbar() {
		return true;
	}

	@Override
	public String getTitle() {
		return AppDelegate.LocalizedString("Settings");
	}

	/**
	 * Ids of fields in the settings form. reloadData and valueChange both use them to match form
	 * fields to stored settings.
	 */
	private final static String kSettingLogin = "login";
	private final static String kSettingPassword = "password";
	private final static String kSettingShake = "shake";
	private final static String kSettingSearchView = "searchView";
	private final static String kSettingLanguage = "language";

	@Override
	public BaseViewCellProtocol viewForFieldType(String fieldType,
			XmlNodeBase fieldNode) {
		BaseViewCellProtocol viewClass = null;
		// A node whose "id" equals the keyword factory's field id ("src") gets that shared factory
		// whatever its field type. Other nodes, and a null node, get the parent's choice.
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
		// The connection's own settings form is preferred. The bundled "settings_en.xml" is used
		// only when that returns null.
		InputStreamReader ret = CatalogAppDelegate.connection()
				.settingsFileNameAndPath();
		if (ret == null) {
			ret = CatalogAppDelegate.connection().buildFileNameAndPath(
					"settings_en.xml");
		}
		return ret;
	}

	@Override
	public void reloadData() {
		super.reloadData();
		// Both reloads run before any field lookup, so the values below go into the freshly loaded
		// fields.
		builderForm.reloadData();
		CatalogAppSystemSettings settings = CatalogAppDelegate.settings();
		Field field;
		field = builderForm.fieldForID(kSettingLogin);
		// Switch settings are held in the form as "1" for true and "0" for false. valueChange
		// reads them back with the same convention.
		field.setValue(settings.stayLogin() ? "1" : "0");
		field = builderForm.fieldForID(kSettingPassword);
		field.setValue(settings.requestPassword() ? "1" : "0");
		field = builderForm.fieldForID(kSettingShake);
		field.setValue(settings.shakeEventOn() ? "1" : "0");
		field = builderForm.fieldForID(kSettingSearchView);
		field.setValue(settings.defaultSearchResultViewValue());
		field = builderForm.fieldForID(kSettingLanguage);
		// The language field is optional. When it is present, its options are built from the
		// languages file and its value is set to the stored language.
		if (field != null) {
			XmlNodeBase r = XmlNodeBase.createXmlNodeStatic(CatalogAppDelegate.connection()
					.languagesFileNameAndPath());
			if (r != null) {
				XmlNodeBase languages = r.getSubnodeByName("languages");
				if (languages != null) {
					// The language field is handled as an options field. Each language node
					// becomes an option node whose "value" attribute is the language id and whose
					// body is its label.
					FieldOptions fieldOption = (FieldOptions) field;
					for (XmlNodeBase node : languages.getSubnodes()) {
						Language lg = new Language(node);
						XmlNodeBase optionNode = XmlNodeBase
								.createXmlNodeWithName("option");
						optionNode.setAttribute("value", lg.languageID);
						optionNode.setBody(lg.label);
						fieldOption.getOptions().add(new Option(optionNode));
					}
				}
			}
			// Runs even when the languages file or its "languages" node is absent, so the stored
			// language is still shown.
			field.setValue(settings.language());
		}
	}

	@Override
	public void valueChange(BaseViewCell cell) {
		// The parent's handling runs first. A null id or an id outside the five known ones changes
		// no setting.
		super.valueChange(cell);
		String id = cell.fieldID();
		if (id != null) {
			CatalogAppSystemSettings settings = CatalogAppDelegate.settings();
			if (id.equals(kSettingLogin)) {
				String value = cell.fieldValue();
				// Only the exact value "1" counts as on. A null value or anything else stores
				// false.
				settings.setStayLogin(value != null && value.equals("1"));
			} else if (id.equals(kSettingPassword)) {
				String value = cell.fieldValue();
				settings.setRequestPassword(value != null && value.equals("1"));
			} else if (id.equals(kSettingShake)) {
				String value = cell.fieldValue();
				settings.setShakeEventOn(value != null && value.equals("1"));
			} else if (id.equals(kSettingSearchView)) {
				// The search view and language values are stored as given, null included.
				settings.setDefaultSearchResultViewValue(cell.fieldValue());
			} else if (id.equals(kSettingLanguage)) {
				settings.setSelectedLanguage(cell.fieldValue());
			}
		}
	}
}
