package com.renvivan.util2;

import java.nio.charset.Charset;

/**
 * Letters for sorting and indexing place names. Latin text stays as it is; a Chinese character
 * (GB2312 level one) becomes the first letter of its pinyin, found from its GB2312 code.
 */
public class PinyinConverter {
    private static final PinyinConverter INSTANCE = new PinyinConverter();

    // First GB2312 code of each initial letter, in pinyin order (level-one characters end at 0xD7F9)
    private static final int[] GB_START = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] GB_LETTER = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private final Charset gb2312;

    private PinyinConverter() {
        Charset charset = null;
        try {
            charset = Charset.forName("GB2312");
        } catch (Exception e) {
        }
        gb2312 = charset;
    }

    public static PinyinConverter getInstance() {
        return INSTANCE;
    }

    /**
     * The upper-case first letter of the name, or "#" when it does not start with a letter.
     */
    public String getHeadChar(String name) {
        String pinyin = getPinyin(name);
        if (pinyin.length() > 0) {
            char c = Character.toUpperCase(pinyin.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    public String getPinyin(String name) {
        if (name == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                char letter = initialOf(c);
                sb.append(letter != 0 ? letter : c);
            }
        }
        return sb.toString();
    }

    private char initialOf(char c) {
        if (gb2312 == null) return 0;
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        if (bytes.length != 2) return 0;
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < GB_LETTER.length; i++) {
            if (code >= GB_START[i] && code < GB_START[i + 1]) {
                return GB_LETTER[i];
            }
        }
        return 0;
    }
}
