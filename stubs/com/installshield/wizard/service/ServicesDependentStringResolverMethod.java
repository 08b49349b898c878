// Stand-in for the installer engine: a string resolver method $NAME(args) that an installer
// registers; it is given the installer's services before its first call.
package com.installshield.wizard.service;

public abstract class ServicesDependentStringResolverMethod {
    public abstract void initialize(WizardServices services);

    public abstract String getName();

    public abstract String invoke(String[] args);
}
