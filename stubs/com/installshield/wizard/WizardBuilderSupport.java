// Stand-in for the installer engine: what a wizard bean is given when its installer is built. It
// also records the string resolver methods to register at run time, and whether the build was
// canceled.
package com.installshield.wizard;

import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.service.StringResolverMethodDef;
import com.installshield.wizard.service.WizardServices;

import java.util.Vector;

public class WizardBuilderSupport extends ProductBuilderSupport {
    private final Vector stringResolverMethods = new Vector();
    private boolean buildCanceled = false;

    public WizardBuilderSupport(WizardServices services) {
        super(services);
    }

    public void putStringResolverMethod(StringResolverMethodDef method) {
        stringResolverMethods.add(method);
    }

    public Vector getStringResolverMethods() {
        return stringResolverMethods;
    }

    public void setBuildCanceled(boolean buildCanceled) {
        this.buildCanceled = buildCanceled;
    }

    public boolean isBuildCanceled() {
        return buildCanceled;
    }
}
