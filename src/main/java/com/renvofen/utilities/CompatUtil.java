/*
 * Copies Vector elements in order and left-pads integers with zeros.
 */
package com.renvofen.utilities;

import java.util.Vector;

// Miscellaneous utilities

public class CompatUtil {

    public static void addAll(Vector dst,Vector src) {
        for (int i=0;i<src.size();i++)
            dst.addElement(src.elementAt(i));
    }

    /**
     * intPad(7,2) gives 07; values already long enough, such as 123, come back unchanged.
     */
    public static String intPad(int i,int decimals) {
        
        String res=String.valueOf(i);
        
        while (res.length() < decimals)
            res="0"+res;
        
        return res;
    }

}
