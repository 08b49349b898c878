// Stand-in for the installer engine: what a bean is given when its installer is built. Resources
// go into the installer's archive folder.
package com.installshield.product;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ProductBuilderSupport {
    private final WizardServices services;

    public ProductBuilderSupport(WizardServices services) {
        this.services = services;
    }

    /**
     * Logs an error when the installer has no service of that name.
     */
    public void putRequiredService(String name) {
        try {
            services.getService(name);
        } catch (ServiceException e) {
            logEvent(this, "err", e.getMessage());
        }
    }

    /**
     * Fails when the class cannot be loaded.
     */
    public void putClass(String className) throws IOException {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IOException("Class not found: " + className);
        }
    }

    public void putResource(InputStream stream, String name) throws IOException {
        Files.copy(stream, new File(services.getArchive(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        stream.close();
    }

    public void logEvent(Object source, String type, Object message) {
        services.logEvent(source, type, message);
    }
}
