// Stand-in for the installer engine: the base of the wizard panels. A panel is initialized when
// its installer starts; in the walk its UI is created, and when it is entered it is shown until
// queryExit lets the user leave it. It shows its description above its content.
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Panel;

public class ExtendedWizardPanel extends WizardBean {
    private final Panel contentPane = new Panel(new BorderLayout());
    private String description = "";
    private String displayName = "";

    /**
     * The engine's call when the installer starts.
     */
    public void initializePanel() {
        initialize();
    }

    /**
     * The engine's call in the walk: creates the UI; true when the panel is to be shown.
     */
    public boolean enterPanel(WizardBeanEvent event) {
        createUI(event);
        return entered(event);
    }

    protected void initialize() {
    }

    protected void createUI(WizardBeanEvent event) {
        if (!description.equals(""))
            getContentPane().add(new Label(resolveString(description)), BorderLayout.NORTH);
    }

    public boolean entered(WizardBeanEvent event) {
        return true;
    }

    public boolean queryExit(WizardBeanEvent event) {
        return true;
    }

    public Container getContentPane() {
        return contentPane;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Object getService(String name) throws ServiceException {
        return getServices().getService(name);
    }

    /**
     * True when there is no display to show the panel on.
     */
    public boolean isConsoleInteraction() {
        return GraphicsEnvironment.isHeadless();
    }

    /**
     * What an options file template holds where the user is to write a value.
     */
    public String getOptionsFileTemplateValueStr() {
        return "<value>";
    }
}
