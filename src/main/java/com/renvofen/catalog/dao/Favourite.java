/*
 * Plain record of one favourite advert: a local auto ID, a sync status taken from the three status
 * constants, a mode, the server's advert ID and a creation time.
 */
package com.renvofen.catalog.dao;

import java.util.Date;

public class Favourite {

  public static final String kFavouriteSync = "sync";
  public static final String kFavouriteNotSync = "notsync";
  public static final String kFavouriteNotSyncDeleted = "notsync_deleted";

  /**
   * Default autoID, kept until a real ID is assigned.
   */
  public static final int kInvalidFavouriteAutoID = -1;

  // Data Members:
  public int autoID;
  public String status;
  public String mode;
  public String serverID;
  public Date created;

  // ---------------
  // - Constructors
  // ---------------

  public Favourite() {
    super();

    // A new favourite starts not synced and timestamped now.
    this.autoID = kInvalidFavouriteAutoID;
    this.status = kFavouriteNotSync;
    this.mode = null;
    this.serverID = null;
    this.created = new Date();
  }

  public Favourite(String favouriteID) {
    this();
    this.serverID = favouriteID;
  }

  public Favourite(int favouriteID, String favouriteStatus, String favouriteMode, String favouriteServerID, Date favouriteCreated ) {
    this();

    this.autoID = favouriteID;
    this.status = favouriteStatus;
    this.mode = favouriteMode;
    this.serverID = favouriteServerID;
    this.created = favouriteCreated;
  }

  public int compareCreatedDate( Favourite otherFavourite ) {
    int returnValue;
    // Returns 1 only when this favourite was created strictly later. Earlier and equal times both
    // give 0, and the method never returns -1.
    if( this.created.after(otherFavourite.created) ) {
      returnValue = 1;
    } else {
      returnValue = 0;
    }
    
    return returnValue;
  }

  @Override
  public String toString() {
    return "autoid:"+autoID+" status:"+status+", mode:"+mode+" serverID:"+serverID+" created:"+created;
  }
}
