/*
 * Unit checks of the builder's entity classes, each built from XML parsed through the node helper
 * the same way server answers are parsed. The world tests load manufacturer, region and
 * calling-code lists and look codes up in them. The field tests cover option counts, date
 * components taken from a format, price labels and phone labels.
 */
package com.renvofen.builder.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvofen.builder.dao.Country;
import com.renvofen.xmlparser.XmlNode;
import com.renvofen.xmlparser.XmlNodeBase;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The form entities and the world, each built from a server node as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class EntitiesTest {

    /**
     * Wraps the string's bytes in a reader for the static factory; getBytes uses the platform's
     * default charset, which is enough for the ASCII fixtures used here.
     */
    private static XmlNodeBase node(String xml) {
        new XmlNode(); // registers the parser, as the app does before its first request
        return XmlNodeBase.createXmlNodeStatic(new InputStreamReader(new ByteArrayInputStream(xml.getBytes())));
    }

    @Test
    public void worldLookupsGiveNothingForCodesNotLoaded() {
        World world = new World();
        world.setManufacturersFromXmlNode(node("<manufacturers><manufacturer code=\"m1\" categories=\"1\">Bavaria"
                + "</manufacturer><manufacturer code=\"m2\" categories=\"1\">Hanse</manufacturer></manufacturers>"));
        world.setRegionsFromXmlNode(node("<regions><country code=\"CH\"><region id=\"r1\" name=\"Lake Zurich\"/>"
                + "</country><country code=\"DE\"><region id=\"r4\" name=\"Lake Constance\"/></country></regions>"));

        assertEquals("m1", world.getManufacturer("m1").manufacturerID);
        // Unknown codes give null rather than throwing, for manufacturers and regions alike.
        assertNull(world.getManufacturer("m9"));
        assertEquals("DE", world.getCountryForRegion("r4").countryCode);
        assertNull(world.getCountryForRegion("r9"));
    }

    @Test
    public void optionCountsAreZeroWithoutASelection() {
        FieldOptions field = new FieldOptions(node("<field id=\"extras\" type=\"options\"><options>"
                + "<option value=\"a\">A</option><optiongroup label=\"G\"><option value=\"b\">B</option></optiongroup>"
                + "</options></field>"));
        // Index 1 is the group G, whose single option b sits below the top-level option a.
        OptionGroup group = (OptionGroup) field.getOptions().get(1);

        assertEquals(0, field.numberOfSelectedOptions());
        assertEquals(0, group.numberOfSelectedOptions());
        // A comma-separated value selects a and b; the field's count of 2 includes b although it
        // sits inside the group.
        field.setValue("a,b");
        assertEquals(2, field.numberOfSelectedOptions());
    }

    @Test
    public void timeFormatSetsHourAndMinutesOnly() {
        FieldDate field = new FieldDate(node("<field id=\"time\" type=\"date\" format=\"HH:mm\"/>"));

        // Masking with month and day must give 0, because an HH:mm format sets only time bits such
        // as minutes.
        assertEquals(0, field.components & (FieldDate.EDateComponentMonth | FieldDate.EDateComponentDay));
        assertEquals(FieldDate.EDateComponentMinutes, field.components & FieldDate.EDateComponentMinutes);
    }

    @Test
    public void priceWithoutCurrencyKeepsItsAmount() {
        // The expected label is the default locale's integer grouping of 30000, for example 30,000
        // in an English locale, so the check holds under any locale.
        String plain = NumberFormat.getIntegerInstance().format(30000);
        FieldPrice field = new FieldPrice(node("<field id=\"price\" type=\"price\" currency=\"CHF\">25000</field>"));
        field.setValue("30000");
        assertEquals("30000", field.amount());
        // Even with a currency attribute the label equals the plain grouped number, while amount()
        // keeps the raw digits.
        assertEquals(plain, field.valueLabel());

        FieldPrice noCurrency = new FieldPrice(node("<field id=\"price\" type=\"price\">30000</field>"));
        assertEquals("30000", noCurrency.value());
        assertEquals(plain, noCurrency.valueLabel());
    }

    @Test
    public void phoneWithUnknownCountryKeepsTheNumberAlone() {
        World world = new World();
        world.setCallingCodesFromXmlNode(node("<countries><country code=\"CH\" callingcode=\"41\"/></countries>"));
        // The override lets the field resolve codes from this test's world instead of an app
        // delegate.
        FieldPhone field = new FieldPhone(node("<field id=\"phone\" type=\"phone\"/>")) {
            @Override
            public Country getCountry(String countryCode) {
                return world.getCountry(countryCode); // as the app delegate looks it up
            }
        };

        // The two leading letters are the country code: CH maps to calling code 41, which gives
        // +41, a space, and then the rest.
        field.setValue("CH791234567");
        assertEquals("+41 791234567", field.valueLabel());
        // XX is not loaded, so the prefix is dropped from both the stored value and the label.
        field.setValue("XX791234567");
        assertEquals("791234567", field.value());
        assertEquals("791234567", field.valueLabel());
    }
}
