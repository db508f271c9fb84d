/*
 * Builds a tree of options from a group node, turning nested group nodes into further OptionGroups
 * and any other child into a plain Option. A group's value is the comma-joined values of its
 * selected descendants, so isSelected on a group is true when anything under it is selected.
 * valueLabel and selectedOptionsIDs read that aggregate back.
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Iterator;
import java.util.Vector;

public class OptionGroup extends Option {
	public static final String kSeparetorOptionGroupIDs = ",";
	public static final String kXmlNodeOptionGroupNode = "optiongroup";
	public static final String kXmlNodeOptionGroupAttributeLabel = "label";
	
	private Vector <Option> options;

	public OptionGroup(XmlNodeBase option) {
		super(option);
		
		options = new Vector<Option>(option.getSubnodeCount());
		Iterator<XmlNodeBase> it = option.getSubnodes().iterator();
		while (it.hasNext()) {
			XmlNodeBase op = it.next();
			Option theOption;
			if (op.getName().equals(OptionGroup.kXmlNodeOptionGroupNode)) {
				theOption = new OptionGroup(op);
			}
			else {
				theOption = new Option(op);
			}
			
			options.add(theOption);
		}
		
		// The superclass constructor already ran resetOriginal while options was still null, so
		// the selection is computed again here once the children exist.
		resetOriginal();
	}


	@Override
	public String originalSelected() {
		String selectedIDs = null;
		String selected;
		
		if (options != null) {
			Iterator<Option> it = options.iterator();
			while (it.hasNext()) {
				Option op = it.next();
				// Child groups recurse here, so selections from every level are flattened into one
				// list. Example: a selected child "a", an unselected "b" and a subgroup selecting
				// "c" give "a,c".
				selected = op.originalSelected();
				if (selected != null) {
					if (selectedIDs == null) {
						selectedIDs = selected;
					}
					else {
						selectedIDs += (OptionGroup.kSeparetorOptionGroupIDs + selected);
					}
				} 
			}
		}
		return selectedIDs;
	}

	@Override
	public String optionLabel() {
		return optionNode.getAttribute(OptionGroup.kXmlNodeOptionGroupAttributeLabel);
	}

	@Override
	public String optionValue() {
		return null;
	}
	
	public Vector <Option> getOptions () {
		return options;
	}
	
	public String valueLabel() {
		String label, valueLabel = null;
		
		Iterator<Option> it = options.iterator();
		while(it.hasNext()) {
			Option op = it.next();
			if (op.isSelected()) {
				// Nested groups contribute the joined labels of their own selected children rather
				// than their label attribute.
				if(op.getClass().equals(OptionGroup.class)) {
					label = ((OptionGroup)op).valueLabel();
				}
				else {
					label = op.optionLabel();
				}
				
				if (valueLabel == null) {
					valueLabel = label;
				}
				else {
					valueLabel = valueLabel + OptionGroup.kSeparetorOptionGroupIDs + label;
				}
			}
		}
		return valueLabel;
	}
	
	@Override
	public String setSelected(String [] values) {
		// Every child is re-evaluated against values, so children that are not listed are cleared.
		value = null;
		String selected;
		
		Iterator<Option> it = options.iterator();
		while (it.hasNext()) {
			Option op = it.next();
			selected = op.setSelected(values);
			
			if (selected != null) {
				if (value == null) {
					value = selected;
				}
				else {
					value += (OptionGroup.kSeparetorOptionGroupIDs + selected); 
				}
			}
		}
		
		return value;
	}

	
	
	public String[] selectedOptionsIDs () {
		return value != null ? value.split(OptionGroup.kSeparetorOptionGroupIDs) : new String[0];
	}
	
	public int numberOfSelectedOptions () {
		return selectedOptionsIDs().length;
	}
}
