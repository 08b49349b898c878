// Stand-in for the installer engine: an installed product as the registry holds it.
package com.installshield.product;

public class SoftwareObject {
    private final SoftwareObjectKey key;
    /** name, displayName, installLocation, productNumber, vendor, vendorWebsite, description, uninstaller */
    private final String[] fields;

    public SoftwareObject(SoftwareObjectKey key, String[] fields) {
        this.key = key;
        this.fields = fields;
    }

    public SoftwareObjectKey getKey() {
        return key;
    }

    public String getName() {
        return fields[0];
    }

    public String getDisplayName() {
        return fields[1];
    }

    public String getInstallLocation() {
        return fields[2];
    }

    public String getProductNumber() {
        return fields[3];
    }

    public String getVendor() {
        return fields[4];
    }

    public String getVendorWebsite() {
        return fields[5];
    }

    public String getDescription() {
        return fields[6];
    }

    public String getUninstaller() {
        return fields[7];
    }
}
