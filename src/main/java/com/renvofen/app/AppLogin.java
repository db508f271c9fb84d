/*
 * Holds the app's current user: the User record, the pass token that setHeaderForRequest sends,
 * and the server's user time. AppDelegate builds instances through defaultLogin and loginForUser,
 * and updateAppWithFlags can swap the user in place.
 */
package com.renvofen.app;

import com.renvofen.app.dao.User;

import java.util.Collection;
import java.util.Vector;

/**
 * The user the app runs for: a logged-in user with the pass token and user time the server gave,
 * or the guest, whose user ID is "".
 */
public class AppLogin {

    /**
     * Package code such as AppDelegate writes this field directly.
     */
    protected User user;
    protected String passToken;
    protected String userTime;

    /**
     * Leaves every field null, so user must be set before getUserID or userEmail is called.
     */
    public AppLogin() {
    }

    public AppLogin(User user, String passToken, String userTime) {
        this.user = user;
        this.passToken = passToken;
        this.userTime = userTime;
    }

    public User getUser() {
        return user;
    }

    public String getUserID() {
        return user.userID;
    }

    public String userEmail() {
        return user.email;
    }

    /**
     * Sent as the X-Token header of every request while this user is logged in.
     */
    public String getUserPassToken() {
        return passToken;
    }

    public String getUserServerTime() {
        return userTime;
    }

    /**
     * The base login keeps no favourites; callers loop over the result, so it is never null.
     */
    public Collection<String> getFavouriteDealers() {
        // Each call returns a new empty Vector, so adding to it stores nothing.
        return new Vector<String>();
    }

    public Collection<String> getFavouriteManufacturers() {
        return new Vector<String>();
    }

    public Collection<String> getFavouriteRegions() {
        return new Vector<String>();
    }

    public Collection<String> getFavouriteCountries() {
        return new Vector<String>();
    }
}
