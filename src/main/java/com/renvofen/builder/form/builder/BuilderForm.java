/*
 * Turns an XML form description into groups of field rows for a table-style view, builds
 * submission strings from the field values, and handles the server's responses. reloadData is the
 * central step: it reads formNode(), sorts the groups into default, advanced and other lists, and
 * fills the field, error and button maps that every other accessor reads. The list accessors take
 * a (row, group) index pair. Advanced groups come after the default groups and are reachable only
 * while advanced mode is on, and a grouped form with advanced groups adds one extra single-row
 * section. The delegate provides the form file, the field views and the navigation, and it is told
 * to refresh after each rebuild. Network callbacks replace the form with the response content and
 * run reloadData again.
 */
package com.renvofen.builder.form.builder;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.AppSystemConnection;
import com.renvofen.builder.components.bool.BoolViewFactory;
import com.renvofen.builder.components.checkbox.CheckboxViewFactory;
import com.renvofen.builder.components.date.DateViewFactory;
import com.renvofen.builder.components.dealers.DealersViewCell;
import com.renvofen.builder.components.dropdown.DropDownViewCell;
import com.renvofen.builder.components.engine.EngineViewCell;
import com.renvofen.builder.components.folder.FolderViewCell;
import com.renvofen.builder.components.link.LinkViewCell;
import com.renvofen.builder.components.manufactures.ManufacturersViewCell;
import com.renvofen.builder.components.number.NumberViewCell;
import com.renvofen.builder.components.payingoptions.PayingOptionsViewCell;
import com.renvofen.builder.components.phone.PhoneViewFactory;
import com.renvofen.builder.components.price.PriceViewFactory;
import com.renvofen.builder.components.qrcode.QRReaderViewCell;
import com.renvofen.builder.components.range.RangeViewCell;
import com.renvofen.builder.components.regions.CountryViewFactory;
import com.renvofen.builder.components.regions.RegionsViewCell;
import com.renvofen.builder.components.runningtime.RunningTimeViewCell;
import com.renvofen.builder.components.sellingoptions.SellingOptionsViewCell;
import com.renvofen.builder.components.text.TextViewCell;
import com.renvofen.builder.components.viewlink.ViewLinkViewCell;
import com.renvofen.builder.components.wheel.WheelViewCell;
import com.renvofen.builder.entities.Button;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.FieldError;
import com.renvofen.builder.form.baseview.BaseViewCellDelegate;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.IndexPath;
import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class BuilderForm extends BaseViewCellDelegate.BaseViewCellDelegateClass implements AppSystemConnection.AppSystemConnectionDelegate {

	/**
	 * Names of the XML nodes and attributes read from the form tree; the response root wraps the
	 * real form node (see formNode).
	 */
	public static final String kXmlNodeResponseNode = "response";
	public static final String kXmlNodeInformationNode = "information";
	public static final String kXmlNodeFormAttributeTitle = "title";
	public static final String kXmlNodeFormAttributeIconBase = "iconbase";
	public static final String kXmlNodeFormAttributeAd = "ad";

	public static final String kXmlNodeErrorsNode = "errors";
	public static final String kXmlNodeErrorsAttributeCount = "count";

	public static final String kXmlNodeGroupNode = "group";
	public static final String kXmlNodeGroupAttributeLabel = "label";
	public static final String kXmlNodeGroupAttributeType = "type";
	/**
	 * A group whose type attribute is missing or "default" goes to defaultGroups, "advanced" goes
	 * to advanceGroups, and any other value goes to othersGroups.
	 */
	public static final String kXmlNodeGroupAttributeTypeDefaultValue = "default";
	public static final String kXmlNodeGroupAttributeTypeAdvanceValue = "advanced";

	public static final String kXmlNodeFieldsNode = "fields";
	public static final String kXmlNodeImagesNode = "images";
	
	/**
	 * Must be set before reloadData, setAdvance, submit or cleanFormFieldValues run, because those
	 * call it without a null check.
	 */
	protected BuildFormDelegate builderFormDelegate;

	/**
	 * The parsed XML tree. It may be the bare form node or a "response" node that wraps it;
	 * formNode() handles both.
	 */
	protected XmlNodeBase form;

	/**
	 * Every parsed field keyed by fieldID, hidden ones included. A later field with the same ID
	 * replaces the earlier entry here but stays in its group list.
	 */
	protected HashMap<String, Field> fields;
	/**
	 * Errors found in the errors node at load time, keyed by fieldID. setError does not update
	 * this map.
	 */
	protected HashMap<String, FieldError> fieldsErrors;
	/**
	 * Buttons keyed by their type; a later button of the same type replaces the earlier one.
	 */
	protected HashMap<String, Button> buttons;

	/**
	 * Shown groups, in document order: groups of type default or with no type, plus every "fields"
	 * and "images" node.
	 */
	Vector<Group> defaultGroups = new Vector<BuilderForm.Group>();
	/**
	 * Groups of type "advanced", shown after the default groups only while advanced is true.
	 */
	Vector<Group> advanceGroups = new Vector<BuilderForm.Group>();
	/**
	 * Groups with any other type value; reached only through the other-group accessors, never by
	 * groupAtIndex.
	 */
	Vector<Group> othersGroups = new Vector<BuilderForm.Group>();
	/**
	 * Fields of type "hidden"; they get no row but are still added to submission strings.
	 */
	Vector<GroupField> hiddenParams = new Vector<BuilderForm.GroupField>();

	/**
	 * True only when at least one "group" node was read; "fields" and "images" nodes leave it
	 * false.
	 */
	protected boolean grouped;
	
	/**
	 * Binds one field node to its view factory, the Field that factory parsed, and any error the
	 * server reported for that field.
	 */
	public class GroupField {
		public BaseViewCellProtocol view;
		public Field field;
		public FieldError fieldError;

		/**
		 * The view must be non-null. The error is looked up in the form's errors node by a "field"
		 * attribute that equals this field's ID.
		 */
		protected GroupField(XmlNodeBase fieldNode, BaseViewCellProtocol view, XmlNodeBase formErrors) {
			this.view = view;
			this.field = view.fieldFromXmlNode(fieldNode);
			if (formErrors != null) {
				XmlNodeBase error = formErrors.getSubnodeByAttributeValue("field", this.field.fieldID(), 0);
				if (error != null) {
					fieldError = view.errorFromXmlNode(error);
				}
			}
		}

		@Override
		public String toString() {
			// Prints the literal "null" after the newline when the field has no error.
			return field.toString() + "\n" + fieldError;
		}
	}

	/**
	 * Wraps one group-like node; fields holds only its visible rows, because reloadData moves
	 * hidden fields to hiddenParams.
	 */
	public class Group {
		XmlNodeBase group;
		Vector<GroupField> fields;

		public Group(XmlNodeBase group) {
			this.group = group;
			// Pre-sizes the list to the node's child count, which is an upper bound since buttons
			// and hidden fields are not added.
			this.fields = new Vector<GroupField>(this.group.getSubnodeCount());
		}

		public String groupName() {
			return this.group.getAttribute(kXmlNodeGroupAttributeLabel);
		}

		public String groupType() {
			return this.group.getAttribute(kXmlNodeGroupAttributeType);
		}
	}

	/**
	 * Display mode. reloadData does not reset it, so the mode survives a reload.
	 */
	protected boolean advanced;

	public BuilderForm() {
		super();
	}
	
	public BuilderForm(BuildFormDelegate delegate) {
		super();

		this.builderFormDelegate = delegate;
	}

	/**
	 * Returns null for an index past the group's rows, which includes the extra advanced-toggle
	 * section that has no Group behind it.
	 */
	private GroupField groupFieldAtIndex(int index, int group) {
		Group theGroup = groupAtIndex(group);
		return (theGroup != null && theGroup.fields.size() > index) ? theGroup.fields.get(index) : null;
	}
	
	/**
	 * Maps a field type string to the shared factory for that view; a null type returns null.
	 */
	public static BaseViewCellProtocol viewForField(String fieldType, XmlNodeBase fieldNode) {
		BaseViewCellProtocol viewClass = null;
		if (fieldType != null) {
			if (fieldType.equals("text")) {
				viewClass = (BaseViewCellProtocol) TextViewCell.instanceFactory;
			} else if (fieldType.equals("range")) {
				viewClass = (BaseViewCellProtocol) RangeViewCell.instanceFactory;
			} else if (fieldType.equals("price")) {
				viewClass = (BaseViewCellProtocol) PriceViewFactory.instanceFactory;
			} else if (fieldType.equals("num")) {
				viewClass = (BaseViewCellProtocol) NumberViewCell.instanceFactory;
			} else if (fieldType.equals("dropdown")) {
				viewClass = (BaseViewCellProtocol) DropDownViewCell.instanceFactory;
			} else if (fieldType.equals("boolean")) {
				viewClass = (BaseViewCellProtocol) BoolViewFactory.instanceFactory;
			} else if (fieldType.equals("phone")) {
				viewClass = (BaseViewCellProtocol) PhoneViewFactory.instanceFactory;
			} else if (fieldType.equals("link")) {
				viewClass = (BaseViewCellProtocol) LinkViewCell.instanceFactory;
			} else if (fieldType.equals("dealer")) {
				viewClass = (BaseViewCellProtocol) DealersViewCell.instanceFactory;
			} else if (fieldType.equals("manufacturer")) {
				viewClass = (BaseViewCellProtocol) ManufacturersViewCell.instanceFactory;
			} else if (fieldType.equals("region")) {
				viewClass = (BaseViewCellProtocol) RegionsViewCell.instanceFactory;
			} else if (fieldType.equals("country")) {
				viewClass = (BaseViewCellProtocol) CountryViewFactory.instanceFactory;
			} else if (fieldType.equals("qrscanner")) {
				viewClass = (BaseViewCellProtocol) QRReaderViewCell.instanceFactory;
			} else if (fieldType.equals("folder")) {
				viewClass = (BaseViewCellProtocol) FolderViewCell.instanceFactory;
			} else if (fieldType.equals("engine")) {
				viewClass = (BaseViewCellProtocol) EngineViewCell.instanceFactory;
			} else if (fieldType.equals("checkboxes")) {
				viewClass = (BaseViewCellProtocol) CheckboxViewFactory.instanceFactory;
			} else if (fieldType.equals("runningtime")) {
				viewClass = (BaseViewCellProtocol) RunningTimeViewCell.instanceFactory;
			} else if (fieldType.equals("options")) {
				viewClass = (BaseViewCellProtocol) SellingOptionsViewCell.instanceFactory;
			} else if (fieldType.equals("paymentmethods")) {
				viewClass = (BaseViewCellProtocol) PayingOptionsViewCell.instanceFactory;
			} else if (fieldType.equals("wheel")) {
				viewClass = (BaseViewCellProtocol) WheelViewCell.instanceFactory;
			}  else if (fieldType.equals("date")) {
				viewClass = (BaseViewCellProtocol) DateViewFactory.instanceFactory;
			}  else if (fieldType.equals("view")) {
				viewClass = (BaseViewCellProtocol) ViewLinkViewCell.instanceFactory;
			}
			else {
				// Any unlisted non-null type, including "hidden", gets the base factory, so it
				// still produces a Field.
				viewClass = BaseViewCellProtocol.instanceFactory;
			}

		}
		return viewClass;
	}

	public XmlNodeBase formNode() {
		// When the root is a "response" node with children, its first child is the form; otherwise
		// the root is used as it is. A childless "response" root is returned itself.
		return (form != null && form.isName(kXmlNodeResponseNode) && form.getSubnodeCount() > 0) ? form.getSubnode(0) : form;
	}

	public XmlNodeBase informationsNode() {
		XmlNodeBase node = formNode();
		return (node != null) ? node.getSubnodeByName(kXmlNodeInformationNode) : null;
	}

	public XmlNodeBase errorsNode() {
		XmlNodeBase node = formNode();
		return (node != null) ? node.getSubnodeByName(kXmlNodeErrorsNode) : null;
	}

	/**
	 * Joins the body text of each child of the errors node, each followed by a newline; returns ""
	 * when there is no errors node.
	 */
	public String errorsString() {
		StringBuffer buffer = new StringBuffer();
		XmlNodeBase node = errorsNode();
		if (node != null) {
			for (XmlNodeBase error : node.getSubnodes()) {
				buffer.append(error.getBody());
				buffer.append('\n');
			}
		}
		return buffer.toString();
	}

	/**
	 * If the delegate names a form file, reloadData reads that file again and restores the form,
	 * so the form stays null only when there is no valid file.
	 */
	public void cleanForm() {
		this.form = null;
		reloadData();
	}

	public void setForm(XmlNodeBase form) {
		this.form = form;
	}

	/**
	 * Rebuilds every list and map from the current form and then asks the delegate to refresh.
	 * Anything held from a previous pass, such as an index path, a group or a setError result, is
	 * discarded.
	 */
	public int reloadData() {

		int error = 0;

		// reload the file
		if (builderFormDelegate != null) {
			if (builderFormDelegate.formFileNameAndPath() != null) {
				XmlNodeBase node = XmlNodeBase.createXmlNodeStatic(builderFormDelegate.formFileNameAndPath());
				// A file that fails to parse leaves the current form unchanged instead of clearing
				// it.
				if (node != null && node.isNameValid()) {
					this.setForm(node);
				}
			}
		}

		// clean data
		// default
		if (defaultGroups == null) {
			defaultGroups = new Vector<BuilderForm.Group>();
		} else {
			defaultGroups.clear();
		}

		// advance
		if (advanceGroups == null) {
			advanceGroups = new Vector<BuilderForm.Group>();
		} else {
			advanceGroups.clear();
		}

		// others
		if (othersGroups == null) {
			othersGroups = new Vector<BuilderForm.Group>();
		} else {
			othersGroups.clear();
		}
		// hidden
		if (hiddenParams == null) {
			hiddenParams = new Vector<BuilderForm.GroupField>();
		} else {
			hiddenParams.clear();
		}

		if (fields == null) {
			fields = new HashMap<String, Field>();
		} else {
			fields.clear();
		}
		if (fieldsErrors == null) {
			fieldsErrors = new HashMap<String, FieldError>();
		} else {
			fieldsErrors.clear();
		}
		if (buttons == null) {
			buttons = new HashMap<String, Button>();
		} else {
			buttons.clear();
		}
		// Only a "group" node sets this back to true during the walk below.
		grouped = false;

		// load form
		XmlNodeBase errors = errorsNode();
		Iterator<XmlNodeBase> subNodes;
		XmlNodeBase subNode;
		// The errors node is fetched once, before the walk, and each GroupField looks up its own
		// error in it.
		XmlNodeBase node = formNode();
		
		if (node != null) {
			subNodes = node.getSubnodes().iterator();
			while (subNodes.hasNext()) {
				subNode = subNodes.next();

				if (subNode.isNameValid()) {
					Group group = null;
					String subNodeName = subNode.getName();

					// Only direct children of the form node are examined. Nodes with other names,
					// apart from "button", are skipped.
					if (subNodeName.equals(kXmlNodeGroupNode)) {
						group = new Group(subNode);

						String type = group.groupType();

						this.grouped = true;

						if (type == null) {
							this.defaultGroups.add(group);
						} else if (type.equals(kXmlNodeGroupAttributeTypeAdvanceValue)) {
							this.advanceGroups.add(group);
						} else if (type.equals(kXmlNodeGroupAttributeTypeDefaultValue)) {
							this.defaultGroups.add(group);
						} else {
							this.othersGroups.add(group);
						}
					} else if (subNodeName.equals(kXmlNodeFieldsNode)) {
						// Plain field lists join the default groups without marking the form as
						// grouped.
						group = new Group(subNode);
						this.defaultGroups.add(group);
					} else if (subNodeName.equals(kXmlNodeImagesNode)) {
						group = new Group(subNode);
						this.defaultGroups.add(group);
					} else if (subNodeName.equals("button")) {
						Button button = new Button(subNode);
						// Buttons can appear at the top level or inside a group; both kinds go
						// into the same map.
						this.buttons.put(button.type(), button);
					}

					if (group != null) {
						Iterator<XmlNodeBase> groupSubNodes = subNode.getSubnodes().iterator();
						while (groupSubNodes.hasNext()) {
							XmlNodeBase fieldNode = groupSubNodes.next();
							if (fieldNode.isName("field")) {
								String type = fieldNode.getAttribute("type");
								BaseViewCellProtocol theView = viewForFieldType(type, fieldNode);
								if (theView != null) {
									GroupField groupField = new GroupField(fieldNode, theView, errors);
									if (groupField != null && groupField.field != null) {
										// Hidden fields get no row, but they are registered in
										// fields below so that lookups by ID and submission still
										// find them.
										if (!type.equals("hidden")) {
											group.fields.add(groupField);
										} else {
											this.hiddenParams.add(groupField);
										}
										// Fields from other groups are registered here too, so
										// fieldForID finds them even though groupAtIndex never
										// returns their groups.
										this.fields.put(groupField.field.fieldID(), groupField.field);

										if (groupField.fieldError != null) {
											fieldsErrors.put(groupField.field.fieldID(), groupField.fieldError);
										}
									}
								}
							} else if (fieldNode.isName("button")) {
								Button button = new Button(fieldNode);
								buttons.put(button.type(), button);
							}
						}
					}
				}
			}
		}
		// The delegate is refreshed on every reload, even when there is no form node.
		this.builderFormDelegate.refreshView();
		// Always 0; the value is never changed inside the method.
		return error;
	}

	/**
	 * Resets every field in the map, hidden and advanced ones included, to its original value,
	 * then refreshes the view once.
	 */
	public void cleanFormFieldValues() {
		for (Iterator<Field> itFields = this.allFields().iterator(); itFields.hasNext();) {
			Field field = itFields.next();
			field.setValue(field.originalValue());
		}
		this.builderFormDelegate.refreshView();
	}

	/**
	 * Joins each field's submission string with "&", skipping null strings and locked fields, for
	 * example "P1" and "P2" become "P1&P2". Returns null when nothing qualifies.
	 */
	public String formSubmitionString() {
		String submitValues = null;

		if (this.isAdvance()) {
			String subPar;

			Field field;
			// Advanced mode takes its values from the whole map, so hidden, advanced and
			// other-group fields are all included, in HashMap order.
			for (Iterator<Field> itFields = this.allFields().iterator(); itFields.hasNext();) {
				field = itFields.next();
				subPar = field.submissionPares();

				if (subPar != null && !field.isLocked()) {
					if (submitValues != null) {
						submitValues += "&" + subPar;
					} else {
						submitValues = subPar;
					}
				}
			}
			// Returning here skips the hidden loop below, since the map already holds the hidden
			// fields.
			return submitValues;
		} else {
			Group group;
			GroupField groupField;
			String subPar;
			// Normal mode takes the default groups in row order; the hidden fields are added after
			// them.
			for (Iterator<Group> itGroup = this.defaultGroups.iterator(); itGroup.hasNext();) {
				group = itGroup.next();

				for (Iterator<GroupField> itGroupField = group.fields.iterator(); itGroupField.hasNext();) {
					groupField = itGroupField.next();
					subPar = groupField.field.submissionPares();

					if (subPar != null && !groupField.field.isLocked()) {
						if (submitValues != null) {
							submitValues += ("&" + subPar);
						} else {
							submitValues = subPar;
						}
					}
				}
			}
		}

		// check hidden
		GroupField groupField;
		String subPar;
		// Hidden values come last, after the visible default-group values.
		for (Iterator<GroupField> itGroupField = this.hiddenParams.iterator(); itGroupField.hasNext();) {
			groupField = itGroupField.next();
			subPar = groupField.field.submissionPares();

			if (subPar != null && !groupField.field.isLocked()) {
				if (submitValues != null) {
					submitValues += "&" + subPar;
				} else {
					submitValues = subPar;
				}
			}
		}

		return submitValues;
	}

	/**
	 * Builds "fieldID|label" entries joined with "&", for example field km with label 1000 gives
	 * "km|1000". Unlike formSubmitionString, normal mode leaves out the hidden fields.
	 */
	public String formValuesString() {
		String submitValues = null;

		if (this.isAdvance()) {
			String subPar;

			Field field;
			for (Iterator<Field> itFields = this.allFields().iterator(); itFields.hasNext();) {
				field = itFields.next();
				subPar = field.valueLabel();

				if (subPar != null && !field.isLocked()) {
					if (submitValues != null) {
						submitValues = submitValues + "&" + field.fieldID() + "|" + subPar;
					} else {
						submitValues = field.fieldID() + "|" + subPar;
					}
				}
			}
		} else {
			Group group;
			GroupField groupField;
			String subPar;

			for (Iterator<Group> itGroup = this.defaultGroups.iterator(); itGroup.hasNext();) {
				group = itGroup.next();

				for (Iterator<GroupField> itGroupField = group.fields.iterator(); itGroupField.hasNext();) {
					groupField = itGroupField.next();
					subPar = groupField.field.valueLabel();

					if (subPar != null && !groupField.field.isLocked()) {
						if (submitValues != null) {
							submitValues += ("&" + groupField.field.fieldID() + "|" + subPar);
						} else {
							submitValues = groupField.field.fieldID() + "|" + subPar;
						}
					}
				}
			}
		}

		return submitValues;
	}

	public BaseViewCellProtocol fieldClassAtIndex(int index, int group) {
		GroupField theGroupField = groupFieldAtIndex(index, group);
		return (theGroupField != null) ? theGroupField.view : null;
	}

	/**
	 * For a grouped form with 2 default and 3 advanced groups this gives 2+1=3 sections when
	 * advanced is off and 2+3+1=6 when on; the +1 is the toggle section. An ungrouped form always
	 * reports 1 section.
	 */
	public int numberOfGroups() {
		int numberOfGroups = 0;

		if (this.isGrouped()) {

			numberOfGroups = numberOfGroups + this.defaultGroups.size();

			int advanceGroupsNumber = this.advanceGroups.size();

			if (this.isAdvance()) {
				numberOfGroups = numberOfGroups + (advanceGroupsNumber > 0 ? advanceGroupsNumber + 1 : 0);
			} else {
				numberOfGroups = numberOfGroups + (advanceGroupsNumber > 0 ? 1 : 0);
			}
		} else {
			numberOfGroups = 1;
		}
		return numberOfGroups;
	}

	/**
	 * For an index past the real groups, a grouped form that has advanced groups reports one row,
	 * the toggle; otherwise 0 rows.
	 */
	public int numberOfFieldsInGroups(int groupIndex) {
		Group group = groupAtIndex(groupIndex);
		return (group != null) ? group.fields.size() : (this.isGrouped() && this.advanceGroups.size() > 0) ? 1 : 0;
	}

	/**
	 * Ungrouped forms have no section titles, so this returns null for them even when the node has
	 * a label.
	 */
	public String groupTitleAtIndex(int groupIndex) {
		String title = null;
		if (this.isGrouped()) {
			Group gp = groupAtIndex(groupIndex);
			if (gp != null) {
				title = gp.groupName();
			}
		}
		return title;
	}
	
	public XmlNodeBase groupNodeAtIndex(int groupIndex) {
		Group group = groupAtIndex(groupIndex);
		return (group != null) ? group.group : null;
	}
	
	public Field fieldAtIndex(int index, int groupIndex) {
		GroupField theGroupField = groupFieldAtIndex(index, groupIndex);
		return (theGroupField != null) ? theGroupField.field : null;
	}

	public Field fieldForID(String fieldID) {
		return this.fields.get(fieldID);
	}

	public Collection<String> allFieldIDs() {
		return this.fields.keySet();
	}

	public Collection<Field> allFields() {
		return this.fields.values();
	}

	public Collection<FieldError> allFieldsErrors() {
		return this.fieldsErrors.values();
	}

	/**
	 * Counts only the errors stored by reloadData; errors added later through setError are not
	 * counted.
	 */
	public boolean isErrors() {
		return allFieldsErrors().size() > 0;
	}

	/**
	 * Default-group views first, then advanced-group views while advanced is on; hidden and
	 * other-group fields are never included.
	 */
	public Collection<BaseViewCellProtocol> visibleFieldsViews() {
		Vector<BaseViewCellProtocol> visibleFields = new Vector<BaseViewCellProtocol>(this.fields.size());

		Group group;
		GroupField groupField;

		for (Iterator<Group> itGroup = this.defaultGroups.iterator(); itGroup.hasNext();) {
			group = itGroup.next();

			for (Iterator<GroupField> itGroupField = group.fields.iterator(); itGroupField.hasNext();) {
				groupField = itGroupField.next();

				visibleFields.add(groupField.view);
			}
		}

		if (this.isAdvance()) {
			for (Iterator<Group> itGroup = this.advanceGroups.iterator(); itGroup.hasNext();) {
				group = itGroup.next();

				for (Iterator<GroupField> itGroupField = group.fields.iterator(); itGroupField.hasNext();) {
					groupField = itGroupField.next();
					visibleFields.add(groupField.view);
				}
			}
		}
		return visibleFields;
	}

	/**
	 * Same order and filter as visibleFieldsViews, skipping fields without an error.
	 */
	public Collection<FieldError> visibleFieldsErrors() {
		Vector<FieldError> visibleFieldsErrors = new Vector<FieldError>(this.fields.size());

		Group group;
		GroupField groupField;

		for (Iterator<Group> itGroup = this.defaultGroups.iterator(); itGroup.hasNext();) {
			group = itGroup.next();

			for (Iterator<GroupField> itGroupField = group.fields.iterator(); itGroupField.hasNext();) {
				groupField = itGroupField.next();
				if (groupField.fieldError != null) {
					visibleFieldsErrors.add(groupField.fieldError);
				}
			}
		}

		if (this.isAdvance()) {
			for (Iterator<Group> itGroup = this.advanceGroups.iterator(); itGroup.hasNext();) {
				group = itGroup.next();

				for (Iterator<GroupField> itGroupField = group.fields.iterator(); itGroupField.hasNext();) {
					groupField = itGroupField.next();
					if (groupField.fieldError != null) {
						visibleFieldsErrors.add(groupField.fieldError);
					}
				}
			}
		}
		return visibleFieldsErrors;
	}

	/**
	 * Sets the error on the first matching field in the default groups, then in the advanced
	 * groups. It returns false when the ID is hidden, in another group or unknown, and it leaves
	 * fieldsErrors unchanged.
	 */
	public boolean setError(FieldError error, String fieldID) {
		boolean find;

		Group group;
		GroupField groupField;

		find = false;
		for (Iterator<Group> itGroup = this.defaultGroups.iterator(); itGroup.hasNext();) {
			group = itGroup.next();
			for (Iterator<GroupField> itGroupField = group.fields.iterator(); itGroupField.hasNext();) {
				groupField = itGroupField.next();
				if (groupField.field.fieldID().equals(fieldID)) {
					groupField.fieldError = error;
					find = true;
					break;
				}
			}

			if (find) {
				break;
			}
		}

		if (!find) {
			for (Iterator<Group> itGroup = this.advanceGroups.iterator(); itGroup.hasNext();) {
				group = itGroup.next();
				for (Iterator<GroupField> itGroupField = group.fields.iterator(); itGroupField.hasNext();) {
					groupField = itGroupField.next();
					if (groupField.field.fieldID().equals(fieldID)) {
						groupField.fieldError = error;
						find = true;
						break;
					}
				}

				if (find) {
					break;
				}
			}
		}

		return find;
	}

	public Button buttonForType(String buttonID) {
		return this.buttons.get(buttonID);
	}

	public Collection<Button> allButtons() {
		return this.buttons.values();
	}

	/**
	 * Removes the field's row, and its group once the group is empty. Later rows and groups shift
	 * down by one, and the field stays in the fields map, so advanced-mode submission still
	 * includes it. The view is not refreshed here.
	 */
	public boolean hiddeFieldWithID(String fieldID) {
		boolean found = false;
		Group group;
		GroupField groupField;
		// The !found check comes before hasNext, so the outer iterator is not used again after the
		// group list has been changed.
		for (Iterator<Group> itGroup = this.defaultGroups.iterator(); !found && itGroup.hasNext();) {
			group = itGroup.next();
			for (Iterator<GroupField> itGroupField = group.fields.iterator(); itGroupField.hasNext();) {
				groupField = itGroupField.next();
				if (groupField.field.fieldID().equals(fieldID)) {
					// The break right after this removal stops the inner iterator from running on
					// a list that has just changed.
					group.fields.remove(groupField);

					if (group.fields.size() == 0) {
						this.defaultGroups.remove(group);
					}
					found = true;
					break;
				}
			}
		}
		if (!found) {
			for (Iterator<Group> itGroup = this.advanceGroups.iterator(); !found && itGroup.hasNext();) {
				group = itGroup.next();
				for (Iterator<GroupField> itGroupField = group.fields.iterator(); itGroupField.hasNext();) {
					groupField = itGroupField.next();
					if (groupField.field.fieldID().equals(fieldID)) {
						group.fields.remove(groupField);
						if (group.fields.size() == 0) {
							this.advanceGroups.remove(group);
						}
						found = true;
						break;
					}
				}
			}
		}
		return found;
	}

	public BaseViewCellProtocol fieldViewAtIndex(int index, int groupIndex) {
		GroupField theGroupField = groupFieldAtIndex(index, groupIndex);
		return (theGroupField != null) ? theGroupField.view : null;
	}
	
	/**
	 * When the delegate is this same object, the static mapping is used, which avoids asking
	 * itself again.
	 */
	public BaseViewCellProtocol viewForFieldType(String fieldType, XmlNodeBase fieldNode) {
		BaseViewCellProtocol theView = null;
		
		if (!this.builderFormDelegate.equals(this)) {
			theView = builderFormDelegate.viewForFieldType(fieldType, fieldNode);
		} else {
			theView = BuilderForm.viewForField(fieldType, fieldNode);
		}
		
		return theView;
	}
	
	public int numberOfOtherGroups() {
		return this.othersGroups.size();
	}
	
	/**
	 * Returns 0 for an index past the end of the other groups.
	 */
	public int numberOfFieldsInOthersGroupAtIndex(int index) {
		int count = 0;
		if (index < this.othersGroups.size()) {
			Group group = otherGroupAtIndex(index);
			count = group.fields.size();
		}
		return count;
	}
	
	/**
	 * With 2 default and 3 advanced groups and advanced on, index 3 maps to advanceGroups.get(1),
	 * and index 5 returns null (the toggle section). When advanced is off, every index from 2 up
	 * returns null.
	 */
	public Group groupAtIndex(int index) {
		int nDefaultGroups = this.defaultGroups.size();
		return (index < nDefaultGroups) ? this.defaultGroups.get(index) : (this.isAdvance() && (index < (nDefaultGroups + this.advanceGroups.size()))) ? this.advanceGroups.get(index - nDefaultGroups) : null;
	}
	
	public Group otherGroupAtIndex(int index) {
		Group group = null;
		if (index < this.numberOfOtherGroups()) {
			group = this.othersGroups.get(index);
		}
		return group;
	}
	
	public Field fieldAtOtherGroupIndex(int index, int groupIndex) {
		GroupField field = null;
		Group group = this.otherGroupAtIndex(groupIndex);
		if (group != null && group.fields.size() > index) {
			field = group.fields.get(index);
		}
		return (field != null) ? field.field : null;
	}
	
	/**
	 * Walks sections and rows in display order and returns (row, section) for the first match, or
	 * null when the field is hidden, in another group or in an advanced group while advanced is
	 * off.
	 */
	public IndexPath indexPathForFieldID(String fieldID) {
		IndexPath indexPath = null;
		
		int nGroups = this.numberOfGroups();
		int i = 0;
		
		while (indexPath == null && (i < nGroups)) {
			int j = 0;
			int nFieldsSections = this.numberOfFieldsInGroups(i);
			while (indexPath == null && (j < nFieldsSections)) {
				// the advanced-toggle row has no field behind it
				Field field = this.fieldAtIndex(j, i);
				if (field != null && field.fieldID().equals(fieldID)) {
					indexPath = new IndexPath(j, i);
				} else {
					j++;
				}
			}
			i++;
		}
		
		return indexPath;
	}
	
	public boolean isGrouped() {
		return this.grouped;
	}

	public boolean isAdvance() {
		return this.advanced;
	}

	/**
	 * Refreshes only when the mode really changes, so setting the same value twice redraws once.
	 */
	public void setAdvance(boolean advance) {
		if (this.isAdvance() != advance) {
			this.advanced = advance;
			this.builderFormDelegate.refreshView();
		}
	}

	/**
	 * Searches the advanced groups whatever the current mode is.
	 */
	public boolean isFieldAdvanceForID(String fieldID) {
		boolean found = false;
		Group group;
		GroupField groupField;
		for (Iterator<Group> itGroup = this.advanceGroups.iterator(); itGroup.hasNext() && !found;) {
			group = itGroup.next();
			for (Iterator<GroupField> itGroupField = group.fields.iterator(); itGroupField.hasNext();) {
				groupField = itGroupField.next();
				if (groupField.field.fieldID().equals(fieldID)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Ignored while the delegate reports that it is loading; a missing "button" button does
	 * nothing.
	 */
	public void button() {
		if (!builderFormDelegate.isLoading()) {
			this.targetButton(this.buttonForType("button"));
		}
	}

	/**
	 * Posts the form to the submit button's action URL with the button's method. With no submit
	 * button or no action, submission is handed to the delegate.
	 */
	public void submit() {
		if (!this.builderFormDelegate.isLoading()) {

			Button button = this.buttonForType("submit");
			String action = (button != null) ? button.action() : null;

			if (action != null) {

				String values = this.formSubmitionString();

				// If no field produced a value, nothing is sent and the delegate is not called.
				if (values != null) {
					AppDelegate.connection().submitFormWithUrl(action, values, button.method(), new AppSystemConnection.AppSystemConnectionDelegate.AppSystemConnectionDelegateClass() {
						@Override
						public void requestFinished(NetworkRequest request) {
							BuilderForm.this.requestSubmitionFinished(request);
						}
					});
				}
			} else {
				// Reached only when there is no action URL.
				this.builderFormDelegate.submitForm();
			}
		}
	}

	/**
	 * Any target other than next, back or root does nothing, as does a null button.
	 */
	public void targetButton(Button button) {
		if (button != null) {
			switch (button.target()) {
			case EButtonActionNext:
				this.builderFormDelegate.nextForm();
				break;
			case EButtonActionBack:
				AppDelegate.ui().getViewController().popAppFragment(true);
				break;
			case EButtonActionRoot:
				AppDelegate.ui().getViewController().popToRootAppFragment(true);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public String iconBaseUrl() {
		XmlNodeBase form = formNode();
		return (form != null) ? form.getAttribute(kXmlNodeFormAttributeIconBase) : null;
	}

	@Override
	public String formTitle() {
		XmlNodeBase form = formNode();
		return (form != null) ? form.getAttribute(kXmlNodeFormAttributeTitle) : null;
	}

	// network
	public void requestSubmitionFinished(NetworkRequest request) {
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s", request.getResponseStatusCode(), request.getResponseStatusMessage(), request.getError());
		// This runs first, so the error check and the submit button below read the response form;
		// the submit button found may differ from the one that was sent.
		requestFinished(request);

		XmlNodeBase errors = this.errorsNode();

		// Errors are shown only when the errors node's count attribute is above 0; an errors node
		// without a positive count is treated as success.
		if (errors != null && this.errorsNode().getAttributeAsInt(kXmlNodeErrorsAttributeCount) > 0) {
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), this.errorsString());
		} else {
			this.builderFormDelegate.submitFormOk();
			// Follows the response's submit button target, for example going back or on to the
			// next form.
			this.targetButton(this.buttonForType("submit"));
		}
	}

	@Override
	public void requestFinished(NetworkRequest request) {
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s", request.getResponseStatusCode(), request.getResponseStatusMessage(), request.getError());

		// The cast assumes every request handled here is a NetworkXmlRequest.
		ServerError serverError = ((NetworkXmlRequest) request).errors();
		if (serverError != null) {
			AppLog.e("CONNECTION", "requestFinished %s", serverError.toString());
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error", "error"), serverError.toString());
		} else {
			// The response replaces the form, though reloadData loads the delegate's form file
			// over it when the delegate names one.
			this.form = ((NetworkXmlRequest) request).content();
			this.reloadData();

			// isErrors is true only when a field error was found, which requires an errors node,
			// so the errorsNode() call below cannot return null in this branch.
			if (this.isErrors()) {
				XmlNodeBase popupError = this.errorsNode().getSubnodeByAttributeValue("type", "popup", 0);
				if (popupError != null) {
					FieldError error = new FieldError(popupError);
					AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error", "error"), error.message);
				}
			}
		}
	}

	@Override
	public void requestFailed(NetworkRequest request, int errorCode) {
		AppLog.d("CONNECTION", "requestFailed StatusCode: %d StatusMessage: %s ErrorCode: %s", request.getResponseStatusCode(), request.getResponseStatusMessage(), request.getError());

		// A connection error shows the no-connection dialog, and a timeout shows the timeout dialog
		// and logs an analytics event. Any other code shows the request's error and logs the code.
		switch (errorCode) {
		case NetworkRequest.kNetworkRequestErrorCodeConnection:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("no_connection"), AppDelegate.LocalizedString("check_connection"));
			break;
		case NetworkRequest.kNetworkRequestErrorCodeTimeOut:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("time_out"), AppDelegate.LocalizedString("try_again"));
			AppDelegate.googleAnalytics().trackEvent("Warnings", "TimeOut", this.getClass().getName(), null);
			break;
		default:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), request.getError());
			AppDelegate.googleAnalytics().trackEvent("Error", "Connection", this.getClass().getName(), (long) errorCode);
			break;
		}

		// Rebuilds from the unchanged form, or from the delegate's file, so the view is refreshed
		// after the dialog.
		this.reloadData();
	}
	
	// delegate from parser: Data
	@Override
	public int handleXmlNodeCreate(XmlNodeBase node, boolean nameValid) {
		// The parser callbacks below do nothing and return 0 for every node.
		return 0;
	}

	@Override
	public int handleXmlNodeFinish(XmlNodeBase node) {
		return 0;
	}

	@Override
	public int handleXmlSubnodeCreate(XmlNodeBase parent, XmlNodeBase node) {
		return 0;
	}

	@Override
	public int handleXmlSubnodeFinish(XmlNodeBase parent, XmlNodeBase node) {
		return 0;
	}
}
