// Stand-in for the installer engine: the attributes of a file, as its permission bits (0755).
package com.installshield.util;

public class FileAttributes {
    private final int mode;

    public FileAttributes(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
