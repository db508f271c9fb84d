/*
 * Builds user records either from literal values or from an XML user node, and keeps login
 * preferences as bit flags in settings. The XML constructor reads the id attribute and then walks
 * the child nodes by name, copying their bodies into the matching fields. The "results" child
 * inside "ads" is turned into a Vector of Ad objects. The three boolean accessors each test one
 * bit of settings, so a caller can change preferences by setting or clearing bits of that one int.
 */
package com.renvofen.app.dao;

import com.renvofen.catalog.dao.Ad;
import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Iterator;
import java.util.Vector;

public class User {
	public static final String kXmlNodeUserEmailNode = "email";
	public static final String kXmlNodeUserFirstNameNode = "firstname";
	public static final String kXmlNodeUserLastNameNode = "lastname";
	public static final String kXmlNodeUserPhoneNode = "phone";
	public static final String kXmlNodeUserCountryNode = "country";
	public static final String kXmlNodeUserAdsNode = "ads";
	public static final String kXmlNodeUserAttributeID = "id";
	public static final String kXmlNodeAdsFieldsNode = "fields";
	public static final String kXmlNodeAdsResultsNode = "results";
	
	public static final int APP_LOGIN_KEEP_LOGIN = 1;
	public static final int APP_LOGIN_REQUEST_PASS = 1<<1;
	public static final int APP_SHAKE_EVENT_RANDOM = 1<<2;
	/**
	 * The flags are distinct bits (1, 2 and 4), so the sum here equals a bitwise OR: 1 + 2 + 4 =
	 * 7, with all three preferences switched on.
	 */
	public static final int APP_DEFAULT_LOGIN_SETTINGS = APP_LOGIN_KEEP_LOGIN + 
			APP_LOGIN_REQUEST_PASS + APP_SHAKE_EVENT_RANDOM;
	
	public static User testUser(){
		return new User("16560","test.user@mail.example","Test","User","0700000000","PT",
				APP_DEFAULT_LOGIN_SETTINGS);
	}
	
	public static User defaultUser(){
		// Fields are set to empty strings rather than left null; userFullName still returns null
		// for both.
		return new User("","","","","","",
				APP_DEFAULT_LOGIN_SETTINGS);
	}
	
	public String userID = null;
	public String email = null;
	public String firstName = null;
	public String lastName = null;
	public String phone = null;
	public String country = null;
	/**
	 * A user built with the no-argument constructor starts with all three flags on, like
	 * defaultUser.
	 */
	public int settings = APP_DEFAULT_LOGIN_SETTINGS;
	
	public Vector<Ad> ads;
	
	public User(){
		
	}
	
	public User(String userID, String email, String firstName,String lastName,String phone, String country,int settings){
		this();
		this.userID = userID;
		this.email = email;
		this.firstName = firstName;
		this.lastName = lastName;
		this.country = country;
		this.phone = phone;
		this.settings = settings;
	}
	
	public User(XmlNodeBase user){
		this();
		
		// The id comes from an attribute of the user node, not from a child node like the other
		// fields.
		userID = user.getAttribute(kXmlNodeUserAttributeID);
		
		XmlNodeBase xmlSubNode;
		String nodeName;
		
		Iterator<XmlNodeBase> iter = user.getSubnodes().iterator(); 
		while(iter.hasNext()){
			xmlSubNode = iter.next();
			nodeName = xmlSubNode.getName();
			
			// Child names that match no constant are skipped; if a name repeats, the later node's
			// body overwrites the earlier one.
			if(nodeName.equals(kXmlNodeUserEmailNode))
				email = xmlSubNode.getBody();
			else if(nodeName.equals(kXmlNodeUserFirstNameNode))
				firstName = xmlSubNode.getBody();
			else if(nodeName.equals(kXmlNodeUserLastNameNode))
				lastName = xmlSubNode.getBody();
			else if(nodeName.equals(kXmlNodeUserPhoneNode))
				phone = xmlSubNode.getBody();
			else if(nodeName.equals(kXmlNodeUserCountryNode))
				country = xmlSubNode.getBody();
			else if(nodeName.equals(kXmlNodeUserAdsNode)){
				Iterator<XmlNodeBase> innerIter = xmlSubNode.getSubnodes().iterator();
				while(innerIter.hasNext()){
					// The outer loop's variables are reused here; this is harmless because the
					// outer loop reassigns them on its next pass.
					xmlSubNode = innerIter.next();
					nodeName = xmlSubNode.getName();
					
					if(nodeName.equals(kXmlNodeAdsFieldsNode)){
						// field definitions are ignored
					} else if(nodeName.equals(kXmlNodeAdsResultsNode)){
						// The capacity is sized to the child count, but entries for which
						// Ad.createAd returns null are dropped, so the vector can end up shorter.
						Vector<Ad> ads = new Vector<Ad>(xmlSubNode.getSubnodeCount());
						Iterator<XmlNodeBase> adsIter = xmlSubNode.getSubnodes().iterator();
						while(adsIter.hasNext()){
							Ad ad = Ad.createAd(adsIter.next(),kXmlNodeUserAdsNode);
							if(ad!=null){
								ads.add(ad);
							}
						}
						// ads stays null when no "results" node is present; if several are
						// present, the last one replaces the others.
						this.ads = ads;
					}
				}
			}
		}
	}
	
	
	/**
	 * The trimmed joined name is returned, or null when only whitespace is left, e.g. first "" and
	 * last "" give null. A missing (null) part counts as "".
	 */
	public String userFullName(){
		String fullName = ((firstName!=null?firstName:"")+" "+(lastName!=null?lastName:"")).trim();
		return (fullName.length()==0)?null:fullName;
	}
	
	public boolean requestPass(){
		// With settings 7 this returns true; with settings 1 (keep login only) it returns false.
		return (settings & APP_LOGIN_REQUEST_PASS)!=0;
	}
	
	public boolean stayLogin(){
		return (settings & APP_LOGIN_KEEP_LOGIN)!=0;
	}

	public boolean shakeEvent(){
		return (settings & APP_SHAKE_EVENT_RANDOM)!=0;
	}
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		return buff.toString();
	}

	
}
