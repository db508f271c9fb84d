/*
 * Models a choice field whose options come from the "options" child node, where "optiongroup"
 * children become OptionGroup and others Option. The value is the comma-joined IDs that the
 * options report as selected: setValue splits an ID list and lets each option pick its own
 * selection, while refreshValue rebuilds the list from the options' current state. The labels show
 * the one selected option's text, or the count once more than one is selected.
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Iterator;
import java.util.Vector;

public class FieldOptions extends Field {

	public static final String kXmlNodeFieldOptionsNode = "options";
	public static final String kSeparetorFieldOptionsIDs = ",";
	
	private Vector<Option> options;
	
	public FieldOptions(XmlNodeBase field) {
		super(field);
		// Every "options" child replaces the vector, so with several the last one is kept; with
		// none the list stays empty.
		Iterator<XmlNodeBase> it = field.getSubnodes().iterator(); 
		while (it.hasNext()) {
			XmlNodeBase subnode = it.next();
			if (subnode.getName().equals(kXmlNodeFieldOptionsNode)) {
				Vector<XmlNodeBase> optionsSubnodes = subnode.getSubnodes();
				options = new Vector<Option>(optionsSubnodes.size());
				Iterator<XmlNodeBase> sit = optionsSubnodes.iterator();
				while (sit.hasNext()) {
					Option theOption;
					XmlNodeBase optionSubnode = sit.next();
					if (optionSubnode.getName().equals("optiongroup")) {
						theOption = new OptionGroup(optionSubnode);
					} else {
						theOption = new Option(optionSubnode);
					}
					options.add(theOption);
				}
			}
		}
		if (options == null) {
			options = new Vector<Option>();
		}
		// Needed because the reset run by the superclass constructor happened while options was
		// still null and so did nothing.
		resetOriginal();		
	}
	
	public FieldOptions(XmlNodeBase field, Vector<Option> options) {
		this(field);
		// Replaces the options parsed from the node and resets again so the value comes from the
		// new list.
		this.options = options;
		resetOriginal();
	}
	
	public Vector<Option> getOptions() {
		return this.options;
	}
	
	public String originalValue() {
		String value = null;
		if (options != null) {
			Iterator<Option> oit = options.iterator();
			while (oit.hasNext()) {
				Option option = oit.next();
				String selected = option.originalSelected();
				if (selected != null) {
					if (value == null) {
						value = selected;
					} else {
						value = value + FieldOptions.kSeparetorFieldOptionsIDs + selected;
					}
				}
			}
		}
		return value;
	}
	
	public String originalValueLabel() {
		int counter = 0;
		String value = null;
		Iterator<Option> oit = options.iterator();
		while (oit.hasNext()) {
			Option option = oit.next();
			if (option.originalSelected() != null) {
				if (value == null) {
					value = option.optionValue();
				}
				counter += 1;
			}			
		}
		// E.g. three selected options give "3" instead of the first one's value.
		if (counter > 1) {
			value = String.valueOf(counter);
		}
		return value;		
	}
	
	public String valueLabel() {
		int counter = 0;
		String value = null;
		Iterator<Option> oit = options.iterator();
		while (oit.hasNext()) {
			Option option = oit.next();
			if (option.isSelected() == true) {
				if (option instanceof OptionGroup) {
					OptionGroup group = (OptionGroup)option;
					if (value == null) {
						value = group.valueLabel();
					}
					// A group adds all of its selected members to the count, so one group with two
					// selections already shows "2".
					counter += group.numberOfSelectedOptions();
				} else {
					value = option.optionLabel();
					counter += 1;
				}
			}			
		}
		if (counter > 1) {
			value = String.valueOf(counter);
		}
		return value;
	}
	
	public void resetOriginal() {
		setValue(originalValue());
	}
	
	public void setValue(String valueString) {
		if (options != null) {
			value = null;
			Iterator<Option> oit;
			String[] selectedOptions;
			if (valueString == null) {
				// A null value becomes an empty ID list, which is still passed to every option.
				selectedOptions = new String[0];
			} else {
				selectedOptions = valueString.split(FieldOptions.kSeparetorFieldOptionsIDs);
			}
			oit = options.iterator();
			while (oit.hasNext()) {
				Option option = oit.next();
				String selected = option.setSelected(selectedOptions);
				if (selected != null) {
					if (value == null) {					
						value = selected;
					} else {
						value = value + FieldOptions.kSeparetorFieldOptionsIDs + selected;
					}
				}
			}
		}
	}
	
	public String[] selectedOptionsIDs() {
		return value != null ? value.split(FieldOptions.kSeparetorFieldOptionsIDs) : new String[0];
	}
	
	public int numberOfSelectedOptions() {
		return selectedOptionsIDs().length;
	}
	
	/**
	 * Unlike setValue this leaves each option's selection as it is and only rebuilds the ID list.
	 */
	public void refreshValue() {
		value = null;
		Iterator<Option> oit = options.iterator();
		while (oit.hasNext()) {
			Option option = oit.next();
			String selected = option.selected();
			if (selected != null) {
				if (value == null) {
					value = selected;
				} else {
					value = value + FieldOptions.kSeparetorFieldOptionsIDs + selected;
				}
			}
		}
	}
}
