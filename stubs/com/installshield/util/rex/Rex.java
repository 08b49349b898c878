// Stand-in for the installer engine: regular expressions, handed on to java.util.regex.
package com.installshield.util.rex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Rex {
    /**
     * True when the whole text matches the regular expression.
     */
    public static boolean matches(String text, String regex) throws RegExprSyntaxException {
        try {
            return Pattern.matches(regex, text);
        } catch (PatternSyntaxException e) {
            throw new RegExprSyntaxException(e.getMessage());
        }
    }
}
