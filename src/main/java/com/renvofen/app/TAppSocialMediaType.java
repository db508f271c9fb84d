/*
 * Package-private enum naming three social media services.
 */
package com.renvofen.app;

enum TAppSocialMediaType{
	EAppFacebook,
	EAppTwitter,
	EAppSinaWeibo
}
