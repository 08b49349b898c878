/*
 * Runs AlterMakefileVersionProductAction in an installer's install phase against a Makefile in a
 * temporary folder. The first test sets new values only for PATCHLEVEL and EXTRAVERSION. It checks
 * that all four found values are reported and that just those two lines change. The second test
 * checks that a missing Makefile is not created.
 */
package com.installshield.jposbeans.product.action;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.read;
import static com.installshield.jposbeans.Installers.started;
import static com.installshield.jposbeans.Installers.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.installshield.wizard.Wizard;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlterMakefileVersionProductActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void foundValuesAreReportedAndOnlyNewValuesRewritten() throws Exception {
        // PATCHLEVEL has no spaces around its "=", and VERSIONX begins with VERSION. The expected
        // result therefore shows that a rewritten line takes the "NAME = value" form and that only
        // whole variable names match.
        File makefile = write(new File(tmp.getRoot(), "Makefile"),
            "VERSION = 2\nPATCHLEVEL=4\nSUBLEVEL = 20\nEXTRAVERSION = -8custom\nVERSIONX = 1\n\nall:\n\techo $(VERSION)\n");
        AlterMakefileVersionProductAction action = new AlterMakefileVersionProductAction();
        action.setMakefileDirectory(tmp.getRoot().getPath());
        action.setNewPatchlevel("6");
        action.setNewExtraversion("-pos");
        Wizard wizard = started(beans(), action);
        wizard.run("install");

        assertEquals("2 4 20 -8custom", action.getFoundVersion() + " " + action.getFoundPatchlevel() + " "
            + action.getFoundSublevel() + " " + action.getFoundExtraversion());
        // VERSION and SUBLEVEL keep their text because no new value was set for them. The blank
        // line, the rule and the recipe come through unchanged.
        assertEquals("VERSION = 2\nPATCHLEVEL = 6\nSUBLEVEL = 20\nEXTRAVERSION = -pos\nVERSIONX = 1\n\nall:\n\techo $(VERSION)\n",
            read(makefile));
    }

    @Test
    public void aMissingMakefileIsNotCreated() throws Exception {
        AlterMakefileVersionProductAction action = new AlterMakefileVersionProductAction();
        action.setMakefileDirectory(tmp.getRoot().getPath());
        started(beans(), action).run("install");

        assertFalse(new File(tmp.getRoot(), "Makefile").exists());
    }
}
