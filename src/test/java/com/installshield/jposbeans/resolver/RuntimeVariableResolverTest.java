/*
 * Exercises the $V runtime-variable resolver. It covers the set and get forms, resolving stored
 * values again on read, argument checks, copying sets into a storage panel's input field, and
 * saving the variable table to a file. Variables and the storage bean are reached through static
 * methods of the implementation class, so state outlives a single wizard. The After hook clears
 * the remembered storage bean so one test's panel does not receive another test's sets.
 */
package com.installshield.jposbeans.resolver;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.printed;
import static com.installshield.jposbeans.Installers.resolve;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.jposbeans.product.action.RuntimeVariableLoadProductAction;
import com.installshield.jposbeans.wizard.panel.RuntimeVariableWizardStorageWizardPanel;
import com.installshield.wizard.Wizard;
import com.installshield.wizardx.panels.GenericInputField;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RuntimeVariableResolverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void forgetStorage() {
        // Without this reset, a panel from an earlier test would stay the target for later sets.
        RuntimeVariableResolverImpl.setWizardBean(null);
    }

    private Wizard installer() throws Exception {
        return started(beans(new RuntimeVariableResolver()));
    }

    @Test
    public void setThenGetAfterTheBuildRegisteredTheResolver() throws Exception {
        Wizard wizard = installer();
        // The set form yields empty text, so it can be embedded without leaving output.
        assertEquals("", resolve(wizard, "$V(set,a,1)"));
        assertEquals("1", resolve(wizard, "$V(get,a)"));
        // The one-argument form reads the same value as get.
        assertEquals("[1]", resolve(wizard, "[$V(a)]"));
    }

    @Test
    public void aStoredValueIsResolvedAgainOnGet() throws Exception {
        Wizard wizard = installer();
        resolve(wizard, "$V(set,inner,42)");
        // setVariable stores the text as given, and the nested $V(inner) is resolved only when
        // read, by both read forms.
        RuntimeVariableResolverImpl.setVariable("outer", "$V(inner)");
        assertEquals("42", resolve(wizard, "$V(outer)"));
        assertEquals("42", resolve(wizard, "$V(get,outer)"));
    }

    @Test
    public void unsetNamesAndWrongArgumentCountsThrow() throws Exception {
        installer();
        // Each call must fail: an unset name, a get of an unset name, set without a value, get
        // with an extra argument, and four arguments.
        String[][] calls = { { "never-set" }, { "get", "never-set" }, { "set", "a" }, { "get", "a", "b" }, { "a", "b", "c", "d" } };
        for (String[] args : calls) {
            try {
                new RuntimeVariableResolverImpl().invoke(args);
                throw new AssertionError("no exception for " + String.join(",", args));
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void setsAreStoredInThePanelFieldAndLoadedBackDuringInstall() throws Exception {
        RuntimeVariableWizardStorageWizardPanel storage = new RuntimeVariableWizardStorageWizardPanel();
        storage.setBeanId("RuntimeVariableWizardStorage");
        GenericInputField field = new GenericInputField();
        field.setName("RuntimeVariables");
        // Each stored pair is the name, the ¿ mark, the value in quotes and the ¿ mark again; this
        // seeds one variable for the load action.
        field.setValueAsText("stored¿\"7\"¿");
        storage.setInputFields(new GenericInputField[] { field });
        // The storage panel is found by its bean id, and the load action reads the field into the
        // variables when install runs.
        Wizard wizard = started(beans(new RuntimeVariableResolver(), storage), new RuntimeVariableLoadProductAction());

        wizard.run("install");
        assertEquals("7", resolve(wizard, "$V(stored)"));

        resolve(wizard, "$V(set,kept,yes)");
        // A later set is written into the field, and the loaded entry is kept beside it.
        assertTrue(field.getValueAsText(), field.getValueAsText().contains("kept¿\"yes\"¿"));
        assertTrue(field.getValueAsText(), field.getValueAsText().contains("stored¿\"7\"¿"));
    }

    @Test
    public void aSetIsKeptWhenTheStoragePanelCannotBeFound() throws Exception {
        // This panel has no bean id, so the lookup fails, yet the set must still take effect in
        // memory.
        Wizard wizard = started(beans(new RuntimeVariableResolver(), new RuntimeVariableWizardStorageWizardPanel()));
        resolve(wizard, "$V(set,unstored,1)");
        assertEquals("1", resolve(wizard, "$V(unstored)"));
    }

    @Test
    public void saveWritesTheSerializedTable() throws Exception {
        Wizard wizard = installer();
        resolve(wizard, "$V(set,saved,value)");
        File file = new File(tmp.getRoot(), "variables");
        // save writes the Hashtable with Java serialization and returns true on success.
        assertTrue(RuntimeVariableResolverImpl.save(file.getPath()));
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        assertEquals("value", ((Hashtable) in.readObject()).get("saved"));
        in.close();
    }

    @Test
    public void saveToABadPathReturnsFalseAndLogs() throws Exception {
        installer();
        // The parent folder does not exist, so opening the file fails.
        final String bad = new File(tmp.getRoot(), "missing/variables").getPath();
        final boolean[] saved = { true };
        // A one-element array lets the lambda hand the result back out.
        String log = printed(() -> saved[0] = RuntimeVariableResolverImpl.save(bad));
        assertFalse(saved[0]);
        assertTrue(log, log.contains("Could not save runtime variables to file " + bad));
    }
}
