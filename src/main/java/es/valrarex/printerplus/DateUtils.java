/*
 * Date helpers built on java.util.Calendar in the device's default time zone, producing YYYY-MM-DD
 * or YYYY-MM-DD HH:MM:SS strings with Locale.US digits. Input dates are first reduced to digits by
 * stripSeparators, then read by position as year (4 digits), month (2) and day (2), so
 * "2025-12-31" and "20251231" parse the same way. daysUntil and addDays set only the date fields
 * on a fresh Calendar, so the current time of day carries into their arithmetic.
 */
package es.valrarex.printerplus;

import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    /**
     * Retorna dias até a data informada (mínimo 0).
     * Aceita string com máscara (2025-12-31) ou sem máscara (20251231).
     */
    public static int daysUntil(String exp) {
        String dateStrDigits = stripSeparators(exp);

        Calendar today = Calendar.getInstance();
        Calendar expire = Calendar.getInstance();

        // Needs at least eight characters after stripping; fewer throw
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        int y = Integer.parseInt(dateStrDigits.substring(0, 4));
        // Calendar months are zero-based, so "12" becomes 11.
        int m = Integer.parseInt(dateStrDigits.substring(4, 6)) - 1;
        int d = Integer.parseInt(dateStrDigits.substring(6, 8));

        expire.set(Calendar.YEAR, y);
        expire.set(Calendar.MONTH, m);
        expire.set(Calendar.DAY_OF_MONTH, d);

        // Both Calendars hold the same time of day, so integer division counts whole days:
        // tomorrow's date gives 86,400,000 ms, which is 1 day, and today's date gives 0.
        long diff = expire.getTimeInMillis() - today.getTimeInMillis();
        int days = (int) (diff / (1000L * 60 * 60 * 24));

        // Past dates return 0 rather than a negative count.
        if (days < 0) days = 0;
        return days;
    }

    /**
     * Retorna data atual no padrão YYYY-MM-DD.
     */
    public static String today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return String.format(java.util.Locale.US, "%04d-%02d-%02d",
                c.get(java.util.Calendar.YEAR),
                c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH)
        );
    }

    /**
     * Soma dias ao initialDate e retorna no padrão YYYY-MM-DD.
     * Aceita string com máscara ou sem máscara.
     */
    public static String addDays(String initialDate, int daysToAdd) {
        String dateStrDigits = stripSeparators(initialDate);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(dateStrDigits.substring(0, 4)));
        cal.set(Calendar.MONTH, Integer.parseInt(dateStrDigits.substring(4, 6)) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateStrDigits.substring(6, 8)));

        // Adds a fixed 86,400,000 ms per day, e.g. "2025-12-31" plus 1 gives "2026-01-01"; the 24L
        // literal makes the product a long, so large day counts do not overflow int.
        long newTime = cal.getTimeInMillis() + (daysToAdd * 24L * 60 * 60 * 1000);
        Calendar newCal = Calendar.getInstance();
        newCal.setTimeInMillis(newTime);

        return formatDate(newCal);
    }

    /**
     * Calendar stores months zero-based, hence the +1 when formatting.
     */
    public static String formatDate(Calendar cal) {
        return String.format(Locale.US, "%04d-%02d-%02d",
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH)
        );
    }

    /**
     * Timestamp atual no formato "YYYY-MM-DD HH:MM:SS".
     */
    public static String nowTimestamp() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return String.format(java.util.Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
                c.get(java.util.Calendar.YEAR),
                c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH),
                c.get(java.util.Calendar.HOUR_OF_DAY),
                c.get(java.util.Calendar.MINUTE),
                c.get(java.util.Calendar.SECOND)
        );
    }

    /**
     * Remove os separadores "-", ":" e espaços.
     */
    private static String stripSeparators(String s) {
        return s.replace("-", "").replace(":", "").replace(" ", "");
    }

    /**
     * Timestamp atual em milissegundos.
     */
    public static long currentTimeMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return c.getTimeInMillis();
    }

}
