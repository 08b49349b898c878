// Stand-in for the installer engine: the registry of installed software. It reads the registry
// file named by the system property "installer.registry": one software object a line, its fields
// separated by '|':
// uid|major|minor|maintenance|update|name|displayName|installLocation|productNumber|vendor|vendorWebsite|description|uninstaller
// Lines with another number of fields are skipped; with no file the registry is empty.
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class RegistryService {
    private Vector objects = null;

    /**
     * Reads the registry file again.
     */
    public void initializeRegistry() throws ServiceException {
        objects = new Vector();
        String fileName = System.getProperty("installer.registry");
        if (fileName == null || !new File(fileName).exists())
            return;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\\|", -1);
                if (fields.length != 13)
                    continue;
                String[] rest = new String[8];
                System.arraycopy(fields, 5, rest, 0, 8);
                objects.add(new SoftwareObject(new SoftwareObjectKey(fields[0],
                    new SoftwareVersion(fields[1], fields[2], fields[3], fields[4])), rest));
            }
            reader.close();
        } catch (IOException e) {
            throw new ServiceException(6, "Cannot read the registry " + fileName + ": " + e);
        }
    }

    /**
     * The registered software object of that uid with the highest version, or null.
     */
    public SoftwareObject getNewestSoftwareObject(String uid) throws ServiceException {
        if (objects == null)
            initializeRegistry();
        SoftwareObject newest = null;
        for (int i = 0; i < objects.size(); i++) {
            SoftwareObject object = (SoftwareObject) objects.get(i);
            if (object.getKey().getUID().equals(uid)
                && (newest == null || compare(object.getKey().getVersion(), newest.getKey().getVersion()) > 0))
                newest = object;
        }
        return newest;
    }

    /**
     * Compares major, minor, maintenance and update in turn, as numbers; a part that is not a
     * number counts as 0.
     */
    private static int compare(SoftwareVersion a, SoftwareVersion b) {
        String[] x = { a.getMajor(), a.getMinor(), a.getMaintenance(), a.getUpdate() };
        String[] y = { b.getMajor(), b.getMinor(), b.getMaintenance(), b.getUpdate() };
        for (int i = 0; i < x.length; i++) {
            int difference = number(x[i]) - number(y[i]);
            if (difference != 0)
                return difference;
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
