// Stand-in for the installer engine: what a running installer offers its beans. It holds the
// services by name, resolves strings, hands back the resources archived at build time, reads the
// wizard values, logs to standard output and asks the user through modal dialogs.
package com.installshield.wizard.service;

import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.FileUtils;
import com.installshield.util.StringResolver;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public class WizardServices {
    private final Wizard wizard;
    private final Hashtable services = new Hashtable();
    /** The installer's archive folder, made when the first resource is put in. */
    private File archive;

    public WizardServices(Wizard wizard) {
        this.wizard = wizard;
        services.put("fileService", new FileService());
        services.put("productService", new ProductService(wizard));
        services.put("registryService", new RegistryService());
        services.put("securityService", new SecurityService());
        services.put("systemUtilService", new SystemUtilService());
    }

    public Wizard getWizard() {
        return wizard;
    }

    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null)
            throw new ServiceException(1, "No service named " + name);
        return service;
    }

    public void putService(String name, Object service) {
        services.put(name, service);
    }

    public String resolveString(String text) {
        return new StringResolver(this, true).resolve(text);
    }

    public File getArchive() throws IOException {
        if (archive == null)
            archive = new File(FileUtils.createTempDir());
        return archive;
    }

    /**
     * The URL of the resource archived under this name, or null when there is none.
     */
    public URL getResource(String name) {
        try {
            File file = new File(archive, name);
            return archive != null && file.isFile() ? file.toURI().toURL() : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public Object getValue(String name) {
        return wizard.getValues().get(name);
    }

    /**
     * Shows the message in a modal dialog and returns the button pressed, or the default when the
     * dialog is closed without one.
     */
    public String getUserInput(String title, String message, String[] buttons, String defaultButton) throws ServiceException {
        MessageDialog dialog = new MessageDialog(((AWTWizardUI) wizard.getUI()).getFrame(), message, title, buttons);
        dialog.setVisible(true);
        return dialog.getChoice() == null ? defaultButton : dialog.getChoice();
    }

    public void logEvent(Object source, String type, Object message) {
        System.out.println("[" + type + "] " + (source == null ? "" : source.getClass().getName() + ": ") + message);
    }
}
