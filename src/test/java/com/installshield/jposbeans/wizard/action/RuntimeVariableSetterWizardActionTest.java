package com.installshield.jposbeans.wizard.action;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.resolve;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertEquals;

import com.installshield.jposbeans.resolver.RuntimeVariableResolver;
import com.installshield.wizard.Wizard;

import org.junit.Test;

public class RuntimeVariableSetterWizardActionTest {
    @Test
    public void pairsBecomeVariablesAndCommandsGiveTheirOutput() throws Exception {
        RuntimeVariableSetterWizardAction setter = new RuntimeVariableSetterWizardAction();
        setter.setVariableValuePairs(new String[] { "SETTER_PLAIN=/opt/pos", "  ", "SETTER_SPACED = two words", "SETTER_COMMAND=! echo from-command" });
        Wizard wizard = started(beans(new RuntimeVariableResolver(), setter));
        wizard.run("install");

        assertEquals("/opt/pos|two|from-command", resolve(wizard, "$V(SETTER_PLAIN)|$V(SETTER_SPACED)|$V(SETTER_COMMAND)"));
    }
}
