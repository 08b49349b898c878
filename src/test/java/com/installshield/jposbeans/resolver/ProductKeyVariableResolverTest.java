/*
 * Checks the $K resolver, which reads fields of a named product bean's key. With the version built
 * from 1, 2, 0, 3, the fields come back as major 1, minor 2, update 3 and maintenance 0, with
 * formatted 1.2.0.3. So update is the constructor's fourth part and maintenance its third. An
 * unknown bean resolves to empty text. One argument, three arguments or a field name in the wrong
 * case throws IllegalArgumentException.
 */
package com.installshield.jposbeans.resolver;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.resolve;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertEquals;

import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.Wizard;

import org.junit.Test;

public class ProductKeyVariableResolverTest {
    @Test
    public void fieldsOfTheNamedProductBeansKey() throws Exception {
        Wizard wizard = started(beans(new ProductKeyVariableResolver()));
        // The key is set after start, so the resolver must read it when invoked rather than when
        // the wizard starts.
        wizard.getProducts()[0].setKey(new SoftwareObjectKey("com.example.pos", new SoftwareVersion("1", "2", "0", "3")));

        assertEquals("com.example.pos 1 2 3 0 1.2.0.3", resolve(wizard,
            "$K(product,uid) $K(product,major) $K(product,minor) $K(product,update) $K(product,maintenance) $K(product,formatted)"));
        assertEquals("[]", resolve(wizard, "[$K(no-such-bean,uid)]"));
    }

    @Test
    public void aWrongArgumentCountOrFieldThrows() throws Exception {
        Wizard wizard = started(beans(new ProductKeyVariableResolver()));
        wizard.getProducts()[0].setKey(new SoftwareObjectKey("com.example.pos", new SoftwareVersion("1", "2", "0", "3")));
        // The implementation is called directly so the argument checks run without the expression
        // parser, and initialize has to get the services first.
        ProductKeyVariableResolverImpl resolver = new ProductKeyVariableResolverImpl();
        resolver.initialize(wizard.getServices());
        String[][] calls = { { "product" }, { "product", "uid", "major" }, { "product", "UID" } };
        for (String[] args : calls) {
            try {
                resolver.invoke(args);
                // Reached only when invoke returns normally, which turns a missing exception into
                // a failure.
                throw new AssertionError("no exception for " + String.join(",", args));
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
