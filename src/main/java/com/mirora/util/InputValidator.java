/*
 * Static string checks built on regular expressions, and each call compiles its pattern again.
 */
package com.mirora.util;

import java.util.regex.Pattern;

public final class InputValidator {
    /**
     * At least one character is needed, so the empty string fails because of the + quantifier.
     */
    public static boolean isLettersOrChinese(String text) {
        return Pattern.compile("^[A-Za-z\\u4e00-\\u9fbf]+$").matcher(text).matches();
    }

    /**
     * Accepts 17 digits plus a final digit, X or x. The final character counts 10 for X, with
     * weight 1. Moving left, the earlier digits get weights 2, 4, 8, 5, 10 and so on. The string
     * is valid when the weighted sum is 1 modulo 11.
     */
    public static boolean isValidIdCard(String idCard) {
        if (!Pattern.compile("^\\d{17}[0-9Xx]$").matcher(idCard).matches()) {
            return false;
        }
        int sum;
        char lastChar = idCard.charAt(17);
        if (lastChar == 'X' || lastChar == 'x') {
            sum = 10;
        } else {
            sum = idCard.charAt(17) - 48;
        }
        // weights are powers of 2 modulo 11, counted from the digit before the check character
        int weight = 1;
        for (int i = 16; i >= 0; i--) {
            weight *= 2;
            if (weight >= 11) {
                weight -= 11;
            }
            sum += (idCard.charAt(i) - 48) * weight;
        }
        while (sum >= 11) {
            sum -= 11;
        }
        return sum == 1;
    }
}
