/*
 * Decides whether the runtime user has administrator rights by asking the wizard's security
 * service, and registers that service as required at build time so it can be looked up during
 * evaluation.
 */
package com.installshield.jposbeans.wizard.condition;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.security.SecurityService;

/**
 * Condition that will test to see if the current runtime user is an
 * 	administrator.  May be overridden by setting <I>ignoreCheck</I> to true.
 */

public class AdministratorWizardBeanCondition extends WizardBeanCondition {
	private boolean ignoreCheck = false;

    public boolean getIgnoreCheck() { return ignoreCheck; }
    public void setIgnoreCheck(boolean ignoreCheck) { this.ignoreCheck = ignoreCheck; }

    public String defaultName() {
        return "AdministratorWizardBeanCondition";
    }

    public String describe() {
        return "Runtime user must " + (getEvaluate() == 2 ? "not " : "") +
            "have Administrator privleges";
    }

    protected boolean evaluateTrueCondition() {
    	// With ignoreCheck set, the service is never consulted and the result is true unless
    	// getEvaluate() returns 2.
    	if(ignoreCheck) {
    		if(getEvaluate() != 2)
    			return true;
    		else
    			return false;
    	}
        try {
			SecurityService ss = (SecurityService) getWizardBean().getServices().getService("securityService");
			return ss.isCurrentUserAdmin();
		} catch (ServiceException e) {
			logEvent(this,"err",e);
			// If the security service cannot be obtained, it is logged and the user counts as not
			// an administrator.
			return false;
		}
    }

	public void build(WizardBuilderSupport support) {
		super.build(support);
        // The service name must match the one looked up in evaluateTrueCondition.
        support.putRequiredService("securityService");
	}
}
