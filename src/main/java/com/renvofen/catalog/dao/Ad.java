/*
 * Wraps one advert XML node for a given mode. The constructor copies the node's id and modified
 * attributes and the bodies of the known fields into private members. The permalink, action,
 * colour, actions and images are read from the node on demand. createAd is the checked entry point
 * and yields null for anything but an advert element. The public constructor that takes an ID and
 * mode keeps no node, so only the plain getters and the favourite flag work on such an instance.
 */
package com.renvofen.catalog.dao;

import com.renvofen.builder.entities.Video;
import com.renvofen.catalog.entities.Picture;
import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Enumeration;
import java.util.Vector;

public class Ad {

  // ----------------------
  // - Advert Field Type -
  // ----------------------

  public static final String kAdvertTitleFieldID = "title";
  /**
   * These values match the id attributes that the constructor tests on each child of the fields
   * node.
   */
  public static final String kAdvertBoatTypeFieldID = "boat_type";
  public static final String kAdvertSubtitleFieldID = "subtitle";
  public static final String kAdvertModelYearFieldID = "year";
  public static final String kAdvertLocationFieldID = "location";
  public static final String kAdvertPriceFieldID = "price";
  public static final String kAdvertThumbnailFieldID = "thumbnail";
  public static final String kAdvertThumbnailLargeFieldID = "thumblarge";
  public static final String kAdvertStatusFieldID = "status";
  public static final String kAdvertWebLinkFieldID = "detailview";
  public static final String kAdvertVideoFieldID = "video";

  // ------------------
  // - Advert XML API -
  // ------------------

  public static final String kXmlNodeAdNode = "advert";

  /**
   * Attributes read from the advert element itself.
   */
  public static final String kXmlNodeAdAttributeID = "id";
  public static final String kXmlNodeAdAttributeModified = "modified";
  public static final String kXmlNodeAdAttributePermalink = "permalink";
  public static final String kXmlNodeAdAttributeMode = "mode";
  public static final String kXmlNodeAdAttributeColor = "color";
  public static final String kXmlNodeAdAttributeAction = "action";

  /**
   * Possible values of the action attribute returned by action().
   */
  public static final String kXmlNodeAdAttributeActionValueAdd = "add";
  public static final String kXmlNodeAdAttributeActionValueDelete = "remove";

  public static final String kXmlNodeAdNodeFields = "fields";
  public static final String kXmlNodeAdNodeImages = "images";
  public static final String kXmlNodeAdNodeActions = "actions";

  public static final String kXmlNodeActionAttributeType = "type";
  public static final String kXmlNodeActionAttributeTypeValueLink = "link";
  public static final String kXmlNodeActionAttributeTypeValueView = "view";
  public static final String kXmlNodeActionAttributeTypeValueInquiries = "inquiries";
  public static final String kXmlNodeActionAttributeTypeValueFotos = "fotos";
  public static final String kXmlNodeActionAttributeTypeValueEdit = "edit";
  public static final String kXmlNodeActionAttributeTypeValueDelete = "delete";
  public static final String kXmlNodeActionAttributeTypeValueActivate = "activate";
  public static final String kXmlNodeActionAttributeUrl = "url";

  public static final String kXmlNodeStatusAttributeIcon = "icon";

  /**
   * Mode names passed in by callers and kept unchanged in the mode member.
   */
  public static final String kModeCatalog = "catalog";
  public static final String kModeRent = "rent";
  public static final String kModeAds = "ads";

  // -------------------------
  // - Instance Data members -
  // -------------------------

  private String adID = null;
  private String mode;
  private String modified = null;

  private String title = null;
  private String price = null;
  private String thumbnail = null;
  private String thumbnailLarge = null;
  private String thumbnailName = null;
  private String subtitle = null;
  private String location = null;
  private Video   video = null;
  private String detailViewUrl;
  private String status;
  private String statusIcon;
  private String boatType = null;
  private String modelYear = null;

  private XmlNodeBase advert;
  private boolean favourite = false;
  private String permaLink;
  private int backgroundColor;
  private Vector<Picture> images;
  private XmlNodeBase actions;

  // --------
  // Statics
  // --------

  public static Ad createAd( XmlNodeBase advert, String mode ) {
    Ad ad = null;
    // Returns null for a null node or for any element not named advert, so callers must check the
    // result.
    if ( advert != null && advert.isName("advert") ) {
      ad = new Ad(advert, mode);
    }
    return ad;
  }

  // ---------------
  // - Constructors
  // ---------------

  private Ad() {
  }

  protected Ad(XmlNodeBase advert, String mode) {
    this();
    // Setup all the data members:
    this.advert = advert;
    // These values come straight from getAttribute, with no default applied.
    this.adID = advert.getAttribute( kXmlNodeAdAttributeID );
    this.modified = advert.getAttribute( kXmlNodeAdAttributeModified );
    this.mode = mode;

    // getFields reads this.advert, so advert must be assigned before this point.
    final XmlNodeBase fields = getFields();
    if ( fields != null ) {
      // Each field child is matched on its id attribute. A later field with the same id overwrites
      // an earlier one, and unknown ids are ignored.
      final Enumeration<XmlNodeBase> fieldEnum = fields.getSubnodes().elements();
      while (fieldEnum.hasMoreElements()) {
        XmlNodeBase field = fieldEnum.nextElement();
        final String fieldID = field.getAttribute("id");
        if (fieldID.equals("title")) {
          title = field.getBody();
        } else if (fieldID.equals("price")) {
          price = field.getBody();
        } else if (fieldID.equals("thumbnail")) {
          thumbnail = field.getBody();
        } else if (fieldID.equals("thumblarge")) {
          thumbnailLarge = field.getBody();
        } else if (fieldID.equals("subtitle")) {
          subtitle = field.getBody();
        } else if (fieldID.equals("location")) {
          location = field.getBody();
        } else if (fieldID.equals("detailview")) {
          detailViewUrl = field.getBody();
        } else if ( fieldID.equals("boat_type") ) {
          boatType = field.getBody();
        } else if ( fieldID.equals("year") ) {
          modelYear = field.getBody();
        } else if (fieldID.equals("video")) {
          // The video field hands the whole node to Video rather than keeping only its body.
          video = new Video(field);
        } else if (fieldID.equals("status")) {
          status = field.getBody();
          // The raw icon attribute of the status field is kept here and normalised later in
          // getStatusIcon.
          statusIcon = field.getAttribute("icon");
        }
      }
    }
  }

  /**
   * Leaves advert null. Methods that read the node, such as getFields, permaLink, action,
   * getImages, backgroundColor, xmlFieldForID and xmlNodeRepresentation, therefore need an
   * instance built from XML.
   */
  public Ad(String adID, String mode) {
    this();
    this.adID = adID;
    this.mode = mode;
  }

  // --------------
  // - Public API -
  // --------------

  public String getAdID() {
    return adID;
  }
  public String getMode() {
    return mode;
  }
  public String getPrice() {
    return price;
  }
  public String getTitle() {
    return title;
  }
  public String getSubTitle() {
    return subtitle;
  }
  public String getLocation() {
    return location;
  }
  public String getThumbnail() {
    return thumbnail;
  }
  public String getThumbnailLarge() {
    return thumbnailLarge;
  }
  public String getThumbnailName() {
    // The name is built from the ID and the modified stamp, so ID 42 with modified 7 gives
    // "42_7.png" and a changed advert gets a new name.
    return adID + "_" + modified + ".png";
  }

  public String getBoatType() {
    return boatType;
  }

  public String getModelYear() {
    return modelYear;
  }

  public String getStatus() {
    return status;
  }

  public String getStatusIcon() {
    String normalizedIconName;
    // Maps the three camel-case icon names to their underscore forms, for example iconDraft.png to
    // icon_draft.png. Any other name passes through unchanged.
    if( statusIcon.equals("iconActive.png") ) {
      normalizedIconName = "icon_active.png";
    } else if( statusIcon.equals("iconInactive.png") ) {
      normalizedIconName = "icon_inactive.png";
    } else if( statusIcon.equals("iconDraft.png") ) {
      normalizedIconName = "icon_draft.png";
    } else {
      normalizedIconName = statusIcon;
    }

    return normalizedIconName;
  }

  public String permaLink() {
    return this.advert.getAttribute(kXmlNodeAdAttributePermalink);
  }

  public boolean isFavourite() {
    return favourite;
  }
  public void setFavourite(boolean favourite) {
    this.favourite = favourite;
  }

  public XmlNodeBase getFields() {
    return advert.getSubnodeByName(kXmlNodeAdNodeFields);
  }

  public String action() {
    return this.advert.getAttribute(kXmlNodeAdAttributeAction);
  }

  public XmlNodeBase getActions() {
    return advert.getSubnodeByName(kXmlNodeAdNodeActions);
  }

  public XmlNodeBase imagesNodes() {
    return advert.getSubnodeByName(kXmlNodeAdNodeImages);
  }

  public Vector<Picture> getImages() {
    // Pictures are built once and cached. When the node has no images child, the cache stays null,
    // null is returned, and the node is checked again on the next call.
    if( images == null ) {
      final XmlNodeBase im = imagesNodes();
      if( im != null ) {
        // The vector is sized to the subnode count, so it does not need to grow while it fills.
        images = new Vector<Picture>(im.getSubnodeCount());
        final Enumeration<XmlNodeBase> enodes = im.getSubnodes().elements();
        while(enodes.hasMoreElements()) {
          final XmlNodeBase image = enodes.nextElement();
          final Picture pic = new Picture(image);
          if( pic != null ) {
            images.add(pic);
          }
        }
      }
    }
    return images;
  }

  public Video getVideo() {
    return video;
  }
  
  public int backgroundColor() {
    // Falls back to 0 when the color attribute is absent or cannot be read as an int.
    return this.advert.getAttributeAsIntDef(kXmlNodeAdAttributeColor,0);
  }

  // --------------------------------------------------------------
  // - Method to access the field structure, looking for a field. -
  // --------------------------------------------------------------

  public XmlNodeBase xmlFieldForID(String fieldID) {
    // Scans the fields in order and returns the first child whose id attribute equals fieldID.
    // Fields without an id are skipped, and null means no match or no fields node.
    XmlNodeBase foundField = null;
    final XmlNodeBase fields = getFields();
    if( fields != null ) {
      final Enumeration<XmlNodeBase> enodes = fields.getSubnodes().elements();
      while(enodes.hasMoreElements()) {
        XmlNodeBase field = enodes.nextElement();
        String attrValue = field.getAttribute("id");
        if( attrValue != null && attrValue.equals(fieldID) ) {
          foundField = field;
          break;
        }
      }
    }
    return foundField;
  }

  public String xmlNodeRepresentation() {
    // Serialises the stored node, so the output reflects the XML as received and not later changes
    // such as the favourite flag.
    return this.advert.serialize();
  }
}
