// Stand-in of the server API: the colour codes that the plug-in uses.
package org.bukkit;

public enum ChatColor {
    YELLOW('e'), RED('c'), GREEN('a'), GRAY('7');

    private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                // Unlike Bukkit, the code letter keeps its case here; Bukkit lowercases it.
                chars[i] = '\u00a7';
            }
        }
        return new String(chars);
    }

    public static String stripColor(String text) {
        return text.replaceAll("\u00a7[" + CODES + "]", "");
    }
}
