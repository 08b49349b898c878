// Stand-in for the installer engine: the record of a string resolver method class that a build
// puts into the installer. The stand-in creates and registers every recorded method when the
// installer starts, whatever its type.
package com.installshield.wizard.service;

public class StringResolverMethodDef {
    private final String className;

    public StringResolverMethodDef(String className, int type) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
