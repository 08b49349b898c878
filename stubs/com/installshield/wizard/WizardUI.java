// Stand-in for the installer engine: the user interface that shows an installer's panels.
package com.installshield.wizard;

import com.installshield.wizardx.panels.ExtendedWizardPanel;

public interface WizardUI {
    /**
     * Shows the panel until the user moves on and the panel lets him.
     */
    void show(ExtendedWizardPanel panel, WizardBeanEvent event);
}
