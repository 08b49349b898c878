package com.installshield.jposbeans.wizard.panel;

import com.installshield.jposbeans.resolver.RuntimeVariableResolverImpl;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.GenericUserInputPanel;

/**
 * This panel registers itself with RuntimeVariableResolverImpl as the
 * storage for runtime variables of the installer. It has no UI of its own.
 */
public class RuntimeVariableWizardStorageWizardPanel extends GenericUserInputPanel {

	protected void initialize(){
		super.initialize();
		// Registers during initialization, so the resolver has this bean before any panel would be
		// shown.
		entered(null);
	}

	/**
	 * Registers this panel with the resolver; the panel is never shown.
	 */
	public boolean entered(WizardBeanEvent evt){
		RuntimeVariableResolverImpl.setWizardBean(this);
		// Returning false keeps the panel from being displayed.
		return false;
	}

	protected void createUI(WizardBeanEvent evt){
	}
}
