// Part of the replacement server that stands in for the catalog server that cannot be had.
package catalogserver;

import catalogserver.Store.Ad;
import catalogserver.Store.Message;
import catalogserver.Store.Picture;
import catalogserver.Store.User;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The catalog API: each method of the app's protocol, answered from what the store holds.
 */
class Catalog
{
	/**
	 * Page n of a list shows the found ads at indexes (n-1)*10 to n*10-1, so page 3 of 25 results
	 * shows the last five.
	 */
	static final int kPageSize= 10;
	/**
	 * Fields of each ad in a list when the request gives no fields=.
	 */
	static final List<String> kListFields= Arrays.asList("title", "price", "thumbnail", "thumblarge", "subtitle", "location", "boat_type", "year");
	/**
	 * Fields of a single ad (id= or random=), which also gets its images.
	 */
	static final List<String> kDetailFields= Arrays.asList("title", "subtitle", "price", "boat_type", "manufacturer", "year", "length", "location", "description", "contact", "phone", "address", "video", "thumbnail", "thumblarge", "weblink", "similar");
	/**
	 * Methods whose answers come from data files; sync names all of them again when the client's
	 * time is older than this server's start.
	 */
	static final List<String> kFileMethods= Arrays.asList("languages", "language", "applinks", "quickaccess", "categories", "dealerlist", "manufacturers", "regions", "search", "currencies", "countries", "detailview", "accountlinks", "registration");
	/**
	 * api answers these with 401 before dispatching when no user is logged in, so their handlers
	 * always get a non-null user.
	 */
	static final List<String> kLoginMethods= Arrays.asList("account", "inquiries", "accountsettings", "editlisting", "editfotos", "activatelisting", "invoice", "deletelisting");

	final Store store;
	/**
	 * Rounded down to a multiple of 1000; sync compares client times with it and the rand sort
	 * mixes it into its seed.
	 */
	final long started= CatalogServer.now()/1000*1000;
	final Random random= new Random();
	/**
	 * Language code to string id to text, filled once by the constructor for en and de.
	 */
	final Map<String, Map<String, String>> strings= new HashMap<String, Map<String, String>>();
	/**
	 * Per-language cache of world(); it is filled on first use and never cleared.
	 */
	final Map<String, Map<String, Element>> worlds= new HashMap<String, Map<String, Element>>();

	Catalog(File dir) throws IOException
	{
		store= new Store(dir);
		for(String lang : new String[] {"en", "de"})
		{
			Map<String, String> table= new HashMap<String, String>();
			// A second field with the same id replaces the first one's text.
			for(Element field : Xml.all(Xml.parse(store.read("strings_"+lang+".xml")).getDocumentElement(), "field"))table.put(field.getAttribute("id"), field.getTextContent());
			strings.put(lang, table);
		}
	}

	static String lang(Request r)
	{
		String code= r.query.get("lang");
		// Both "chde" and "de" give German; anything else, a missing lang included, gives English.
		return("chde".equals(code) || "de".equals(code) ? "de" : "en");
	}

	String t(Request r, String key)
	{
		String text= strings.get(lang(r)).get(key);
		// A missing translation falls back to the key itself, so t(r, "Draft") gives "Draft".
		return(text!=null ? text : key);
	}

	Map<String, String> vars(Request r)
	{
		// The placeholders are every string of the language plus base and lang, and these two
		// replace any string with the same id.
		Map<String, String> vars= new HashMap<String, String>(strings.get(lang(r)));
		vars.put("base", r.base);
		// Unlike lang(), this keeps the raw code, so lang=chde fills "chde", not "de".
		vars.put("lang", r.query.get("lang")!=null ? r.query.get("lang") : "en");
		return(vars);
	}

	/** A data file with its placeholders filled for this request, written compact (no comments, no blank text). */
	String file(String name, Request r) throws IOException
	{
		// Placeholders are replaced in the raw file text before it is parsed.
		return(Xml.write(Xml.parse(Xml.fill(store.read(name), vars(r))).getDocumentElement()));
	}

	static String ok(String inner)
	{
		return("<response status=\"ok\">"+inner+"</response>");
	}

	static String fail(int code, String method, Request r, String text)
	{
		// Even a failure is a complete response document; only the error text is escaped here.
		return("<response status=\"fail\">"+Xml.el("error", Xml.esc(text), "code", String.valueOf(code), "method", method, "remote_address", r.remote)+"</response>");
	}

	User user(Request r)
	{
		// Null when there is no token, the token is unknown or logged out, or its user is gone.
		String id= r.token==null ? null : store.tokens.get(r.token);
		return(id==null ? null : store.users.get(id));
	}

	/**
	 * Synchronized like picture and webPage, so all store reads and changes run under this one
	 * Catalog lock.
	 */
	synchronized String api(Request r) throws IOException
	{
		String m= r.query.get("method");
		// A missing method becomes "", which falls to the 404 default.
		if(m==null)m= "";
		User user= user(r);
		if(kLoginMethods.contains(m) && user==null)return(fail(401, m, r, "Not logged in"));
		switch(m)
		{
			case "sync": return(sync(r, user));
			case "languages": return(file("languages.xml", r));
			case "language": return(file("strings_"+lang(r)+".xml", r));
			case "applinks": case "quickaccess": case "detailview": case "accountlinks":
				return(file("forms/"+m+".xml", r));
			case "categories": case "manufacturers": case "regions": case "currencies": case "countries":
				return(file(m+".xml", r));
			case "dealerlist": return(file("dealers.xml", r));
			case "search": return(file("forms/search_"+("catalog".equals(r.get("mode")) ? "catalog" : "ads")+".xml", r));
			// A POST registers; any other request gets the blank form.
			case "registration": return(r.isPost() ? register(r) : file("forms/registration.xml", r));
			case "account": return(ok(Xml.el("account", userXml(user, r))));
			case "ads": case "catalog": case "rent": return(ads(m, r, user));
			case "favorites": return(favouritesList(r));
			case "contact": return(contact(r));
			case "phonecall": return(phoneCall(r));
			case "inquiries": return(inquiries(r, user));
			case "login": return(login(r));
			case "logout":
				// Logging out without a token, or with an unknown one, still answers ok.
				if(r.token!=null)store.tokens.remove(r.token);
				return(ok(""));
			case "password": return(password(r));
			case "registerdevice": return(registerDevice(r));
			case "accountsettings": return(accountSettings(r, user));
			case "editlisting": return(editListing(r, user));
			case "editfotos": return(pictures(r, user));
			case "activatelisting": return(activate(r, user));
			case "invoice": return(invoice(r, user));
			case "deletelisting": return(delete(r, user));
			default: return(fail(404, m, r, "Unknown method"));
		}
	}

	/*
		****** SYNC ******
	 */

	String sync(Request r, User user)
	{
		// A client whose last time predates this server's start gets every file method listed for
		// reloading.
		long time= CatalogServer.parseTime(r.get("time"));
		StringBuilder methods= new StringBuilder();
		if(time<started)
		{
			for(String name : kFileMethods)methods.append(Xml.el("method", null, "name", name));
		}
		// account is listed when the user changed at or after the client's time, and touch() sets
		// that time.
		if(user!=null && (time<started || user.changed>=time))methods.append(Xml.el("method", null, "name", "account"));
		// Favourites of a logged-in user and of a bare device are stored apart, under "u<id>" and
		// "d<device>".
		String owner= user!=null ? "u"+user.id : "d"+r.device;
		return("<response status=\"ok\" servertime=\""+CatalogServer.formatTime(CatalogServer.now())+"\"><sync>"
				+Xml.el("methods", methods.toString())+Xml.el("favorites", syncFavourites(r, owner))+"</sync></response>");
	}

	/**
	 * Applies the client's added and deleted favourites, then answers each id so that the client
	 * ends with the stored set: remove for what it must drop, add for what it lacks.
	 */
	String syncFavourites(Request r, String owner)
	{
		// The prefixes fav_chk_, fav_add_ and fav_del_ are all 8 characters long, so substring(8)
		// gives the mode: fav_add_rent gives "rent", and a key with nothing after the prefix is
		// skipped.
		Set<String> modes= new LinkedHashSet<String>();
		for(String key : r.query.keySet())
		{
			if(key.startsWith("fav_") && key.length()>8)modes.add(key.substring(8));
		}
		// Modes already stored for the owner are answered too, so the client learns of them even
		// when it sent nothing for them.
		if(store.favourites.containsKey(owner))modes.addAll(store.favourites.get(owner).keySet());
		StringBuilder out= new StringBuilder();
		for(String mode : modes)
		{
			boolean first= !store.favourites.containsKey(owner) || !store.favourites.get(owner).containsKey(mode);
			Set<String> stored= store.favourites(owner, mode);
			Set<String> known= ids(r.query.get("fav_chk_"+mode));
			// The first sync of an owner and mode takes the client's list as it is.
			if(first)stored.addAll(known);
			Set<String> added= ids(r.query.get("fav_add_"+mode));
			Set<String> deleted= ids(r.query.get("fav_del_"+mode));
			for(String id : added)
			{
				// An added id is stored only when its ad exists in this mode.
				if(adInMode(id, mode)!=null)stored.add(id);
			}
			// Deletes come after adds, so an id sent in both lists ends removed.
			stored.removeAll(deleted);
			// Ads that were deleted or moved to another mode drop out of every stored set here.
			stored.removeIf(id -> adInMode(id, mode)==null);
			// Added ids count as known, so the client does not get them back as "add".
			known.addAll(added);
			StringBuilder adverts= new StringBuilder();
			for(String id : deleted)adverts.append(Xml.el("advert", null, "id", id, "action", "remove"));
			for(String id : known)
			{
				// A known id that is still stored goes back with a null action; one that is no
				// longer stored, say a deleted ad, gets remove. Example: stored {12,40}, chk
				// "a12,a7", add "a55" with ad 55 online gives 12 with no action, 7 remove, 55 with
				// no action and 40 add.
				if(!deleted.contains(id))adverts.append(Xml.el("advert", null, "id", id, "action", stored.contains(id) ? null : "remove"));
			}
			for(String id : stored)
			{
				if(!known.contains(id))adverts.append(Xml.el("advert", null, "id", id, "action", "add"));
			}
			out.append(Xml.el("ads", adverts.toString(), "mode", mode));
		}
		return(out.toString());
	}

	/** "a12,a40" to {"12","40"}: the first letter names the mode. */
	static Set<String> ids(String list)
	{
		// A null list gives an empty set; duplicates collapse and order is kept.
		Set<String> ids= new LinkedHashSet<String>();
		if(list==null)return(ids);
		for(String id : list.split(","))
		{
			id= id.trim();
			// A one-character entry or one that starts with a digit is kept whole and empty
			// entries are skipped: "a12, 40,,b" gives {"12","40","b"}.
			if(id.length()>1 && Character.isLetter(id.charAt(0)))ids.add(id.substring(1));
			else if(id.length()>0)ids.add(id);
		}
		return(ids);
	}

	Ad adInMode(String id, String mode)
	{
		Ad ad= store.ads.get(id);
		// Null both for an unknown id and for an ad of another mode.
		return(ad!=null && ad.mode.equals(mode) ? ad : null);
	}

	/*
		****** WORLD ******
	 */

	/** Categories, regions, manufacturers and countries of a language, keyed by "category:1" etc. */
	Map<String, Element> world(Request r) throws IOException
	{
		// The cache keeps what the first request of each language produced, with placeholders such
		// as base filled from that request.
		Map<String, Element> items= worlds.get(lang(r));
		if(items==null)
		{
			items= new HashMap<String, Element>();
			for(String name : new String[] {"categories", "regions", "manufacturers", "countries"})
			{
				Element root= Xml.parse(file(name+".xml", r)).getDocumentElement();
				// Every file is searched for all four element names, so a country inside the
				// regions file counts too.
				for(String item : new String[] {"category", "region", "manufacturer", "country"})
				{
					for(Element e : Xml.all(root, item))
					{
						// Elements without an id are keyed by their code attribute, as countries
						// are.
						String key= item+":"+(e.hasAttribute("id") ? e.getAttribute("id") : e.getAttribute("code"));
						// The first element of a key wins, except that a later one with a calling
						// code replaces it, so phone fields find the country that has one.
						if(!items.containsKey(key) || e.hasAttribute("callingcode"))items.put(key, e);
					}
				}
			}
			worlds.put(lang(r), items);
		}
		return(items);
	}

	String worldName(Request r, String kind, String id) throws IOException
	{
		Element e= world(r).get(kind+":"+id);
		if(e==null)return(null);
		// Null for an unknown kind and id; a name attribute wins over the element's trimmed text.
		return(e.hasAttribute("name") ? e.getAttribute("name") : e.getTextContent().trim());
	}

	/** The country of an ad: its region's country, or the country chosen in place of a region. */
	String country(Request r, Ad ad) throws IOException
	{
		Element region= world(r).get("region:"+ad.get("region"));
		// An ad whose region value is not a region may hold a country code itself; if that code is
		// not known either, the result is null.
		if(region==null)return(world(r).containsKey("country:"+ad.get("region")) ? ad.get("region") : null);
		// A region's country is the code attribute of the element that holds the region.
		return(((Element)region.getParentNode()).getAttribute("code"));
	}

	/*
		****** ADVERTS ******
	 */

	static String formatPrice(String currency, String amount)
	{
		try
		{
			// Rounds to whole units with apostrophes between thousands: ("CHF", "12500.6") gives
			// "CHF 12'501".
			long value= Math.round(Double.parseDouble(amount));
			return(currency+" "+String.format(Locale.ROOT, "%,d", value).replace(',', '\''));
		}
		catch(NumberFormatException e)
		{
			// Text that is not a number is kept as it is, as in "CHF on request".
			return(currency+" "+amount);
		}
	}

	String pictureUrl(Request r, Picture p, boolean small)
	{
		// The revision is part of the name and picture() checks it, so a URL with an older
		// revision gives no bytes.
		return(r.base+"/img/pic"+p.id+"_"+p.revision+(small ? "_s.png" : "_l.png"));
	}

	String fieldXml(Request r, Ad ad, String id) throws IOException
	{
		String value= ad.get(id);
		// Each case either returns the finished field or sets value for the common ending;
		// returning null leaves the field out.
		switch(id)
		{
			case "price":
				// An ad without a currency shows its price in CHF.
				return(value.length()==0 ? null : Xml.el("field", Xml.esc(formatPrice(ad.get("currency").length()>0 ? ad.get("currency") : "CHF", value)), "id", id));
			case "length":
				return(value.length()==0 ? null : Xml.el("field", Xml.esc(value+" m"), "id", id));
			case "boat_type": value= worldName(r, "category", ad.get("category")); break;
			// Without a known region the location falls back to the name of the ad's country.
			case "location": value= worldName(r, "region", ad.get("region")); if(value==null)value= worldName(r, "country", country(r, ad)); break;
			case "manufacturer": value= worldName(r, "manufacturer", ad.get("manufacturer")); break;
			case "weblink": value= r.base+"/web/"+ad.id; break;
			case "similar": value= ad.get("manufacturer").length()==0 ? null : "manufacturer="+ad.get("manufacturer"); break;
			case "thumbnail": case "thumblarge":
				// Only the first picture is used, small for thumbnail and large for thumblarge.
				return(ad.pictures.isEmpty() ? null : Xml.el("field", Xml.esc(pictureUrl(r, ad.pictures.get(0), id.equals("thumbnail"))), "id", id));
			case "phone":
			{
				if(value.length()==0)return(null);
				// The phone's country is the one stored with it, else the ad's country; its
				// calling code is added when the world data has one.
				String country= ad.get("phonecountry").length()>0 ? ad.get("phonecountry") : country(r, ad);
				Element c= world(r).get("country:"+country);
				return(Xml.el("field", Xml.esc(value), "id", id, "countrycode", country, "callingcode", c==null ? null : c.getAttribute("callingcode")));
			}
			case "address":
			{
				Element region= world(r).get("region:"+ad.get("region"));
				// An address is left out only when the ad has none and its region is unknown;
				// otherwise the region name stands in for it.
				if(value.length()==0 && region==null)return(null);
				if(value.length()==0)value= worldName(r, "region", ad.get("region"));
				// The ad's own coordinates win over those of its region; editListing removes the
				// ad's own on every save.
				String lat= ad.get("lat").length()>0 ? ad.get("lat") : region==null ? null : region.getAttribute("lat");
				String lon= ad.get("lon").length()>0 ? ad.get("lon") : region==null ? null : region.getAttribute("lon");
				return(Xml.el("field", Xml.esc(value), "id", id, "lat", lat, "lon", lon));
			}
			case "video":
				return(value.length()==0 ? null : Xml.el("field", Xml.esc("http://www.youtube.com/v/"+value), "id", id, "v", value));
			case "status":
			{
				// Draft and inactive come first; an active ad with an unpaid invoice shows that
				// the invoice is open.
				String text= "draft".equals(ad.status) ? t(r, "Draft") : "inactive".equals(ad.status) ? t(r, "Inactive") : ad.invoice!=null && !ad.paid ? t(r, "Online, invoice open") : t(r, "Online");
				return(Xml.el("field", Xml.esc(text), "id", id, "icon", "active".equals(ad.status) ? "iconActive.png" : "inactive".equals(ad.status) ? "iconInactive.png" : "iconDraft.png"));
			}
			default:
		}
		// Every other id, including one asked for in fields=, is the ad's raw value of that name
		// and is left out when empty.
		return(value==null || value.length()==0 ? null : Xml.el("field", Xml.esc(value), "id", id));
	}

	String advertXml(Request r, Ad ad, List<String> fields, boolean details, boolean account) throws IOException
	{
		StringBuilder out= new StringBuilder();
		for(String id : fields)
		{
			String field= fieldXml(r, ad, id);
			if(field!=null)out.append(field);
		}
		String inner= Xml.el("fields", out.toString());
		if(details)
		{
			inner+= imagesXml(r, ad);
		}
		if(account)
		{
			StringBuilder actions= new StringBuilder();
			for(String[] action : new String[][] {{"view", "Show"}, {"edit", "Edit"}, {"fotos", "Pictures"}, {"activate", "Activate"}, {"inquiries", "Inquiries"}, {"delete", "Delete"}})
			{
				// The inquiries label carries the number of messages, as in "Inquiries (3)".
				String label= t(r, action[1])+(action[0].equals("inquiries") ? " ("+ad.messages.size()+")" : "");
				actions.append(Xml.el("action", Xml.esc(label), "type", action[0]));
			}
			actions.append(Xml.el("action", Xml.esc(t(r, "Web page")), "type", "link", "url", r.base+"/web/"+ad.id));
			inner+= Xml.el("actions", actions.toString());
		}
		// modified goes up on every saved change of the ad, so the client can tell a newer
		// version.
		return(Xml.el("advert", inner, "id", ad.id, "modified", String.valueOf(ad.modified), "mode", ad.mode, "permalink", r.base+"/web/"+ad.id));
	}

	/** The ad's pictures, numbered from 1 in their order. */
	String imagesXml(Request r, Ad ad)
	{
		StringBuilder images= new StringBuilder();
		// Each image takes the ad's title as its own title.
		for(int i=0; i<ad.pictures.size(); i++)images.append(imageXml(r, ad.pictures.get(i), i+1, ad.get("title")));
		return(Xml.el("images", images.toString()));
	}

	String imageXml(Request r, Picture p, int nr, String title)
	{
		return(Xml.el("image", Xml.el("title", Xml.esc(title))
				+Xml.el("size", Xml.esc(pictureUrl(r, p, true)), "name", "small", "width", String.valueOf(p.smallSize[0]), "height", String.valueOf(p.smallSize[1]))
				+Xml.el("size", Xml.esc(pictureUrl(r, p, false)), "name", "large", "width", String.valueOf(p.largeSize[0]), "height", String.valueOf(p.largeSize[1])),
				"nr", String.valueOf(nr)));
	}

	String userXml(User user, Request r) throws IOException
	{
		StringBuilder ads= new StringBuilder();
		int count= 0;
		// Every ad of the user is listed, whatever its status, with the status field shown.
		for(Ad ad : store.ads.values())
		{
			if(!user.id.equals(ad.owner))continue;
			ads.append(advertXml(r, ad, Arrays.asList("title", "subtitle", "price", "status", "thumbnail", "thumblarge"), false, true));
			count++;
		}
		StringBuilder inner= new StringBuilder();
		// Only these five profile values are sent; the password is never among them.
		for(String key : new String[] {"email", "firstname", "lastname", "phone", "country"})inner.append(Xml.el(key, Xml.esc(user.get(key))));
		inner.append(Xml.el("ads", Xml.el("results", ads.toString(), "count", String.valueOf(count))));
		return(Xml.el("user", inner.toString(), "id", user.id));
	}

	/** Lists, search, top ads, detail (id=) and random ad of one mode. */
	String ads(String mode, Request r, User user) throws IOException
	{
		Ad single= null;
		// An id= request wins over random=, and both skip the list path.
		if(r.get("id")!=null)
		{
			single= adInMode(r.get("id"), mode);
			// Others see only online ads, while the owner also sees their own draft or inactive
			// ones.
			if(single==null || !("active".equals(single.status) || user!=null && user.id.equals(single.owner)))return(fail(404, mode, r, t(r, "Ad not found")));
		}
		else if(r.get("random")!=null)
		{
			List<Ad> found= search(mode, r);
			if(found.isEmpty())return(fail(404, mode, r, t(r, "Ad not found")));
			// A random ad is drawn from the same search a list would make.
			single= found.get(random.nextInt(found.size()));
		}
		if(single!=null)
		{
			return(ok(Xml.el(mode, Xml.el("results", advertXml(r, single, kDetailFields, true, false), "count", "1", "limit", "1"), "title", single.get("title"))));
		}
		List<Ad> found= search(mode, r);
		String sort= r.get("sort");
		// sort=top keeps only top ads and then falls to the default order, newest first.
		if("top".equals(sort))found.removeIf(ad -> !ad.top);
		sort(found, sort, r);
		int page= 1;
		try
		{
			// A missing or non-numeric page gives page 1, and a value below 1 is raised to 1.
			page= Math.max(1, Integer.parseInt(r.get("page")));
		}
		catch(NumberFormatException e)
		{
		}
		List<String> fields= fields(r);
		StringBuilder adverts= new StringBuilder();
		// A page past the end gives no adverts, while count still gives the full number found.
		for(int i=(page-1)*kPageSize; i<Math.min(found.size(), page*kPageSize); i++)adverts.append(advertXml(r, found.get(i), fields, false, false));
		String title= r.get("category")!=null ? worldName(r, "category", r.get("category")) : null;
		// The title is the category's name when the request gives one, else the translated
		// "mode_<mode>".
		return(ok(Xml.el(mode, Xml.el("results", adverts.toString(), "count", String.valueOf(found.size()), "limit", String.valueOf(kPageSize)), "title", title!=null ? title : t(r, "mode_"+mode))));
	}

	/** The online ads of a mode that match every criterion of the request. */
	List<Ad> search(String mode, Request r) throws IOException
	{
		List<Ad> found= new ArrayList<Ad>();
		String keywords= r.get("src");
		for(Ad ad : store.ads.values())
		{
			// Only online ads of the asked mode are ever found.
			if(!ad.mode.equals(mode) || !"active".equals(ad.status))continue;
			if(keywords!=null)
			{
				// Every keyword must occur somewhere in title, subtitle or description, also
				// inside a word: src="red sail" finds "Red sailboat".
				String text= (ad.get("title")+" "+ad.get("subtitle")+" "+ad.get("description")).toLowerCase(Locale.ROOT);
				boolean all= true;
				// A blank src splits to one empty word, which every text contains, so it filters
				// nothing.
				for(String word : keywords.toLowerCase(Locale.ROOT).trim().split("\\s+"))all&= text.contains(word);
				if(!all)continue;
			}
			if(matches(r, ad))found.add(ad);
		}
		return(found);
	}

	boolean matches(Request r, Ad ad) throws IOException
	{
		// A scanned QR code is the ad's number or its web page address.
		String qr= r.get("qr");
		// With qr set, an ad matches when qr is its id or ends with its web path.
		if(qr!=null && !qr.equals(ad.id) && !qr.endsWith("/web/"+ad.id))return(false);
		for(String key : new String[] {"category", "region", "manufacturer", "country"})
		{
			String wanted= r.get(key);
			if(wanted==null)continue;
			// Each criterion may list several comma-separated values, and the ad must have one of
			// them.
			List<String> values= Arrays.asList(wanted.split(","));
			// A region field may hold a whole country instead of a region.
			if(!values.contains(key.equals("country") ? country(r, ad) : ad.get(key)) && !(key.equals("region") && values.contains(country(r, ad))))return(false);
		}
		for(String key : new String[] {"price", "year", "length"})
		{
			// Ranges compare numbers; NaN fails every comparison, so an ad without a number fails
			// any bound, and a bound that is no number excludes every ad.
			double value= number(ad.get(key));
			// Example: price_min=10000 turns away an ad priced "9'500", which reads as 9500.
			if(r.get(key+"_min")!=null && !(value>=number(r.get(key+"_min"))))return(false);
			if(r.get(key+"_max")!=null && !(value<=number(r.get(key+"_max"))))return(false);
		}
		return(true);
	}

	static double number(String text)
	{
		try
		{
			// The apostrophes that formatPrice puts in are removed, so "12'500" reads as 12500;
			// null or other text gives NaN.
			return(Double.parseDouble(text.replace("'", "").trim()));
		}
		catch(RuntimeException e)
		{
			return(Double.NaN);
		}
	}

	void sort(List<Ad> ads, String sort, Request r)
	{
		// Newest first by creation time is the default and the base of datasc, which is its
		// reverse.
		Comparator<Ad> newest= Comparator.comparingLong((Ad ad) -> ad.created).reversed();
		if(sort==null)sort= "";
		switch(sort)
		{
			case "rand":
			{
				// One order for every page of the same search.
				Map<String, String> criteria= new HashMap<String, String>(r.query);
				// Without page, every page of the same search gets the same seed and so the same
				// order, until the server restarts.
				criteria.remove("page");
				// Sorting by id first gives the shuffle the same start whatever order the store
				// yields its ads in.
				Collections.sort(ads, Comparator.comparing((Ad ad) -> ad.id));
				Collections.shuffle(ads, new Random(criteria.hashCode()+started));
				return;
			}
			case "lowtohigh": ads.sort(byNumber("price", false)); return;
			case "hightolow": ads.sort(byNumber("price", true)); return;
			case "datasc": ads.sort(newest.reversed()); return;
			case "jhrdesc": ads.sort(byNumber("year", true)); return;
			case "jhrasc": ads.sort(byNumber("year", false)); return;
			case "loadesc": ads.sort(byNumber("length", true)); return;
			case "loaasc": ads.sort(byNumber("length", false)); return;
			case "titasc": ads.sort(Comparator.comparing((Ad ad) -> ad.get("title").toLowerCase(Locale.ROOT))); return;
			// An unknown sort value also sorts newest first.
			default: ads.sort(newest);
		}
	}

	/** Sorts by a numeric value; ads without it come last either way. */
	static Comparator<Ad> byNumber(String key, boolean descending)
	{
		return((a, b) -> {
			double x= number(a.get(key)), y= number(b.get(key));
			// NaN goes after every number either way: prices 5, none and 9 sorted descending give
			// 9, 5, none.
			if(Double.isNaN(x) || Double.isNaN(y))return(Double.isNaN(x) ? (Double.isNaN(y) ? 0 : 1) : -1);
			return(descending ? Double.compare(y, x) : Double.compare(x, y));
		});
	}

	/** The fields that a list asks for in fields=, else those of kListFields. */
	static List<String> fields(Request r)
	{
		// Names in fields= are used as given; a name without its own case in fieldXml shows the
		// ad's raw value.
		return(r.get("fields")!=null ? Arrays.asList(r.get("fields").split(",")) : kListFields);
	}

	String favouritesList(Request r) throws IOException
	{
		// The form value wins over the query value.
		String raw= r.form.get("ids")!=null ? r.form.get("ids") : r.query.get("ids");
		StringBuilder adverts= new StringBuilder();
		int count= 0;
		List<String> fields= fields(r);
		if(raw!=null)
		{
			for(String id : raw.split(","))
			{
				id= id.trim();
				if(id.length()<2)continue;
				// Every id needs a leading letter: c is catalog, r is rent and any other letter is
				// ads, so "c15,a3" names catalog ad 15 and ad 3.
				String mode= id.charAt(0)=='c' ? "catalog" : id.charAt(0)=='r' ? "rent" : "ads";
				Ad ad= adInMode(id.substring(1), mode);
				// Unknown, offline and too short ids are skipped and not counted.
				if(ad==null || !"active".equals(ad.status))continue;
				adverts.append(advertXml(r, ad, fields, false, false));
				count++;
			}
		}
		// limit is the count, but never below 1.
		return(ok(Xml.el("favorites", Xml.el("results", adverts.toString(), "count", String.valueOf(count), "limit", String.valueOf(Math.max(count, 1))), "title", t(r, "Favourites"))));
	}

	/*
		****** CONTACT, CALLS, INQUIRIES ******
	 */

	String contact(Request r)
	{
		Ad ad= store.ads.get(r.get("ad"));
		// The answer stays status ok even when delivery fails; message_delivery tells the app what
		// happened.
		if(ad==null)return(ok(Xml.el("contact", Xml.el("message", Xml.esc(t(r, "Ad not found")), "message_delivery", "fail"))));
		// A form body: each value is URL-encoded once.
		Map<String, String> values= new HashMap<String, String>();
		// The raw body is parsed here, and only its first = splits a pair, so a value may contain
		// more.
		for(String part : r.body.split("&"))
		{
			int eq= part.indexOf('=');
			if(eq>0)values.put(part.substring(0, eq), Request.decodeOnce(part.substring(eq+1)).trim());
		}
		List<String> missing= new ArrayList<String>();
		if(values.getOrDefault("name", "").length()==0)missing.add(t(r, "Your name"));
		// An e-mail only needs an @ here, not the full pattern of emailError.
		if(!values.getOrDefault("email", "").contains("@"))missing.add(t(r, "Your email"));
		if(values.getOrDefault("message", "").length()==0)missing.add(t(r, "Message"));
		if(!missing.isEmpty())
		{
			return(ok(Xml.el("contact", Xml.el("message", Xml.esc(t(r, "Please fill in")+": "+String.join(", ", missing)), "message_delivery", "fail"))));
		}
		Message message= new Message();
		message.name= values.get("name");
		message.email= values.get("email");
		message.phone= values.getOrDefault("phone", "");
		message.text= values.get("message");
		message.date= CatalogServer.now();
		// Messages are kept with the ad in the order they came, and inquiries lists them that way.
		ad.messages.add(message);
		// Bumping the owner's change time makes their next sync list account, so the app can
		// refresh its counts.
		touch(ad.owner);
		return(ok(Xml.el("contact", Xml.el("message", Xml.esc(t(r, "Your message has been sent.")), "message_delivery", "ok"))));
	}

	String phoneCall(Request r)
	{
		Ad ad= store.ads.get(r.get("ad"));
		if(ad==null)return(fail(404, "phonecall", r, t(r, "Ad not found")));
		// Calls are counted for any ad that exists, whatever its status.
		ad.calls++;
		return(ok(Xml.el("phonecall", null, "ad", ad.id, "calls", String.valueOf(ad.calls))));
	}

	String inquiries(Request r, User user)
	{
		Ad ad= store.ads.get(r.get("ad"));
		// The ad must exist and belong to the logged-in user; both failures give the same 404.
		if(ad==null || !user.id.equals(ad.owner))return(fail(404, "inquiries", r, t(r, "Ad not found")));
		StringBuilder out= new StringBuilder();
		for(Message message : ad.messages)
		{
			out.append(Xml.el("message", Xml.esc(message.text), "name", message.name, "email", message.email, "phone", message.phone, "date", CatalogServer.formatTime(message.date)));
		}
		return(ok(Xml.el("inquiries", out.toString(), "title", ad.get("title"))));
	}

	void touch(String userID)
	{
		User owner= userID==null ? null : store.users.get(userID);
		// Sync lists account for this user while the client's time is at or before this value.
		if(owner!=null)owner.changed= CatalogServer.now();
	}

	/*
		****** LOGIN, REGISTRATION, PASSWORD, DEVICE ******
	 */

	String login(Request r) throws IOException
	{
		// A missing email looks up "", and the address is trimmed before the lookup.
		User user= store.userWithEmail(r.get("email")==null ? "" : r.get("email").trim());
		// A missing password never equals the stored one, so it always fails.
		if(user==null || !user.get("password").equals(r.get("password")))return(fail(403, "login", r, t(r, "Wrong e-mail or password")));
		// Each login adds a new token; earlier tokens of the same user stay valid until logout.
		String token= UUID.randomUUID().toString();
		store.tokens.put(token, user.id);
		return(ok(Xml.el("login", userXml(user, r), "token", token, "servertime", CatalogServer.formatTime(CatalogServer.now()))));
	}

	String register(Request r) throws IOException
	{
		Document form= Xml.parse(file("forms/registration.xml", r));
		Map<String, String> values= Forms.submitted(form, r);
		// Empty required fields come back as {field, message} pairs, and the e-mail check adds its
		// pair to the same list.
		List<String[]> errors= Forms.required(form, values, t(r, "is required"));
		String email= values.getOrDefault("email", "").trim();
		// An empty address is left to the required check, so it is not reported twice.
		String[] emailError= email.length()>0 ? emailError(r, email, null) : null;
		if(emailError!=null)errors.add(emailError);
		// The form is refilled with the submitted values in both outcomes, so the user sees what
		// they typed.
		Forms.fill(form, values);
		if(errors.isEmpty())
		{
			User user= new User();
			// Users are numbered from a counter in the store; registering does not log the user
			// in.
			user.id= String.valueOf(store.nextUser++);
			user.values.putAll(values);
			user.values.put("email", email);
			user.changed= CatalogServer.now();
			store.users.put(user.id, user);
		}
		else Forms.errors(form, errors);
		return(Xml.write(form.getDocumentElement()));
	}

	/** The error of an e-mail address that is malformed or that a user other than self has, or null. */
	String[] emailError(Request r, String email, User self)
	{
		if(!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))return(new String[] {"email", t(r, "Invalid e-mail address")});
		User owner= store.userWithEmail(email);
		// Passing self lets a user keep their own address when changing settings.
		return(owner!=null && owner!=self ? new String[] {"email", t(r, "This e-mail address is already registered")} : null);
	}

	String password(Request r)
	{
		User user= store.userWithEmail(r.get("email")==null ? "" : r.get("email").trim());
		if(user==null)return(fail(404, "password", r, t(r, "Unknown e-mail address")));
		// The address is only confirmed together with an information text; nothing of the user is
		// changed.
		return(ok(Xml.el("password", Xml.el("response", Xml.esc(t(r, "password_recovery_info"))), "email", user.get("email"))));
	}

	String registerDevice(Request r)
	{
		String token= r.get("token");
		if(token==null)return(fail(400, "registerdevice", r, t(r, "No token")));
		store.devices.add(token);
		return(ok(Xml.el("registerdevice", null, "deviceid", token)));
	}

	/*
		****** ACCOUNT SETTINGS ******
	 */

	String accountSettings(Request r, User user) throws IOException
	{
		Document form= Xml.parse(file("forms/accountsettings.xml", r));
		String part= r.get("part");
		// A POST with part= validates and saves only that folder of the form; anything else shows
		// the whole form filled.
		if(part!=null && r.isPost())
		{
			Element folder= Forms.folder(form, part);
			if(folder==null)return(fail(404, "accountsettings", r, t(r, "Unknown setting")));
			// The folder is wrapped in its own response and form, and only that sub-form is
			// checked and sent back.
			Document sub= Xml.parse("<response status=\"ok\"><form>"+Xml.write(folder)+"</form></response>");
			Map<String, String> values= Forms.submitted(sub, r);
			List<String[]> errors= Forms.required(sub, values, t(r, "is required"));
			if(errors.isEmpty() && part.equals("email"))
			{
				// The email part needs the current password as well as a valid, free address; the
				// password is checked first.
				String email= values.get("email").trim();
				String[] emailError= emailError(r, email, user);
				if(!user.get("password").equals(values.get("password")))errors.add(new String[] {"password", t(r, "Wrong password")});
				else if(emailError!=null)errors.add(emailError);
				else user.values.put("email", email);
			}
			else if(errors.isEmpty() && part.equals("password"))
			{
				// The old password must match, then both new ones must be equal.
				if(!user.get("password").equals(values.get("oldpwd")))errors.add(new String[] {"oldpwd", t(r, "Wrong password")});
				else if(!values.get("newpwd1").equals(values.get("newpwd2")))errors.add(new String[] {"newpwd2", t(r, "The passwords differ")});
				else user.values.put("password", values.get("newpwd1"));
			}
			else if(errors.isEmpty())
			{
				// Any other part merges every submitted value into the user's values.
				user.values.putAll(values);
			}
			if(errors.isEmpty())touch(user.id);
			Forms.errors(sub, errors, Forms.folder(sub, part));
			// After a save the address part shows the stored values, and after an error what the
			// user sent.
			if(part.equals("changeaddress"))fill(r, sub, errors.isEmpty() ? addressValues(user) : values);
			return(Xml.write(sub.getDocumentElement()));
		}
		fill(r, form, addressValues(user));
		return(Xml.write(form.getDocumentElement()));
	}

	/** Fills the form and gives each phone field the calling code of its country, which the app shows. */
	void fill(Request r, Document form, Map<String, String> values) throws IOException
	{
		// Filling comes first, so each phone field is matched by the countrycode it has after
		// filling.
		Forms.fill(form, values);
		for(Element field : Xml.all(form.getDocumentElement(), "field"))
		{
			Element country= world(r).get("country:"+field.getAttribute("countrycode"));
			// A field without a known country gets no calling code.
			if(field.getAttribute("type").equals("phone") && country!=null)field.setAttribute("callingcode", country.getAttribute("callingcode"));
		}
	}

	/** The user's values without e-mail and password, which the settings form never shows filled. */
	static Map<String, String> addressValues(User user)
	{
		// Works on a copy, so the user's own values keep both.
		Map<String, String> values= new HashMap<String, String>(user.values);
		values.remove("email");
		values.remove("password");
		return(values);
	}

	/*
		****** SELL FLOW ******
	 */

	/** The ad named by ad= that the user owns, or null. */
	Ad ownAd(Request r, User user)
	{
		// Another user's ad gives null, just like an unknown id.
		Ad ad= store.ads.get(r.get("ad"));
		return(ad!=null && user.id.equals(ad.owner) ? ad : null);
	}

	String editListing(Request r, User user) throws IOException
	{
		Ad ad;
		// create=<category> without ad= stores a new ad at once with the user's contact data, so
		// every such request adds one.
		if(r.get("create")!=null && r.get("ad")==null)
		{
			// The category must be known in the world data.
			if(worldName(r, "category", r.get("create"))==null)return(fail(404, "editlisting", r, t(r, "Unknown category")));
			ad= new Ad();
			ad.id= String.valueOf(store.nextAd++);
			ad.mode= "ads";
			ad.owner= user.id;
			ad.created= CatalogServer.now();
			ad.values.put("category", r.get("create"));
			ad.values.put("currency", "CHF");
			ad.values.put("contact", (user.get("firstname")+" "+user.get("lastname")).trim());
			ad.values.put("phone", user.get("phone"));
			ad.values.put("phonecountry", user.get("country"));
			store.ads.put(ad.id, ad);
			touch(user.id);
		}
		else
		{
			ad= ownAd(r, user);
			if(ad==null)return(fail(404, "editlisting", r, t(r, "Ad not found")));
		}
		Document form= Xml.parse(file("forms/editlisting.xml", r));
		// The form carries the ad's id, so the app can name this ad when it posts the form.
		Forms.form(form).setAttribute("ad", ad.id);
		Forms.field(form, "manufacturer").setAttribute("category", ad.get("category"));
		if(r.isPost())
		{
			Map<String, String> values= Forms.submitted(form, r);
			// An empty category keeps the ad's own, and only the first of several regions is kept.
			if(values.get("category").length()==0)values.put("category", ad.get("category"));
			values.put("region", values.get("region").split(",")[0]);
			List<String[]> errors= Forms.required(form, values, t(r, "is required"));
			// A price must read as a number, apostrophes allowed; an empty price is left to the
			// required check.
			if(values.getOrDefault("price", "").length()>0 && Double.isNaN(number(values.get("price"))))errors.add(new String[] {"price", t(r, "Price")+": "+t(r, "not a number")});
			if(errors.isEmpty())
			{
				ad.values.putAll(values);
				// Stored coordinates are dropped on every save, so the address then takes those of
				// the region.
				ad.values.remove("lat");
				ad.values.remove("lon");
				// The first save turns a draft into an inactive ad; only invoice puts it online.
				if(ad.status.equals("draft"))ad.status= "inactive";
				ad.modified++;
				touch(user.id);
				fill(r, form, ad.values);
			}
			else
			{
				// On errors the ad stays as it was and the form shows what was sent.
				fill(r, form, values);
				Forms.errors(form, errors);
			}
		}
		else fill(r, form, ad.values);
		return(Xml.write(form.getDocumentElement()));
	}

	String pictures(Request r, User user) throws IOException
	{
		Ad ad= ownAd(r, user);
		if(ad==null)return(fail(404, "editfotos", r, t(r, "Ad not found")));
		try
		{
			// One action per request, checked in this order: upload, delete, rotate, order.
			if(r.file!=null)store.addPicture(ad, null, r.file);
			else if(r.get("delete")!=null)store.pictures.remove(ad.pictures.remove(index(ad, r.get("delete"))).id);
			else if(r.get("rotate")!=null)store.rotate(ad.pictures.get(index(ad, r.get("rotate"))), !"left".equals(r.get("direction")));
			else if(r.get("order")!=null)
			{
				List<Picture> ordered= new ArrayList<Picture>();
				for(String nr : r.get("order").split(","))ordered.add(ad.pictures.get(index(ad, nr)));
				// Every number must be valid and the distinct pictures named must be as many as
				// the ad has: with three, "3,1,2" is taken and "1,1,2" gives 404.
				if(new HashSet<Picture>(ordered).size()!=ad.pictures.size())throw new IndexOutOfBoundsException();
				ad.pictures.clear();
				ad.pictures.addAll(ordered);
			}
			else if(r.isPost())return(fail(400, "editfotos", r, t(r, "No picture received")));
		}
		catch(IndexOutOfBoundsException | NumberFormatException e)
		{
			// Bad numbers from index() end here as 404.
			return(fail(404, "editfotos", r, t(r, "Picture not found")));
		}
		catch(IOException e)
		{
			// An IOException while storing or rotating means the bytes were not a picture.
			return(fail(415, "editfotos", r, t(r, "Not a picture")));
		}
		// Only a change bumps the ad's version and the owner's change time.
		if(r.file!=null || r.get("delete")!=null || r.get("rotate")!=null || r.get("order")!=null)
		{
			ad.modified++;
			touch(user.id);
		}
		return(ok(Xml.el("pictures", imagesXml(r, ad)
				+Xml.el("button", null, "type", "button", "label", t(r, "Next"), "formtarget", "next"), "ad", ad.id, "title", t(r, "Pictures"))));
	}

	static int index(Ad ad, String nr)
	{
		// Numbers count from 1 as shown in imagesXml: "1" is index 0, while "0" or a number above
		// the count throws.
		int index= Integer.parseInt(nr.trim())-1;
		if(index<0 || index>=ad.pictures.size())throw new IndexOutOfBoundsException();
		return(index);
	}

	String activate(Request r, User user) throws IOException
	{
		Ad ad= ownAd(r, user);
		if(ad==null)return(fail(404, "activatelisting", r, t(r, "Ad not found")));
		Document form= Xml.parse(file("forms/activatelisting.xml", r));
		Forms.form(form).setAttribute("ad", ad.id);
		// A running time the ad already has is shown preselected; this form changes nothing.
		if(ad.option!=null)Forms.fill(form, Collections.singletonMap("duration", ad.option));
		return(Xml.write(form.getDocumentElement()));
	}

	/** A paying option of the activate form (its price in attribute amount), or null. */
	static Element payingOption(Document activate, String value)
	{
		for(Element e : Xml.all(activate.getDocumentElement(), "option"))
		{
			// Options without an amount are not paying options.
			if(e.getAttribute("value").equals(value) && e.hasAttribute("amount"))return(e);
		}
		return(null);
	}

	String invoice(Request r, User user) throws IOException
	{
		Ad ad= ownAd(r, user);
		if(ad==null)return(fail(404, "invoice", r, t(r, "Ad not found")));
		// The query's choice wins, else the one remembered from an earlier call; both are stored
		// on the ad below, even on a GET.
		String option= r.query.get("duration")!=null ? r.query.get("duration") : ad.option;
		Document activate= Xml.parse(file("forms/activatelisting.xml", r));
		Element chosen= option==null ? null : payingOption(activate, option);
		if(chosen==null)return(fail(400, "invoice", r, t(r, "Please choose a paying option")));
		// The chosen extras (selling options) add to the running time's price.
		String extras= r.query.get("extras")!=null ? r.query.get("extras") : ad.extras;
		double total= Double.parseDouble(chosen.getAttribute("amount"));
		// Extras that are no paying option add nothing: an option of 50 with extras "x,y", where
		// only x costs 20, gives 70.
		for(String value : extras==null ? new String[0] : extras.split(","))
		{
			Element extra= payingOption(activate, value);
			if(extra!=null)total+= Double.parseDouble(extra.getAttribute("amount"));
		}
		// The total goes through text so formatPrice can round it: 70.0 shows as "CHF 70".
		String amount= String.valueOf(total);
		ad.option= option;
		ad.extras= extras;
		Document form= Xml.parse(file("forms/invoice.xml", r));
		Element node= Forms.form(form);
		node.setAttribute("ad", ad.id);
		// The user's values come first, so the invoice address is filled in; submitted values
		// override them on a POST.
		Map<String, String> values= new LinkedHashMap<String, String>(user.values);
		values.put("name", (user.get("firstname")+" "+user.get("lastname")).trim());
		values.put("amount", formatPrice("CHF", amount));
		values.put("option", chosen.getTextContent().trim());
		if(ad.invoice!=null)values.put("invoice", ad.invoice);
		if(r.isPost())
		{
			values.putAll(Forms.submitted(form, r));
			List<String[]> errors= Forms.required(form, values, t(r, "is required"));
			if(!errors.isEmpty())
			{
				Forms.fill(form, values);
				Forms.errors(form, errors);
				return(Xml.write(form.getDocumentElement()));
			}
			// A successful POST issues a new invoice number, marks it unpaid and puts the ad
			// online at once.
			ad.invoice= "INV"+(store.nextInvoice++);
			ad.paid= false;
			ad.status= "active";
			ad.modified++;
			touch(user.id);
			double price= Double.parseDouble(amount);
			Element status= form.createElement("status");
			status.setAttribute("transaction", ad.invoice);
			status.setAttribute("product", option);
			status.setAttribute("category", ad.get("category"));
			// Taxes are 8.1% of the total: 70 gives taxes "5.67" and chf "70.00".
			status.setAttribute("taxes", String.format(Locale.ROOT, "%.2f", price*0.081));
			status.setAttribute("chf", String.format(Locale.ROOT, "%.2f", price));
			node.appendChild(status);
			values.put("invoice", ad.invoice);
		}
		Forms.fill(form, values);
		return(Xml.write(form.getDocumentElement()));
	}

	String delete(Request r, User user) throws IOException
	{
		Ad ad= ownAd(r, user);
		if(ad==null)return(fail(404, "deletelisting", r, t(r, "Ad not found")));
		Document form= Xml.parse(file("forms/deletelisting.xml", r));
		Forms.form(form).setAttribute("ad", ad.id);
		// Only a POST with delete=true removes the ad; any other request just gets the
		// confirmation form.
		if(r.isPost() && "true".equals(r.get("delete")))
		{
			store.ads.remove(ad.id);
			// Pictures go with the ad; favourites that still hold its id drop it on their next
			// sync.
			for(Picture p : ad.pictures)store.pictures.remove(p.id);
			touch(user.id);
		}
		return(Xml.write(form.getDocumentElement()));
	}

	/** The bytes of a picture URL "pic<id>_<revision>_s|l.png", or null. */
	synchronized byte[] picture(String name)
	{
		// "pic12_3_s.png" becomes "12_3_s", that is picture 12, revision 3, small.
		String[] parts= name.replace("pic", "").replace(".png", "").split("_");
		if(parts.length!=3)return(null);
		try
		{
			Picture p= store.pictures.get(Integer.parseInt(parts[0]));
			// An unknown picture or an older revision gives null.
			if(p==null || p.revision!=Integer.parseInt(parts[1]))return(null);
			// Any size letter other than s or l gives null.
			return(parts[2].equals("s") ? p.small : parts[2].equals("l") ? p.large : null);
		}
		catch(NumberFormatException e)
		{
			return(null);
		}
	}

	/** A plain page for an ad's web link or the about link, or null. */
	synchronized String webPage(String id)
	{
		if(id.equals("about"))
		{
			// The about page counts online ads only, but every user.
			long online= store.ads.values().stream().filter(ad -> "active".equals(ad.status)).count();
			return("<html><body><h1>Boat catalog</h1><p>"+online+" ads online, "+store.users.size()+" users.</p></body></html>");
		}
		Ad ad= store.ads.get(id);
		// Ads that are not online get no page.
		if(ad==null || !"active".equals(ad.status))return(null);
		return("<html><body><h1>"+Xml.esc(ad.get("title"))+"</h1><p>"+Xml.esc(ad.get("subtitle"))+"</p><p>"+Xml.esc(ad.get("description"))+"</p></body></html>");
	}
}
