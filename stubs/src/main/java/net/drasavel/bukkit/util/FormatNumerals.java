// Library stand-in: number formats.
package net.drasavel.bukkit.util;

public final class FormatNumerals {
    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private FormatNumerals() {
    }

    public static String formatRoman(int number) {
        StringBuilder roman = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            for (; number >= VALUES[i]; number -= VALUES[i]) roman.append(NUMERALS[i]);
        }
        return roman.toString();
    }
}
