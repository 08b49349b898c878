// Stand-in for the installer engine: the base of a product action, which the installer builds
// and then runs in the install, replace or uninstall phase.
package com.installshield.product;

import com.installshield.util.StringResolverUtil;
import com.installshield.wizard.service.WizardServices;

import java.net.URL;

public class ProductAction {
    private String beanId = "";
    private ProductComponent parent;

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public ProductComponent getParentComponent() {
        return parent;
    }

    void setParentComponent(ProductComponent parent) {
        this.parent = parent;
    }

    public WizardServices getServices() {
        return parent.getWizard().getServices();
    }

    public String resolveString(String text) {
        return getServices().resolveString(text);
    }

    /**
     * Resolves at build time, leaving the run-time methods for run time.
     */
    public String resolveString(String value, String propertyName, ProductBuilderSupport support) {
        return StringResolverUtil.resolveString(value, propertyName, support, this, getServices());
    }

    public URL getResource(String name) {
        return getServices().getResource(name);
    }

    public void logEvent(Object source, String type, Object message) {
        getServices().logEvent(source, type, message);
    }

    public void build(ProductBuilderSupport support) {
    }

    public void install(ProductActionSupport support) throws ProductException {
    }

    public void replace(ProductAction oldAction, ProductActionSupport support) throws ProductException {
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
    }
}
