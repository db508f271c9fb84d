// Part of the replacement server that stands in for the catalog server that cannot be had.
package catalogserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder forms read from the data files: reading what the app submitted, checking required
 * fields, filling values in and adding the errors the app shows.
 */
class Forms
{
	/** Field types that hold other fields or links rather than a value. */
	static final List<String> kNoValueTypes= Arrays.asList("folder", "view", "link");

	/** The form node: the first element inside the response. */
	static Element form(Document document)
	{
		return(Xml.children(document.getDocumentElement(), null).get(0));
	}

	static Element field(Document document, String id)
	{
		for(Element field : Xml.all(document.getDocumentElement(), "field"))
		{
			if(field.getAttribute("id").equals(id))return(field);
		}
		return(null);
	}

	/** The folder field with this id (a folder may hold a field of the same id). */
	static Element folder(Document document, String id)
	{
		for(Element field : Xml.all(document.getDocumentElement(), "field"))
		{
			if(field.getAttribute("id").equals(id) && field.getAttribute("type").equals("folder"))return(field);
		}
		return(null);
	}

	static boolean holdsValue(Element field)
	{
		return(!kNoValueTypes.contains(field.getAttribute("type")) && !"true".equals(field.getAttribute("locked")));
	}

	/**
	 * The submitted value of every editable field, "" when it was left out. A price "CHF12000"
	 * gives id=12000 and currency=CHF; a phone "CH791234567" gives id=791234567 and idcountry=CH.
	 */
	static Map<String, String> submitted(Document document, Request r)
	{
		Map<String, String> values= new LinkedHashMap<String, String>();
		for(Element field : Xml.all(document.getDocumentElement(), "field"))
		{
			if(!holdsValue(field))continue;
			String id= field.getAttribute("id");
			String value= r.get(id)==null ? "" : r.get(id).trim();
			String type= field.getAttribute("type");
			if((type.equals("price") || type.equals("phone")) && value.matches("[A-Za-z]+.*"))
			{
				String prefix= value.replaceAll("^([A-Za-z]+).*$", "$1");
				values.put(type.equals("price") ? "currency" : id+"country", prefix.toUpperCase());
				value= value.substring(prefix.length()).trim();
			}
			values.put(id, value);
		}
		return(values);
	}

	/** One error (field id, message) for each required field left empty. */
	static List<String[]> required(Document document, Map<String, String> values, String isRequired)
	{
		List<String[]> errors= new ArrayList<String[]>();
		for(Element field : Xml.all(document.getDocumentElement(), "field"))
		{
			String id= field.getAttribute("id");
			if(holdsValue(field) && "true".equals(field.getAttribute("required")) && (values.get(id)==null || values.get(id).trim().length()==0))
			{
				errors.add(new String[] {id, field.getAttribute("label")+" "+isRequired});
			}
		}
		return(errors);
	}

	/** Puts each value into the field with its id: as body, as the currency or country, or as the selected option. */
	static void fill(Document document, Map<String, String> values)
	{
		for(Element field : Xml.all(document.getDocumentElement(), "field"))
		{
			String id= field.getAttribute("id");
			String value= values.get(id);
			if(value==null || kNoValueTypes.contains(field.getAttribute("type")))continue;
			List<Element> options= Xml.all(field, "option");
			if(!options.isEmpty())
			{
				List<String> selected= Arrays.asList(value.split(","));
				for(Element option : options)
				{
					if(selected.contains(option.getAttribute("value")))option.setAttribute("selected", "selected");
					else option.removeAttribute("selected");
				}
				continue;
			}
			String type= field.getAttribute("type");
			if(type.equals("price") && values.get("currency")!=null && values.get("currency").length()>0)field.setAttribute("currency", values.get("currency"));
			if(type.equals("phone") && values.get(id+"country")!=null && values.get(id+"country").length()>0)field.setAttribute("countrycode", values.get(id+"country"));
			Xml.setText(field, value.length()==0 ? null : value);
		}
	}

	static void errors(Document document, List<String[]> errors)
	{
		errors(document, errors, form(document));
	}

	/** Adds an errors node with one error a field to parent; the app lists them in one dialog. */
	static void errors(Document document, List<String[]> errors, Element parent)
	{
		if(errors.isEmpty())return;
		Element node= document.createElement("errors");
		node.setAttribute("count", String.valueOf(errors.size()));
		for(String[] error : errors)
		{
			Element e= document.createElement("error");
			e.setAttribute("field", error[0]);
			e.setTextContent(error[1]);
			node.appendChild(e);
		}
		parent.appendChild(node);
	}
}
