/*
 * Runs a runtime-variable setter product action in a given phase and reads the variable back
 * through the $V resolver. The assertions show that values are set in the install and replace
 * phases but not in uninstall. A value starting with ! is replaced by a shell command's output,
 * and long output is kept whole.
 */
package com.installshield.jposbeans.product.action;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.resolve;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.jposbeans.resolver.RuntimeVariableResolver;
import com.installshield.wizard.Wizard;

import org.junit.Test;

public class RuntimeVariableSetterProductActionTest {
    private Wizard ran(String phase, String pair) throws Exception {
        RuntimeVariableSetterProductAction setter = new RuntimeVariableSetterProductAction();
        // The trailing empty entry must be tolerated alongside the real pair.
        setter.setVariableValuePairs(new String[] { pair, "" });
        Wizard wizard = started(beans(new RuntimeVariableResolver()), setter);
        wizard.run(phase);
        return wizard;
    }

    @Test(timeout = 30000)
    public void variablesAreSetOnlyInTheAllowedPhases() throws Exception {
        assertEquals("install", resolve(ran("install", "PRODUCT_INSTALL=install"), "$V(PRODUCT_INSTALL)"));
        assertEquals("p,o (s)", resolve(ran("replace", "PRODUCT_REPLACE=! echo p,o (s)"), "$V(PRODUCT_REPLACE)"));
        assertTrue(resolve(ran("install", "PRODUCT_MANY=! seq 1 30000"), "$V(PRODUCT_MANY)").endsWith("\n29999\n30000"));
        // In uninstall the variable is never set, so the $V expression stays unresolved and comes
        // back as written.
        assertEquals("$V(PRODUCT_UNINSTALL)", resolve(ran("uninstall", "PRODUCT_UNINSTALL=set"), "$V(PRODUCT_UNINSTALL)"));
    }
}
