package com.callebex.pubsrv;

import java.nio.charset.Charset;

/**
 * Pinyin initials of Chinese text, used to build operation codes from names.
 */
public class Chinesetoen {
    /**
     * GB2312 section/position codes where each initial starts; the first-level Chinese characters
     * of GB2312 (1601-5589) are sorted by pinyin, so a range lookup gives the initial.
     */
    private static final int[] SECPOS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * I, U and V are left out; SECPOS has one more bound than LETTERS, so SECPOS[i + 1] stays in
     * range.
     */
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};
    private static final Charset GB2312 = Charset.forName("GB2312");

    public Chinesetoen() {
    }

    /**
     * Returns the upper-case pinyin initial of every first-level Chinese character of the text;
     * other characters (letters, digits, rarer characters) are kept as they are. Null gives "".
     */
    public String getAllFirstLetter(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(getFirstLetter(str.charAt(i)));
        }
        return sb.toString();
    }

    private char getFirstLetter(char c) {
        // A character GB2312 cannot encode becomes a single replacement byte, so it is kept as it
        // is.
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length < 2) {
            return c;
        }
        // Bytes 0xB0 0xA1 give (176 - 160) * 100 + (161 - 160) = 1601, the first bound in SECPOS.
        int secpos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length; i++) {
            if (secpos >= SECPOS[i] && secpos < SECPOS[i + 1]) {
                return LETTERS[i];
            }
        }
        // Codes below 1601 or from 5590 upward, such as symbols and second-level characters, are
        // kept unchanged.
        return c;
    }
}
