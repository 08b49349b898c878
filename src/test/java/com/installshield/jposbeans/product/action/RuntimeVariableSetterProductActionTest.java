package com.installshield.jposbeans.product.action;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.resolve;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertEquals;

import com.installshield.jposbeans.resolver.RuntimeVariableResolver;
import com.installshield.wizard.Wizard;

import org.junit.Test;

public class RuntimeVariableSetterProductActionTest {
    private Wizard ran(String phase, String pair) throws Exception {
        RuntimeVariableSetterProductAction setter = new RuntimeVariableSetterProductAction();
        setter.setVariableValuePairs(new String[] { pair, "" });
        Wizard wizard = started(beans(new RuntimeVariableResolver()), setter);
        wizard.run(phase);
        return wizard;
    }

    @Test
    public void variablesAreSetOnlyInTheAllowedPhases() throws Exception {
        assertEquals("install", resolve(ran("install", "PRODUCT_INSTALL=install"), "$V(PRODUCT_INSTALL)"));
        assertEquals("pos", resolve(ran("replace", "PRODUCT_REPLACE=! echo pos"), "$V(PRODUCT_REPLACE)"));
        assertEquals("$V(PRODUCT_UNINSTALL)", resolve(ran("uninstall", "PRODUCT_UNINSTALL=set"), "$V(PRODUCT_UNINSTALL)"));
    }
}
