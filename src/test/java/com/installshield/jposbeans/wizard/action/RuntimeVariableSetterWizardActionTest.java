/*
 * Checks the wizard-action setter, which turns each name=value pair into a runtime variable at
 * install. Blank entries are skipped, and spaces around the name and = are dropped. A plain value
 * keeps only its first word, so "two words" becomes two. A value starting with ! takes the
 * command's output, commas and parentheses included, and long output must arrive whole.
 */
package com.installshield.jposbeans.wizard.action;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.resolve;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.jposbeans.resolver.RuntimeVariableResolver;
import com.installshield.wizard.Wizard;

import org.junit.Test;

public class RuntimeVariableSetterWizardActionTest {
    @Test(timeout = 30000)
    public void pairsBecomeVariablesAndCommandsGiveTheirOutput() throws Exception {
        RuntimeVariableSetterWizardAction setter = new RuntimeVariableSetterWizardAction();
        setter.setVariableValuePairs(new String[] { "SETTER_PLAIN=/opt/pos", "  ", "SETTER_SPACED = two words", "SETTER_COMMAND=! echo from-command",
            "SETTER_PARENS=! echo a,b (c)", "SETTER_MANY=! seq 1 30000" });
        Wizard wizard = started(beans(new RuntimeVariableResolver(), setter));
        wizard.run("install");

        assertEquals("/opt/pos|two|from-command|a,b (c)", resolve(wizard, "$V(SETTER_PLAIN)|$V(SETTER_SPACED)|$V(SETTER_COMMAND)|$V(SETTER_PARENS)"));
        // The end of the 30000-line output shows nothing was lost, and the final newline is
        // dropped.
        assertTrue(resolve(wizard, "$V(SETTER_MANY)").endsWith("\n29999\n30000"));
    }
}
