/*
 * Tests that the tool-verify panel, once entered, lists the tool names it cannot find, with the
 * temporary folder added to its search path. Each test first writes an executable script named
 * pos-tool into that folder. It then calls entered(), which builds and enters the panel inside a
 * started installer.
 */
package com.installshield.jposbeans.wizard.panel;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.executable;
import static com.installshield.jposbeans.Installers.find;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardBeanEvent;

import java.awt.List;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ToolVerifyWizardPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Gives the panel the tool names and the temporary folder as its path addition, then creates
     * its UI before entering it.
     */
    private ToolVerifyWizardPanel entered(boolean shown, String... tools) throws Exception {
        ToolVerifyWizardPanel panel = new ToolVerifyWizardPanel();
        panel.setToolsList(tools);
        panel.setPathAddition(tmp.getRoot().getPath());
        WizardBeanEvent event = new WizardBeanEvent(started(beans(panel)));
        panel.createUI(event);
        assertTrue(shown == panel.entered(event));
        return panel;
    }

    @Test
    public void missingToolsAreListedAndThePanelShown() throws Exception {
        executable(new File(tmp.getRoot(), "pos-tool"), "#!/bin/sh\n");
        // The test expects sh on the normal path and pos-tool in the temporary folder, so only the
        // third name is listed.
        ToolVerifyWizardPanel panel = entered(true, "sh", "pos-tool", "no-such-pos-tool");
        assertArrayEquals(new String[] { "no-such-pos-tool" }, find(panel.getContentPane(), List.class).getItems());
    }

    @Test
    public void withNoneMissingThePanelIsNotShown() throws Exception {
        executable(new File(tmp.getRoot(), "pos-tool"), "#!/bin/sh\n");
        // The blank name " " is not reported missing, so nothing is missing and entering returns
        // false.
        ToolVerifyWizardPanel panel = entered(false, "sh", "pos-tool", " ");
        assertFalse(panel.getToolsMissing());
    }
}
