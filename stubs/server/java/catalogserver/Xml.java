// Part of the replacement server that stands in for the catalog server that cannot be had.
package catalogserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML helpers: escaping (every character past ASCII becomes a character reference), parsing,
 * writing a DOM tree back, and filling ${name} placeholders in data files.
 */
class Xml
{
	private static final Pattern kPlaceholder= Pattern.compile("\\$\\{([^}]+)\\}");

	static String esc(String text)
	{
		if(text==null)return("");
		StringBuilder out= new StringBuilder(text.length()+16);
		for(int i=0; i<text.length(); i++)
		{
			char c= text.charAt(i);
			if(c=='&')out.append("&amp;");
			else if(c=='<')out.append("&lt;");
			else if(c=='>')out.append("&gt;");
			else if(c=='"')out.append("&quot;");
			else if(c>126 || (c<32 && c!='\n' && c!='\t' && c!='\r'))
			{
				int code= text.codePointAt(i);
				if(Character.isSupplementaryCodePoint(code))i++;
				out.append("&#").append(code).append(';');
			}
			else out.append(c);
		}
		return(out.toString());
	}

	/** An element with attributes given as name, value pairs (null values left out) and an escaped body. */
	static String el(String name, String body, String... attributes)
	{
		StringBuilder out= new StringBuilder("<").append(name);
		for(int i=0; i+1<attributes.length; i+= 2)
		{
			if(attributes[i+1]!=null)out.append(' ').append(attributes[i]).append("=\"").append(esc(attributes[i+1])).append('"');
		}
		if(body==null)return(out.append("/>").toString());
		return(out.append('>').append(body).append("</").append(name).append('>').toString());
	}

	/** Replaces each ${name} by the escaped value that lookup gives, or by the name itself. */
	static String fill(String text, Map<String, String> values)
	{
		Matcher m= kPlaceholder.matcher(text);
		StringBuffer out= new StringBuffer();
		while(m.find())
		{
			String value= values.get(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(esc(value!=null ? value : m.group(1))));
		}
		m.appendTail(out);
		return(out.toString());
	}

	static Document parse(String text)
	{
		try
		{
			return(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text))));
		}
		catch(Exception e)
		{
			throw new IllegalStateException("Bad XML data: "+e.getMessage(), e);
		}
	}

	static List<Element> children(Node parent, String name)
	{
		List<Element> list= new ArrayList<Element>();
		NodeList nodes= parent.getChildNodes();
		for(int i=0; i<nodes.getLength(); i++)
		{
			Node n= nodes.item(i);
			if(n instanceof Element && (name==null || n.getNodeName().equals(name)))list.add((Element)n);
		}
		return(list);
	}

	/** Every element named name under root, in document order. */
	static List<Element> all(Element root, String name)
	{
		List<Element> list= new ArrayList<Element>();
		NodeList nodes= root.getElementsByTagName(name);
		for(int i=0; i<nodes.getLength(); i++)list.add((Element)nodes.item(i));
		return(list);
	}

	static void setText(Element element, String text)
	{
		for(Node n : new ArrayList<Node>(textNodes(element)))element.removeChild(n);
		if(text!=null)element.insertBefore(element.getOwnerDocument().createTextNode(text), element.getFirstChild());
	}

	private static List<Node> textNodes(Element element)
	{
		List<Node> list= new ArrayList<Node>();
		NodeList nodes= element.getChildNodes();
		for(int i=0; i<nodes.getLength(); i++)
		{
			if(nodes.item(i).getNodeType()==Node.TEXT_NODE)list.add(nodes.item(i));
		}
		return(list);
	}

	static String write(Node node)
	{
		StringBuilder out= new StringBuilder();
		write(node, out);
		return(out.toString());
	}

	private static void write(Node node, StringBuilder out)
	{
		if(node.getNodeType()==Node.TEXT_NODE)
		{
			if(node.getNodeValue().trim().length()>0)out.append(esc(node.getNodeValue()));
			return;
		}
		if(node.getNodeType()!=Node.ELEMENT_NODE)return;
		out.append('<').append(node.getNodeName());
		NamedNodeMap attributes= node.getAttributes();
		for(int i=0; i<attributes.getLength(); i++)
		{
			out.append(' ').append(attributes.item(i).getNodeName()).append("=\"").append(esc(attributes.item(i).getNodeValue())).append('"');
		}
		NodeList nodes= node.getChildNodes();
		if(nodes.getLength()==0)
		{
			out.append("/>");
			return;
		}
		out.append('>');
		for(int i=0; i<nodes.getLength(); i++)write(nodes.item(i), out);
		out.append("</").append(node.getNodeName()).append('>');
	}
}
