/*
 * Holds a video read from an XML node, with the v attribute in videoV, the node body in videoUrl,
 * and YouTube base URL constants for the player and embed pages.
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

public class Video {
	public static final String kXmlNodeVideoNode = "video";
	public static final String kXmlNodeVideoAttributeV = "v";
	public static final String kYoutubeBaseUrl = "http://www.youtube.com/v/";
	public static final String kYoutubeBaseEmbedUrl = "http://www.youtube.com/embed/";
	
	private XmlNodeBase video;
	
	public String videoV;
	public String videoUrl;

	public Video() {
		super();
	}
	
	public Video (XmlNodeBase video) {
		this();
		this.video = video;
		this.videoV = this.video.getAttribute(Video.kXmlNodeVideoAttributeV);
		this.videoUrl = video.getBody();
	}
}
