package com.installshield.jposbeans.resolver;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.registry;
import static com.installshield.jposbeans.Installers.resolve;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertEquals;

import com.installshield.wizard.Wizard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegistryQueryVariableResolverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fieldsOfTheNewestRegisteredObject() throws Exception {
        registry(tmp.getRoot(),
            "com.example.pos|1|2|0|3|pos|POS 1.2|/opt/pos12|P-12|Example|www.example.com|old|uninst",
            "com.example.pos|1|10|0|0|pos|POS 1.10|/opt/pos110|P-110|Example|www.example.com|new|\"_uninst/uninstall.sh\" -silent",
            "com.example.other|9|0|0|0|other|Other|/opt/other|P-9|Other|www.other.com|other|uninst");
        Wizard wizard = started(beans(new RegistryQueryVariableResolver()));

        assertEquals("pos|POS 1.10|/opt/pos110|P-110|Example|www.example.com|new", resolve(wizard,
            "$R(com.example.pos,name)|$R(com.example.pos,displayName)|$R(com.example.pos,installLocation)"
            + "|$R(com.example.pos,productNumber)|$R(com.example.pos,vendor)|$R(com.example.pos,vendorWebsite)"
            + "|$R(com.example.pos,description)"));
        // The quotes and the -silent option are dropped, and the relative path is joined to the
        // install location: /opt/pos110 plus _uninst/uninstall.sh.
        assertEquals("/opt/pos110/_uninst/uninstall.sh", resolve(wizard, "$R(com.example.pos,uninstaller)"));
        assertEquals("[]", resolve(wizard, "[$R(com.example.none,name)]"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aBadFieldThrows() throws Exception {
        // An empty registry is enough here, since the field name is rejected whatever the
        // contents.
        registry(tmp.getRoot());
        Wizard wizard = started(beans(new RegistryQueryVariableResolver()));
        RegistryQueryVariableResolverImpl resolver = new RegistryQueryVariableResolverImpl();
        resolver.initialize(wizard.getServices());
        resolver.invoke(new String[] { "com.example.pos", "version" });
    }
}
