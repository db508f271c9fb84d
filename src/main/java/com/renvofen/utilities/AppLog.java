/*
 * Routes log messages through a lazily created shared instance whose boolean switches decide which
 * levels are written. Each static shortcut formats its arguments with String.format when varargs
 * are given, then calls the matching private level method; that method checks the master switch
 * and its own level switch, and logCheck drops any message whose facility is null. The remaining
 * text is prefixed with the level, the current thread name and the facility, then written to
 * standard output. log, logString and println are protected, so a subclass can change the format
 * or the destination, while getLog itself creates a plain AppLog when logImpl is null.
 */
package com.renvofen.utilities;

/**
 * Application Log
 */
public class AppLog {
    
    public static final String LOGGER_APP_DELEGATE_COMPONENT = "APP";
    public static final String LOGGER_ANALYTICS_COMPONENT = "ANALYTICS";

    public static final String LOGGER_LANGUAGE_COMPONENT = "LANGUAGE";
    public static final String LOGGER_SETTINGS_COMPONENT = "SETTINGS";

    public static final String LOGGER_CONNECTION_COMPONENT = "CONNECTION";
    public static final String LOGGER_POSITION_COMPONENT = "POSITION";
    public static final String LOGGER_DB_COMPONENT = "DB";
    public static final String LOGGER_SYNCTHREAD_COMPONENT = "SYNCTHREAD";
    public static final String LOGGER_SCANNER_COMPONENT = "SCANNER";
    public static final String LOGGER_SOCIALMEDIA_COMPONENT = "SOCIALMEDIA";

    public static final String LOGGER_PUSHNOTIFICATION_COMPONENT = "PUSHNOTIFICATION";
    public static final String LOGGER_APP_UI_COMPONENT = "UI";
    public static final String LOGGER_FORMBUILDER_COMPONENT = "FORMBUILDER";
    public static final String LOGGER_UDP_COMPONENT = "LOGGER_UDP";

    /* priority levels */
	protected static final int DEBUG = 1;
	protected static final int INFO = 2;
	protected static final int WARNING = 3;
	protected static final int ERROR = 4;

	
	/**
	 * Shared instance returned by getLog; it is created on first use, not when the class loads.
	 */
	protected static AppLog logImpl = null;
	
	
	/* logger global switches */ 
	private boolean APP_LOGGER_ACTIVE = true;
	private boolean APP_PROFILE_ACTIVE = false;
	/**
	 * Gates only the INFO level used by the i methods, not every level.
	 */
	private boolean APP_LOG_ACTIVE = true;
	private boolean APP_WARN_ACTIVE = true;
	private boolean APP_ERROR_ACTIVE = true;
	private boolean APP_DEBUG_ACTIVE = true;
	private boolean FILE_LOGGER_ACTIVE = false;
	private boolean UDP_LOGGER_ACTIVE = true;
	private boolean OUTPUT_LOGGER_ACTIVE = false;
	
	public static AppLog getLog() {
	    if (logImpl == null) {
	        logImpl = new AppLog();
	    }
	    return logImpl;
	}

    /* Set instance methods */
	
	public static void d(String facility, String format, Object... args) {
        String s;
        // String.format throws an IllegalFormatException on a bad pattern or mismatched arguments,
        // and nothing is logged then. Calls without extra arguments resolve to the two-argument
        // overload and skip formatting, so a literal '%' only matters here.
        s = String.format(format, args);
        AppLog.d( facility, s);
    }
    
    
    public static void d(String facility, String fmt) {
        getLog().debug(facility, fmt);
    }
    
    private void debug (String facility, String fmt) {
        if (APP_LOGGER_ACTIVE && APP_DEBUG_ACTIVE)
            logCheck(AppLog.DEBUG, facility, fmt);
    }
    
    public static void i(String facility, String format, Object... args) {
        AppLog.i( facility, String.format(format, args));
    }
    
    
    public static void i(String facility, String fmt) {
        getLog().info(facility, fmt);
    }

    private void info (String facility, String fmt) {
        if (APP_LOGGER_ACTIVE && APP_LOG_ACTIVE) 
            logCheck(AppLog.INFO, facility, fmt);
    }

    
    public static void w(String facility, String format, Object... args) {
        AppLog.w( facility, String.format(format, args));
    }
    
    
    public static void w(String facility, String fmt) {
        getLog().warning(facility, fmt);
    }
    
    
    private void warning (String facility, String fmt) {
        if (APP_LOGGER_ACTIVE && APP_WARN_ACTIVE)
            logCheck(AppLog.WARNING, facility, fmt);
    }
    
    public static void e(String facility, String fmt)  {
        getLog().error(facility, fmt);
    }
    
    public static void e(String facility, String format, Object... args) {
        AppLog.e( facility, String.format(format, args));
    }
    
    /**
     * Prefixes the error number: e("DB", 5, "open") logs "(5):open" at ERROR level.
     */
    public static void e(String facility, int error, String fmt) {
        e(facility, "(" + String.valueOf(error) + "):" + fmt);
    }
    
    public static void e(String facility, int error, String format, Object... args) {
        AppLog.e( facility, error, String.format(format, args));
    }

    private void error (String facility, String fmt) {
        if (APP_LOGGER_ACTIVE && APP_ERROR_ACTIVE)
            logCheck(AppLog.ERROR, facility, fmt);
    }

    /**
     * A null facility silently drops the message at every level.
     */
    private void logCheck (int priority, String facility, String fmt) {

        if (facility != null)
            log (priority, facility, fmt);
    }

    protected void log (int priority, String facility, String fmt) {
        println (logString(priority, facility, fmt));
    }

    /**
     * Builds LEVEL:thread:tag:message, and unknown priorities fall into the default branch
     * labelled DEBUG. On a thread named main, ERROR with tag DB and text x gives ERROR:main:DB:x.
     */
    protected String logString(int priority, String tag, String fmt) {

        StringBuffer str = new StringBuffer();

        switch (priority) {
            case INFO:
                str.append ("INFO:");
                break;

            case WARNING:
                str.append ("WARNING:");
                break;

            case ERROR:
                str.append ("ERROR:");
                break;

            case DEBUG:
            default:
                str.append ("DEBUG:");
                break;
        }
        str.append (Thread.currentThread().getName()).append(':');

        // Add tag
        str.append(tag).append(':');

        str.append (fmt);
        return str.toString();
    }


    protected void println(String message) {
        System.out.println(message);
    }

}
