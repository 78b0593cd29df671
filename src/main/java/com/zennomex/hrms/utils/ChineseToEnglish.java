package com.zennomex.hrms.utils;

import java.nio.charset.Charset;

/** Pinyin initials of Chinese text, from the GB2312 order of the common characters. */
public class ChineseToEnglish {
    private static final Charset GB2312 = Charset.forName("GB2312");
    /** The first GB2312 area-position code of each initial's block, and one past the last block. */
    private static final int[] BLOCK_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] INITIAL = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /** The character's code: itself for ASCII, else its two GB2312 bytes as one number (0 when it has none). */
    public static int getCnAscii(char c) {
        if (c < 128) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return 0;
        }
        return (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
    }

    /** Each character's pinyin initial (lower case); other characters are kept as they are. */
    public static String getFirstSpell(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            out.append(initialOf(c));
        }
        return out.toString();
    }

    private static char initialOf(char c) {
        int code = getCnAscii(c);
        if (code < 256) {
            return c;
        }
        int position = ((code >> 8) - 160) * 100 + (code & 0xff) - 160;
        for (int i = 0; i < INITIAL.length; i++) {
            if (position >= BLOCK_START[i] && position < BLOCK_START[i + 1]) {
                return INITIAL[i];
            }
        }
        return c;
    }
}
