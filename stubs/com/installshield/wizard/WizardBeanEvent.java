// Stand-in for the installer engine: the event a wizard bean is run with.
package com.installshield.wizard;

public class WizardBeanEvent {
    private final Wizard wizard;

    public WizardBeanEvent(Wizard wizard) {
        this.wizard = wizard;
    }

    public WizardUI getUserInterface() {
        return wizard.getUI();
    }
}
