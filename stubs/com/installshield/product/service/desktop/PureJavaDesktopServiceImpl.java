// Stand-in for the installer engine: the base of a desktop service. When an installer that holds
// one starts, it asks getSystemCompatibility() (0: not on this system); a compatible service gets
// the installer's services, then initialized() is called.
package com.installshield.product.service.desktop;

import com.installshield.wizard.service.WizardServices;

public abstract class PureJavaDesktopServiceImpl {
    private WizardServices services = null;

    public PureJavaDesktopServiceImpl() {
    }

    public abstract int getSystemCompatibility();

    /**
     * The engine's call once the service is found compatible.
     */
    public void initialize(WizardServices services) {
        this.services = services;
        initialized();
    }

    protected void initialized() {
    }

    public WizardServices getServices() {
        return services;
    }

    public void logEvent(Object source, String type, Object message) {
        services.logEvent(source, type, message);
    }
}
