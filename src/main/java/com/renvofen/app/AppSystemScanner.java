package com.renvofen.app;

public class AppSystemScanner 
{
	private static AppSystemScanner instance = null;
	private final AppDelegate appDelegate;
	/** the scanner sound name */
	public static final String kScannerSound		= "scanner_beepm";
	
	/** 
	 * the only way to get an instance of the framework is to call this function.
	 * This function is provided to ensure that the class is singleton.
	 * @return the singleton instance of the application. 
	 */
	public static AppSystemScanner getInstance(AppDelegate appDelegate)
	{
		// Only the first caller's delegate is stored; later calls return the same instance
		// whatever delegate they pass.
		if (instance == null)
			instance = new AppSystemScanner(appDelegate);
		return instance;
	}
	
	private AppSystemScanner(AppDelegate appDelegate) 
	{
		this.appDelegate = appDelegate;
	}
}
