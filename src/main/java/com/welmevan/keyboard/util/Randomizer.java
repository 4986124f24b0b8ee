/*
 * Builds a random string of the requested length by drawing each character independently from a
 * fixed 64-character set; a length of zero gives an empty string.
 */
package com.welmevan.keyboard.util;

import java.util.Random;

public class Randomizer {

    /**
     * The dot appears twice, so each draw lands on it with probability 2/64, against 1/64 for each
     * letter or digit.
     */
    private static final String ALLOWED_CHARACTERS = "QWERTYUIOPASDFGHJKLZXCVBNM.0123456789" +
            ".qwertyuiopasdfghjklzxcvbnm";

    public static String generateRandomString(int charsLength) {
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder(charsLength);
        for (int i = 0; i < charsLength; i++) {
            stringBuilder.append(ALLOWED_CHARACTERS
                    .charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return stringBuilder.toString();
    }
}
