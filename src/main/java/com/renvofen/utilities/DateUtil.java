/*
 * Compares calendar days and week numbers for relative date labels and formats a date for display.
 * compareDates looks only at year, month and day, and isToday and wasYesterday pass the given date
 * to it with today or yesterday, so the time of day never matters. Every comparison returns 0 for
 * a match, and the other two values tell whether the given date lies earlier or later.
 */
package com.renvofen.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    
    /**
     * Returns 0 for the same day, 1 when date1 falls on an earlier day than date2, and -1 when it
     * falls later.
     */
    public static int compareDates(Calendar date1, Calendar date2) {
        int returnValue = -1;
        if (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)) {
            if (date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)) {
                if (date1.get(Calendar.DAY_OF_MONTH) == date2.get(Calendar.DAY_OF_MONTH)) {
                    returnValue = 0;
                } else if (date1.get(Calendar.DAY_OF_MONTH) < date2.get(Calendar.DAY_OF_MONTH)) {
                    returnValue = 1;
                }
            } else if (date1.get(Calendar.MONTH) < date2.get(Calendar.MONTH)) {
                returnValue = 1;
            }
        } else if (date1.get(Calendar.YEAR) < date2.get(Calendar.YEAR)) {
            returnValue = 1;
        }          
                       
        return returnValue;
    }
    
    public static int isToday(Date date) {
        int returnValue = 0;
        
        Calendar currentDate = Calendar.getInstance();
        Calendar dialogDate = Calendar.getInstance();
        dialogDate.setTime(date);
        
        returnValue = compareDates( dialogDate, currentDate);
                
        return returnValue;
    }

    /**
     * Today is moved back one day first, so 0 means the date was yesterday and 1 means it was
     * before yesterday.
     */
    public static int wasYesterday(Date date) {
     int returnValue = 0;
        
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.DAY_OF_MONTH, -1);
        Calendar dialogDate = Calendar.getInstance();
        dialogDate.setTime(date);
        
        returnValue = compareDates( dialogDate, currentDate);
                
        return returnValue;
    }
    
    /**
     * Compares only the WEEK_OF_YEAR numbers of the date and of the moment seven days ago, using
     * the default locale's week rules. The sign runs opposite to compareDates: here -1 means an
     * earlier week and 1 a later one.
     */
    public static int wasLastWeek(Date date) {
        int returnValue = 0;
           
           Calendar lastweek = Calendar.getInstance();
           lastweek.add(Calendar.DAY_OF_MONTH, -7);
           int numLastWeek = lastweek.get(Calendar.WEEK_OF_YEAR);
           
           Calendar cal = Calendar.getInstance();
           cal.setTime(date);
           int numDateWeek = cal.get(Calendar.WEEK_OF_YEAR);

           returnValue = 0;
           if( numDateWeek == numLastWeek )
           {
               returnValue = 0;
           } else if( numDateWeek < numLastWeek ) {
               returnValue = -1;
           } else if( numDateWeek > numLastWeek ) {
               returnValue = 1;
           }
                   
           return returnValue;
       }
    
    public static String dateTimeString(Date date) {
        // Creates a new formatter on each call; weekday and month names follow the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EE dd.MMM.yyyy - HH.mm");
                
        return simpleDateFormat.format(date);
    }
}
