package com.fw.basemodules.utils;

public class Scrambler {
    /** XORs each character with level; scrambling the result again with the same level restores it. */
    public static String scramble(String text, int level) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ level);
        }
        return new String(chars);
    }
}
