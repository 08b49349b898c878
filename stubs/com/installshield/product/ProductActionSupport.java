// Stand-in for the installer engine: what a product action is given in its phase.
package com.installshield.product;

import com.installshield.wizard.service.MutableOperationState;

public class ProductActionSupport {
    private final MutableOperationState state = new MutableOperationState();

    public MutableOperationState getOperationState() {
        return state;
    }
}
