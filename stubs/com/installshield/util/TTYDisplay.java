// Stand-in for the installer engine: the console through which an installer without a display
// talks to its user.
package com.installshield.util;

public class TTYDisplay {
    public void initialize() {
        System.out.flush();
    }

    public void showNewline() {
        System.out.println();
    }

    public void showText(String text) {
        System.out.println(text);
    }
}
