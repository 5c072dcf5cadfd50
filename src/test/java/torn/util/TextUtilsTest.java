/*
 * Checks the TextUtils helpers against fixed inputs: splitting keeps empty fields between and
 * around delimiters, joining takes a char or a string separator, replacement works on
 * non-overlapping matches and rejects an empty pattern, and shortening adds dots only for some
 * limits.
 */
package torn.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class TextUtilsTest {

    /** U2: split/join/replaceAll/shortenText/capitalize. */
    @Test
    public void textJob() {
        String[] parts = TextUtils.split("a,,b", ',');
        assertEquals(Arrays.asList(new String[] {"a", "", "b"}), Arrays.asList(parts));
        assertEquals("a;;b", TextUtils.join(parts, ';'));
        assertEquals("a, , b", TextUtils.join(parts, ", "));
        assertEquals("x-y-z", TextUtils.replaceAll("x..y..z", "..", "-"));
        // The result is exactly 12 characters long: nine kept letters plus the three dots.
        assertEquals("abcdefghi...", TextUtils.shortenText("abcdefghijklmno", 12));
        assertEquals("Word", TextUtils.capitalize("word"));
        try {
            TextUtils.replaceAll("abc", "", "x");
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    /** Delimiter runs at the ends and string delimiters; the short cut without "...". */
    @Test
    public void splitEdgesAndShortCut() {
        assertEquals(Arrays.asList(new String[] {"", "a", ""}), Arrays.asList(TextUtils.split(",a,", ',')));
        assertEquals(Arrays.asList(new String[] {"a", "b", "c"}), Arrays.asList(TextUtils.split("a--b--c", "--")));
        // With a limit of 5 the result is just the first five characters, with no dots.
        assertEquals("abcde", TextUtils.shortenText("abcdefgh", 5));
        // Matches do not overlap: in "aaaaa" the pattern matches at 0 and 2, each match becomes
        // "b", and the last "a" stays.
        assertEquals("bba", TextUtils.replaceAll("aaaaa", "aa", "b"));
        assertEquals("xyz", TextUtils.replaceAll("xyz", "q", "w"));
    }
}
