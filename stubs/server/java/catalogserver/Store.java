// Part of the replacement server that stands in for the catalog server that cannot be had.
package catalogserver;

import org.w3c.dom.Element;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * What the server holds: users, ads with their pictures and messages, sessions, favourites and
 * devices, seeded from the data files at each start.
 */
class Store
{
	static class User
	{
		String id;
		final Map<String, String> values= new LinkedHashMap<String, String>();
		long changed;

		String get(String key)
		{
			String value= values.get(key);
			return(value==null ? "" : value);
		}
	}

	static class Picture
	{
		int id;
		int revision;
		byte[] small;
		byte[] large;
		int[] smallSize;
		int[] largeSize;
	}

	static class Message
	{
		String name, email, phone, text;
		long date;
	}

	static class Ad
	{
		String id;
		String mode;
		String owner;
		/** active (online, once its invoice is ordered), inactive (saved complete), draft (not yet saved complete). */
		String status= "draft";
		boolean top;
		boolean paid;
		String option;
		String extras;
		String invoice;
		int calls;
		int modified= 1;
		long created;
		final Map<String, String> values= new LinkedHashMap<String, String>();
		final List<Picture> pictures= new ArrayList<Picture>();
		final List<Message> messages= new ArrayList<Message>();

		String get(String key)
		{
			String value= values.get(key);
			return(value==null ? "" : value);
		}
	}

	final File dir;
	final Map<String, User> users= new LinkedHashMap<String, User>();
	final Map<String, Ad> ads= new LinkedHashMap<String, Ad>();
	final Map<Integer, Picture> pictures= new HashMap<Integer, Picture>();
	final Map<String, String> tokens= new HashMap<String, String>();
	final Set<String> devices= new LinkedHashSet<String>();
	/** Owner key ("u"+user id, or "d"+device) to mode to ad ids. */
	final Map<String, Map<String, Set<String>>> favourites= new HashMap<String, Map<String, Set<String>>>();
	int nextAd, nextPicture, nextUser, nextInvoice= 1000;

	Store(File dir) throws IOException
	{
		this.dir= dir;
		for(Element e : Xml.children(Xml.parse(read("users.xml")).getDocumentElement(), "user"))
		{
			User user= new User();
			user.id= e.getAttribute("id");
			for(int i=0; i<e.getAttributes().getLength(); i++)user.values.put(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue());
			users.put(user.id, user);
			nextUser= Math.max(nextUser, Integer.parseInt(user.id)+1);
		}
		for(Element e : Xml.children(Xml.parse(read("ads.xml")).getDocumentElement(), "advert"))
		{
			Ad ad= new Ad();
			ad.id= e.getAttribute("id");
			ad.mode= e.getAttribute("mode");
			ad.owner= e.getAttribute("owner");
			ad.status= e.getAttribute("status");
			ad.top= "1".equals(e.getAttribute("top"));
			ad.created= CatalogServer.parseTime(e.getAttribute("date"));
			for(Element field : Xml.children(e, "field"))ad.values.put(field.getAttribute("id"), field.getTextContent().trim());
			for(Element picture : Xml.children(e, "picture"))
			{
				String name= picture.getAttribute("file");
				addPicture(ad, Files.readAllBytes(new File(dir, "img/"+name+"_s.png").toPath()), Files.readAllBytes(new File(dir, "img/"+name+"_l.png").toPath()));
			}
			for(Element m : Xml.children(e, "message"))
			{
				Message message= new Message();
				message.name= m.getAttribute("name");
				message.email= m.getAttribute("email");
				message.phone= m.getAttribute("phone");
				message.date= CatalogServer.parseTime(m.getAttribute("date"));
				message.text= m.getTextContent().trim();
				ad.messages.add(message);
			}
			ads.put(ad.id, ad);
			nextAd= Math.max(nextAd, Integer.parseInt(ad.id)+1);
		}
	}

	String read(String name) throws IOException
	{
		return(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
	}

	User userWithEmail(String email)
	{
		for(User user : users.values())
		{
			if(user.get("email").equalsIgnoreCase(email))return(user);
		}
		return(null);
	}

	Set<String> favourites(String owner, String mode)
	{
		return(favourites.computeIfAbsent(owner, k -> new HashMap<String, Set<String>>()).computeIfAbsent(mode, k -> new LinkedHashSet<String>()));
	}

	/** Stores an uploaded or seeded picture: the large one as given, the small one as given or scaled down. */
	Picture addPicture(Ad ad, byte[] small, byte[] large) throws IOException
	{
		Picture picture= new Picture();
		picture.id= ++nextPicture;
		picture.large= large;
		picture.largeSize= size(large);
		if(small==null)small= scaled(large, 160);
		picture.small= small;
		picture.smallSize= size(small);
		ad.pictures.add(picture);
		pictures.put(picture.id, picture);
		ad.modified++;
		return(picture);
	}

	void rotate(Picture picture, boolean right) throws IOException
	{
		picture.small= rotated(picture.small, right);
		picture.large= rotated(picture.large, right);
		picture.smallSize= size(picture.small);
		picture.largeSize= size(picture.large);
		picture.revision++;
	}

	static int[] size(byte[] image) throws IOException
	{
		BufferedImage b= ImageIO.read(new ByteArrayInputStream(image));
		if(b==null)throw new IOException("not an image");
		return(new int[] {b.getWidth(), b.getHeight()});
	}

	private static byte[] scaled(byte[] image, int width) throws IOException
	{
		BufferedImage source= ImageIO.read(new ByteArrayInputStream(image));
		if(source==null)throw new IOException("not an image");
		int height= Math.max(1, source.getHeight()*width/Math.max(1, source.getWidth()));
		BufferedImage target= new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g= target.createGraphics();
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		return(png(target));
	}

	private static byte[] rotated(byte[] image, boolean right) throws IOException
	{
		BufferedImage source= ImageIO.read(new ByteArrayInputStream(image));
		int w= source.getWidth(), h= source.getHeight();
		BufferedImage target= new BufferedImage(h, w, BufferedImage.TYPE_INT_RGB);
		for(int x=0; x<w; x++)
		{
			for(int y=0; y<h; y++)
			{
				if(right)target.setRGB(h-1-y, x, source.getRGB(x, y));
				else target.setRGB(y, w-1-x, source.getRGB(x, y));
			}
		}
		return(png(target));
	}

	private static byte[] png(BufferedImage image) throws IOException
	{
		ByteArrayOutputStream out= new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return(out.toByteArray());
	}
}
