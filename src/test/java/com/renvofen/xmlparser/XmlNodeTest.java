/*
 * Parses XML strings and streams into XmlNodeBase trees and checks names, typed attributes,
 * subnode order and levels, entity-decoded bodies, deep copies and inserted nodes, and how
 * NetworkXmlRequest turns a response envelope into a ServerError. The last test parses on its own
 * thread, so a parse that never returns fails the test instead of stalling the run.
 */
package com.renvofen.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parser that reads every server answer, and the error envelope read from its result. */
@RunWith(RobolectricTestRunner.class)
public class XmlNodeTest {

    private static ByteArrayInputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes());
    }

    @Test
    public void parsesAttributesSubnodesAndBodies() {
        new XmlNode(); // registers the parser, as the app does before its first request
        XmlNodeBase root = XmlNodeBase.createXmlNodeStatic(new InputStreamReader(stream(
                "<?xml version=\"1.0\"?>\n<response status=\"ok\" count=\"0x10\" paid=\"TRUE\" new=\"yes\">\n"
                + "  <ad id=\"7\"><title>\n  Red &amp; blue &lt;bike&gt;  \n</title><price value=\"x\"/></ad>\n"
                + "  <ad id=\"8\"/>\n</response>")));

        assertTrue(root.isNodeComplete());
        assertEquals("response", root.getName());
        // The 0x prefix is read as hexadecimal, so 0x10 gives 16.
        assertEquals(16, root.getAttributeAsInt("count"));
        assertTrue(root.getAttributeAsBool("paid"));
        // TRUE counts as true regardless of case, but yes does not.
        assertFalse(root.getAttributeAsBool("new"));
        // Only the two ad elements count; whitespace between them adds no subnode.
        assertEquals(2, root.getSubnodeCount());
        assertNull(root.getBody());

        XmlNodeBase ad = root.getSubnodeByName("ad");
        assertEquals(7, ad.getAttributeAsInt("id"));
        assertSame(root, ad.getParent());
        XmlNodeBase title = ad.getSubnodeByName("title");
        // Entities are decoded and the surrounding newlines and spaces trimmed.
        assertEquals("Red & blue <bike>", title.getBody());
        // Levels count from the root at 0: response 0, ad 1, title 2.
        assertEquals(2, title.getLevel());
        assertEquals(-5, ad.getSubnodeByName("price").getAttributeAsIntDef("value", -5));
        assertEquals(1, root.getSubnodeByName("ad", 1));
        assertEquals("8", root.getSubnode(1).getAttribute("id"));
        assertNull(root.getSubnodeByName("missing"));
    }

    @Test
    public void failEnvelopeBecomesServerErrorAndOkGivesNone() {
        NetworkXmlRequest failed = new NetworkXmlRequest("http://127.0.0.1/", null);
        // FAIL in capitals is still read as a failed status.
        failed.getDataFromInputStream(stream("<response status=\"FAIL\"><error code=\"403\" method=\"ad_save\""
                + " remote_address=\"10.0.0.2\"> Not logged in </error></response>"));
        ServerError error = failed.errors();
        assertEquals(403, error.code);
        assertEquals("ad_save", error.method);
        assertEquals("10.0.0.2", error.remoteAddress);
        assertEquals("Not logged in", error.details);

        NetworkXmlRequest ok = new NetworkXmlRequest("http://127.0.0.1/", null);
        // Under an ok status an error element gives no ServerError.
        ok.getDataFromInputStream(stream("<response status=\"ok\"><error code=\"1\"/></response>"));
        assertNull(ok.errors());
    }

    @Test
    public void subnodesCountTheirLevelFromTheirParent() {
        new XmlNode();
        XmlNodeBase root = XmlNodeBase.createXmlNodeStatic("<a><b><c><d/></c></b></a>");
        XmlNodeBase copy = root.deepcopy();
        assertEquals(3, copy.getSubnode(0).getSubnode(0).getSubnode(0).getLevel());

        XmlNodeBase inserted = XmlNodeBase.createXmlNodeWithName("e");
        // The insert returns index 0, and the node takes the level below b's level 1.
        assertEquals(0, root.getSubnode(0).insertSubnode(inserted, 0));
        assertEquals(2, inserted.getLevel());
    }

    @Test
    public void documentWithoutElementEndsIncomplete() throws Exception {
        new XmlNode();
        XmlNodeBase[] parsed = new XmlNodeBase[1];
        // A daemon thread with a 10-second join keeps a parse that hangs from blocking the JVM's
        // exit.
        Thread parse = new Thread(() -> parsed[0] = XmlNodeBase.createXmlNodeStatic(
                new InputStreamReader(stream("<?xml version=\"1.0\"?>\n"))));
        parse.setDaemon(true);
        parse.start();
        parse.join(10000);
        assertFalse("the parse of an empty answer never ends", parse.isAlive());
        assertFalse(parsed[0].isNodeComplete());
        assertNull(parsed[0].getName());
    }
}
