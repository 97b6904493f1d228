/*
 * Checks DateUtils day arithmetic on both dashed and compact yyyyMMdd input, and the shape
 * LicenseKeyValidator requires of a licence key.
 */
package es.valrarex.printerplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.valrarex.printerplus.a.LicenseKeyValidator;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void addDaysCrossesMonthAndYearInBothForms() {
        assertEquals("2024-02-02", DateUtils.addDays("2024-01-30", 3));
        assertEquals("2025-01-04", DateUtils.addDays("20241230", 5));
        // 2024 is a leap year, so two days after 28 February gives 1 March, not 2 March.
        assertEquals("2024-03-01", DateUtils.addDays("2024-02-28", 2));
    }

    @Test
    public void daysUntilCountsWholeDaysAndNeverGoesNegative() {
        assertEquals(30, DateUtils.daysUntil(DateUtils.addDays(DateUtils.today(), 30)));
        // A date in the past yields 0 rather than a negative count.
        assertEquals(0, DateUtils.daysUntil("2001-01-01"));
    }

    @Test
    public void licenceKeyIsThreeGroupsOfSevenOrTwentyOneCharacters() {
        // Lowercase letters are accepted, so the shape check ignores case.
        assertTrue(LicenseKeyValidator.isValidKey("abc1234-DEF5678-GHI9012"));
        assertTrue(LicenseKeyValidator.isValidKey("ABW3103GUM2767XES9402"));
        // Rejected because the first group has six characters and the last ends with a punctuation
        // mark.
        assertFalse(LicenseKeyValidator.isValidKey("ABC123-DEF5678-GHI9012"));
        assertFalse(LicenseKeyValidator.isValidKey("ABC1234-DEF5678-GHI901!"));
    }
}
