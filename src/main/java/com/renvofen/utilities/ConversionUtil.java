/*
 * Converts between Date values and ISO-8601-style text, between bytes and lowercase hex, and from
 * URL query strings to key/value tables. Date output carries minutes and a numeric zone offset but
 * no seconds. Date input is parsed field by field into a nine-slot array, resolved in GMT, and
 * then has the offset subtracted. Query parsing splits on '=' and '&' and runs each key and value
 * through urlUnescape, which also rebuilds multi-byte UTF-8 characters from percent escapes.
 */
package com.renvofen.utilities;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Conversion utility class
 */

public class ConversionUtil {

    public static String dateToIsoDateString( Date theDate ) {
        return dateToIsoDateString(theDate, TimeZone.getDefault());
    }
    
    /**
     * Produces yyyy-MM-ddTHH:mm followed by a sign and hhmm. Calendar months run from 0, so month
     * is raised by one for the text but passed raw to getOffset, which also counts from 0.
     */
    public static String dateToIsoDateString( Date date, TimeZone timeZone ) {
        Calendar cl = Calendar.getInstance( timeZone );
        cl.setTime(date);
        int year = cl.get(cl.YEAR);
        int month = cl.get(cl.MONTH);
        int day = cl.get(cl.DAY_OF_MONTH);
        int hour = cl.get(cl.HOUR_OF_DAY);
        int minute = cl.get(cl.MINUTE);
        
        String s = year + "-";
        s += CompatUtil.intPad(month+1,2) + "-";
        s += CompatUtil.intPad(day,2);
        s += "T" + CompatUtil.intPad(hour,2) + ":";
        s += CompatUtil.intPad(minute,2);
        
        // Milliseconds into the day let getOffset include daylight saving for that
        // local time, and the result is converted to minutes. For -210: tzofs/60 is -3 and
        // tzofs%60 is -30, and after Math.abs the text is "-0330".
        int tzofs = timeZone.getOffset(GregorianCalendar.AD,year,month,day,cl.get(cl.DAY_OF_WEEK),(hour*60+minute)*60*1000) / 1000 / 60;
        if (tzofs>=0) s += "+"; else s += "-";
        s += CompatUtil.intPad(Math.abs(tzofs/60),2)+CompatUtil.intPad(Math.abs(tzofs%60),2);
        
        return s;
    }
    
    public static Date isoDateStringToDate( String theDateString ) {       
        
        Date dateTimeToReturn = null;
        
        // return null if not dateTimeString provided
        if (theDateString == null) {
            return null;
        }

        // Slots: 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second, 6 zone sign (+1 or -1), 7
        // zone hours, 8 zone minutes; slots never written stay 0.
        int field[]=new int[9];
        int field_ptr=0;
        int n=0;
        int i=0;
        int limit=theDateString.length();
        // The first number may take up to four digits and every later one up to two; a longer run
        // of digits starts a new number.
        int num_dig=4;
        
        int prevc=0;
        while (i<limit) {
            int c=theDateString.charAt(i++);
            // Separators are not validated here; only the last one seen is kept in prevc, and it
            // is judged when the next number arrives.
            if ((c=='+')||(c=='-')||(c=='Z')||(c==' ')||
                (c=='T')||(c==':')) { prevc=c; continue; }
            if ((c<'0')||(c>'9')) throw(new IllegalArgumentException());
            n=c-'0'; num_dig--;
            while ((i<limit)&&(num_dig>0)) {
                c=theDateString.charAt(i);
                if ((c<'0')||(c>'9')) break;
                i++;
                n=n*10+c-'0'; num_dig--;
            }
    
            num_dig=2;
            boolean field_ok=false;
            // Each slot accepts its number only after specific separators, and prevc 0 means the
            // digits directly followed the previous number. Seconds are optional: a sign where
            // seconds would be stores second 0 and the sign together, so the number lands in slot
            // 7 as zone hours. A number with no matching case, such as a tenth one, is rejected.
            switch(field_ptr) {
                // parsing years... 
                case 0:
                    { if (prevc==0) field_ok=true; break; }
                // parsing months... 
                case 1:
                    { if ((prevc=='-')||(prevc==0)) field_ok=true; break; }
                // parsing days... 
                case 2:
                    { if ((prevc=='-')||(prevc==0)) field_ok=true; break; }
                // parsing hours (after the date/time separator)... 
                case 3:
                    { if ((prevc==' ')||(prevc=='T')) field_ok=true; break; }
                // parsing minutes... 
                case 4:
                    { if ((prevc==':')||(prevc==0)) field_ok=true; break; }
                // parsing seconds... (optionally present) 
                case 5:
                    { if ((prevc==':')||(prevc==0)) { field_ok=true; break; }
                      if ((prevc=='+')||(prevc=='-')) {
                          field[field_ptr++]=0;
                          field[field_ptr++]=((prevc=='-')?-1:+1);
                          field_ok=true; break; } break; }
                // parsing time zone hours... 
                case 6:
                    { if ((prevc=='+')||(prevc=='-')||(prevc==0)) {
                          field[field_ptr++]=((prevc=='-')?-1:+1); field_ok=true; }
                      break; }
                // parsing time zone minutes... 
                case 8:
                    { if ((prevc==':')||(prevc==0)) field_ok=true;
                      break; }
            }
    
            if (!field_ok) throw(new IllegalArgumentException());
            prevc=0;
            field[field_ptr++]=n;
        }
    
        // Five or more fields, or a trailing Z, count as complete, and missing seconds and zone
        // stay 0, so the time is read as GMT. A date with no time part has only three fields and
        // reaches the throw below.
        if ((field_ptr>=5)||(prevc=='Z')) // treat missing seconds and TZ as zero 
            field_ptr=9; 
        if (field_ptr<8) // date or time incomplete 
            throw(new IllegalArgumentException());
    
        // For a string ending T10:20+01:00, slots 3 to 8 hold 10, 20, 0, +1, 1, 0, so tzoffset is
        // 3600000 ms and the returned instant is 09:20 GMT.
        int tzoffset=(field[6]*(field[7]*60+field[8])*60*1000);
    
        Calendar c=Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.set(c.YEAR,field[0]);
        c.set(c.MONTH,field[1]-1);
        c.set(c.DAY_OF_MONTH,field[2]);
        c.set(c.HOUR_OF_DAY,field[3]);
        c.set(c.MINUTE,field[4]);
        c.set(c.SECOND,field[5]);
        // Calendar.getInstance starts from the current time, so milliseconds are cleared to keep
        // only the parsed fields.
        c.set(c.MILLISECOND,0);
        c.setTime(new Date(c.getTime().getTime()-tzoffset));

        dateTimeToReturn = c.getTime();        
        
        return dateTimeToReturn;
    }
    
    
	
	public static final String byteArrayToHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; ++i) {
			// The byte is sign-extended before >>>, but the 0x0f mask keeps just the high nibble;
			// the byte 0xAF becomes af.
			sb.append(intToHexChar((b[i] >>> 4) & 0x0f));
			sb.append(intToHexChar(b[i] & 0x0f));
		}
		return sb.toString();
	}

	private static final char intToHexChar(int i) {
		if ((i >= 0) && (i <= 9)) {
			return (char) ('0' + i);
		} else {
			return (char) ('a' + (i - 10));
		}
	}
    
	/**
	 * Reading starts after the first '?', or at index 0 when there is none, because indexOf gives
	 * -1. Parsing stops where no later '=' exists, and a repeated key keeps its last value. For
	 * x?a=1&b=%20 the table maps a to 1 and b to a space.
	 */
	public static final Hashtable queryStringToHashtable(String queryString) {
		Hashtable parms = new Hashtable();
		for (int key = queryString.indexOf('?') + 1; key < queryString.length();) {
			int eq = queryString.indexOf('=', key);
			if (eq <= -1) {
				break;
			}
			int val = queryString.indexOf('&', eq);
			if (val == -1) {
				val = queryString.length();
			}
			parms.put(urlUnescape(queryString.substring(key, eq)), urlUnescape(queryString
					.substring(eq + 1, val)));
			key = val + 1;
		}

		return parms;
	}

	/**
	 * Each %XX triple is deleted and its byte stored. The lead byte's top bits (110, 1110, 11110)
	 * set a sequence length of two, three or four, and the decoded text is inserted only when all
	 * bytes are in, so %C3%A9 becomes é. Until then i steps back, because the deletion moved the
	 * next escape to index i. A '%' without two hex digits after it throws; a failed decode prints
	 * the trace and drops the bytes.
	 */
	public static final String urlUnescape(String url) {
		StringBuffer sb = new StringBuffer(url);
		byte[] b = new byte[4];
		int bPos = 0;
		int utf8Count = 1;

		for (int i = 0; i < sb.length(); ++i) {
			char c = sb.charAt(i);
			if (c == '%') {
				int cc = Integer.valueOf(sb.toString().substring(i + 1, i + 3), 16);
				if (bPos == 0) {
					utf8Count = 1;
					if ((cc & 0xE0) == 0xC0) {
						utf8Count = 2;
					}
					if ((cc & 0xF0) == 0xE0) {
						utf8Count = 3;
					}
					if ((cc & 0xF8) == 0xF0) {
						utf8Count = 4;
					}
				}
				b[bPos++] = (byte) (cc & 0xFF);

				sb.delete(i, i + 3);
				if (bPos == utf8Count) {
					bPos = 0;
					try {
                        sb.insert(i, new String(b,0, utf8Count,"UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				} else
					--i;
			} else if (c == '+') {
				sb.delete(i, i + 1);
				sb.insert(i, " ");
			}

		}

		return sb.toString();
	}

}
