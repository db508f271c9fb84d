/*
 * Builds a picture entry from an "image" XML node by scanning its child nodes once, in the
 * constructor. Title and description bodies fill title and notes. "size" children named small or
 * large fill the matching body string and width and height. The node itself is kept so the picture
 * number can be read later with pictureIndex.
 */
package com.renvofen.catalog.entities;

import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Enumeration;

public class Picture
{
	public static final String kXmlNodePictureNode = "image";
	
	public static final String kXmlNodePictureAttributeNumber = "nr";
	
	public static final String kXmlNodeTitleNode = "title";
	public static final String kXmlNodeDescriptionNode = "description";
	public static final String kXmlNodeSizeNode    = "size";
	
	public static final String kXmlNodeSizeAttributeName   = "name";
	public static final String kXmlNodeSizeAttributeWidth  = "width";
	public static final String kXmlNodeSizeAttributeHeight = "height";
	
	public static final String kXmlNodeSizeAttributeNameValueSmall = "small";
	public static final String kXmlNodeSizeAttributeNameValueLarge = "large";
	
	/**
	 * A plain mutable width and height pair; both default to 0.
	 */
	public static class Size 
	{
		public int width  = 0;
		public int height = 0;
		
		public Size() 
		{
			
		}
		
		public Size(int w, int h)
		{
			width  = w;
			height = h;
		}
	}
	
	private XmlNodeBase picture = null;
	
	public String  title;
	public String  notes;
	
	public String  smallPicture;
	public String  largePicture;
	
	// Both sizes start out sharing the same empty Size instance
	public Size largeSize;
	/**
	 * Unless a matching size node replaces one of them, writing width or height through one field
	 * also changes the other.
	 */
	public Size smallSize = largeSize = new Size();
	
	public String  smallPictureSize;
	public String  largePictureSize;
	
	public Picture() 
	{
		
	}
	
	@SuppressWarnings("unchecked")
	public Picture(XmlNodeBase picture)
	{
		this();
		
		this.picture = picture;
		
		Enumeration<XmlNodeBase> enodes = picture.getSubnodes().elements();
		while(enodes.hasMoreElements())
		{
			XmlNodeBase subNode = enodes.nextElement();
			String subNodeName = subNode.getName();
			// Child nodes without a name are skipped, as are names other than title, description
			// and size.
			if(subNodeName==null)
				continue;
			
			else if(subNodeName.equals(kXmlNodeTitleNode))
			{
				title = subNode.getBody();
			}
			else if(subNodeName.equals(kXmlNodeDescriptionNode))
			{
				notes = subNode.getBody();
			}
			else if(subNodeName.equals(kXmlNodeSizeNode))
			{
				String size = subNode.getAttribute(kXmlNodeSizeAttributeName);
				// A size node without a name attribute is ignored. Other names still have their
				// height and width read, but the values are discarded.
				if(size==null)
					continue;
				
				int h = subNode.getAttributeAsInt(kXmlNodeSizeAttributeHeight);
				int w = subNode.getAttributeAsInt(kXmlNodeSizeAttributeWidth);
				// Each matching node overwrites earlier values, so with two "small" nodes the last
				// one in document order wins.
				if(size.equals(kXmlNodeSizeAttributeNameValueSmall))
				{
					smallPicture = subNode.getBody();
					smallSize = new Size(w, h);
				}
				else if(size.equals(kXmlNodeSizeAttributeNameValueLarge))
				{
					largePicture = subNode.getBody();
					largeSize = new Size(w, h);
				}
			}
		}
	}
	
	public int pictureIndex()
	{
		
		// Reads the "nr" attribute and falls back to 0. The node is null after the no-argument
		// constructor, so call this only on XML-built pictures.
		return picture.getAttributeAsIntDef(kXmlNodePictureAttributeNumber, 0);
	}
}
