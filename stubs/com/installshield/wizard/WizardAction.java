// Stand-in for the installer engine: a wizard bean that runs without a panel, with the state of
// its operation.
package com.installshield.wizard;

import com.installshield.wizard.service.MutableOperationState;

public class WizardAction extends WizardBean {
    private final MutableOperationState state = new MutableOperationState();

    public MutableOperationState getState() {
        return state;
    }
}
