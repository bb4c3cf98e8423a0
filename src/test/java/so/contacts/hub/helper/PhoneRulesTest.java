/*
 * Pins ContactsUtils' number formatting, mobile check and number hash, and AreaCodeManager's
 * lookups, each with fixed inputs and expected outputs. The hash is checked against
 * java.util.zip.CRC32 computed in the test, not a hard-coded value, and because phoneCrc32 formats
 * its input first, two spellings of one number must hash alike. Location lookups use the
 * application context from Robolectric to read the table shipped with the app.
 */
package so.contacts.hub.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone rules the dialer, the searches and the call log rest on: one form for a number however
 * it was written, which numbers are mobiles, the number hash, and where a mobile number is from.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRulesTest {

    @Test
    public void numbersWrittenDifferentlyGetOneForm() {
        assertEquals("13800138000", ContactsUtils.formatPhoneNumber("+86 138 0013 8000"));
        assertEquals("13800138000", ContactsUtils.formatPhoneNumber("008613800138000"));
        assertEquals("13800138000", ContactsUtils.formatPhoneNumber("8613800138000"));
        assertEquals("13800138000", ContactsUtils.formatPhoneNumber("1795113800138000")); // IP-dial prefix
        assertEquals("01087654321", ContactsUtils.formatPhoneNumber("010-87654321"));
        // Empty input yields null, not an empty string.
        assertNull(ContactsUtils.formatPhoneNumber(""));
        // only the leading prefix goes, not the same digits further on in the number
        assertEquals("12125550012", ContactsUtils.formatPhoneNumber("0012125550012"));
        assertEquals("13817951000", ContactsUtils.formatPhoneNumber("1795113817951000"));
        // Example: "008613800860086" loses only the leading "0086", leaving "13800860086" with its
        // inner "0086" intact.
        assertEquals("13800860086", ContactsUtils.formatPhoneNumber("008613800860086"));
        // the call log groups calls under this form
        assertEquals("13800138000", ContactsUtils.normalizePhoneNumber("+86 138-0013-8000"));
        assertEquals("12125550012", ContactsUtils.normalizePhoneNumber("0012125550012"));
    }

    @Test
    public void mobileNumbersAndHash() {
        assertTrue(ContactsUtils.isMobileNumber("138-0013-8000"));
        assertTrue(ContactsUtils.isMobileNumber("14712345678"));
        assertTrue(ContactsUtils.isMobileNumber("15912345678"));
        assertTrue(ContactsUtils.isMobileNumber("18612345678"));
        assertTrue(ContactsUtils.isMobileNumber("+8613800138000")); // country code cut off
        // A 170 prefix, ten digits or a landline are not mobiles, and null gives false rather than
        // an exception.
        assertFalse(ContactsUtils.isMobileNumber("17012345678"));
        assertFalse(ContactsUtils.isMobileNumber("1381234567"));
        assertFalse(ContactsUtils.isMobileNumber("01087654321"));
        assertFalse(ContactsUtils.isMobileNumber(null));

        CRC32 crc = new CRC32();
        crc.update("13800138000".getBytes());
        // getValue is the unsigned 32-bit checksum, written as a decimal string.
        String expected = String.valueOf(crc.getValue());
        assertEquals(expected, ContactsUtils.phoneCrc32("13800138000"));
        assertEquals(expected, ContactsUtils.phoneCrc32("+86 138 0013 8000"));
        assertNull(ContactsUtils.phoneCrc32(null));
    }

    @Test
    public void mobileNumbersArePlacedFromTheShippedPrefixTable() {
        AreaCodeManager areas = AreaCodeManager.getInstance();
        assertEquals("北京 北京", areas.getLocation("+86 138 0013 8000", RuntimeEnvironment.getApplication()));
        assertEquals("010", areas.getAreaName("13800138000"));
        assertEquals("江苏 常州", areas.getLocation("13912345678", RuntimeEnvironment.getApplication()));
        // An empty area name for a number whose location is known shows that getAreaName and
        // getLocation answer differently.
        assertEquals("", areas.getAreaName("13912345678"));
    }
}
