// Stand-in for the installer engine: the disk space an action needs, by install location.
package com.installshield.product;

import java.util.Hashtable;

public class RequiredBytesTable {
    private final Hashtable bytes = new Hashtable();

    public void addBytes(String location, long count) {
        Long before = (Long) bytes.get(location);
        bytes.put(location, new Long((before == null ? 0 : before.longValue()) + count));
    }
}
