// Stand-in for the installer engine: the version of a product.
package com.installshield.product;

public class SoftwareVersion {
    private final String major;
    private final String minor;
    private final String maintenance;
    private final String update;

    public SoftwareVersion(String major, String minor, String maintenance, String update) {
        this.major = major;
        this.minor = minor;
        this.maintenance = maintenance;
        this.update = update;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    public String getMaintenance() {
        return maintenance;
    }

    public String getUpdate() {
        return update;
    }

    /**
     * The parts from the most to the least significant, joined by dots: "1.2.0.3".
     */
    public String getFormatted() {
        return major + "." + minor + "." + maintenance + "." + update;
    }
}
