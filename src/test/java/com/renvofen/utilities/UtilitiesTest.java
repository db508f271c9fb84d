/*
 * Checks helpers that no screen test reaches: an encrypt, base64 and decrypt round trip for texts
 * of several lengths, ISO date parsing with an offset, IndexPath equality in a list and a hash
 * set, and analytics page names read from string resources.
 */
package com.renvofen.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvofen.utilities.android.GoogleAnalytics;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The utilities that no screen's test reaches on its own. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void encryptedStringsOfAnyLengthDecryptToThemselves() {
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        StringBuilder longText = new StringBuilder();
        while (longText.length() < 200) {
            longText.append("1700000000000|a long password|");
        }
        // The texts cover 5 bytes, exactly 32 bytes (a multiple of 16), and over 200 bytes
        // spanning many 16-byte blocks.
        for (String text : new String[] {"short", "exactly thirty-two bytes long..!", longText.toString()}) {
            String sent = StringUtil.base64Encode(EncryptUtil.encryptString(text, key, iv));
            assertEquals(text, EncryptUtil.decryptString(sent, key, iv));
        }
    }

    @Test
    public void isoDatesParseToTheirInstant() {
        // The offset is applied: the expected milliseconds are the UTC instant, one hour before
        // the clock time written.
        assertEquals(1394011230000L, ConversionUtil.isoDateStringToDate("2014-03-05T10:20:30+01:00").getTime());
    }

    @Test
    public void equalIndexPathsAreFoundInCollections() {
        assertTrue(Arrays.asList(new IndexPath(1, 2)).contains(new IndexPath(1, 2)));
        // A HashSet finds the equal path only if hashCode agrees with equals.
        assertTrue(new HashSet<IndexPath>(Arrays.asList(new IndexPath(3, 0))).contains(new IndexPath(3, 0)));
    }

    @Test
    public void pageviewNamesComeFromStringResources() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("Catalog", analytics.getPageviewName("app.name"));
    }
}
