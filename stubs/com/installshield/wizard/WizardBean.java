// Stand-in for the installer engine: the base of the wizard beans (actions and panels). A bean
// has a bean id and the conditions under which it runs.
package com.installshield.wizard;

import com.installshield.util.StringResolverUtil;
import com.installshield.wizard.service.WizardServices;

import java.net.URL;

public class WizardBean {
    private Wizard wizard;
    private String beanId = "";
    private WizardBeanCondition[] conditions = new WizardBeanCondition[0];

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public WizardBeanCondition[] getConditions() {
        return conditions;
    }

    public void setConditions(WizardBeanCondition[] conditions) {
        this.conditions = conditions;
        for (int i = 0; i < conditions.length; i++)
            conditions[i].setWizardBean(this);
    }

    public Wizard getWizard() {
        return wizard;
    }

    void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public WizardTree getWizardTree() {
        return wizard;
    }

    public WizardServices getServices() {
        return wizard.getServices();
    }

    public String resolveString(String text) {
        return getServices().resolveString(text);
    }

    /**
     * Resolves at build time, leaving the run-time methods for run time.
     */
    public String resolveString(String value, String propertyName, WizardBuilderSupport support) {
        return StringResolverUtil.resolveString(value, propertyName, support, this, getServices());
    }

    public URL getResource(String name) {
        return getServices().getResource(name);
    }

    public void logEvent(Object source, String type, Object message) {
        getServices().logEvent(source, type, message);
    }

    public void build(WizardBuilderSupport support) {
    }

    public void execute(WizardBeanEvent event) {
    }
}
