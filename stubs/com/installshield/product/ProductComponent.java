// Stand-in for the installer engine: a product component of an installer's product tree, holding
// its product actions. The installer's first component is its product.
package com.installshield.product;

import com.installshield.wizard.Wizard;

import java.io.File;

public class ProductComponent {
    private Wizard wizard;
    private String beanId = "";
    private String displayName = "";
    private String installLocation = "";
    private SoftwareObjectKey key;
    private ProductAction[] actions = new ProductAction[0];

    public Wizard getWizard() {
        return wizard;
    }

    public void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    /**
     * The install location, resolved and made absolute.
     */
    public String getAbsoluteInstallLocation() {
        return new File(wizard.getServices().resolveString(installLocation)).getAbsolutePath();
    }

    public SoftwareObjectKey getKey() {
        return key;
    }

    public void setKey(SoftwareObjectKey key) {
        this.key = key;
    }

    public ProductAction[] getActions() {
        return actions;
    }

    public void setActions(ProductAction[] actions) {
        this.actions = actions;
        for (int i = 0; i < actions.length; i++)
            actions[i].setParentComponent(this);
    }
}
