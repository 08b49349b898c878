// Stand-in for the installer engine: the wizard beans of an installer, in the order they run.
package com.installshield.wizard;

public class WizardTree {
    protected WizardBean[] beans = new WizardBean[0];

    public WizardBean findWizardBean(String beanId) {
        for (int i = 0; i < beans.length; i++)
            if (beans[i].getBeanId().equals(beanId))
                return beans[i];
        return null;
    }
}
