/*
 * Exercises MarkedTextRegionProductAction on target.conf in a temporary install location. The
 * cases cover adding a region framed by start and end markers that carry the region UID, replacing
 * it, adding more instances, swapping out target lines and restoring them, and removing every
 * instance. Each install call builds a fresh installer whose product is installed into the
 * temporary folder, so the relative target name resolves there. run executes one phase and returns
 * the file's resulting text.
 */
package com.installshield.jposbeans.product.action;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.read;
import static com.installshield.jposbeans.Installers.started;
import static com.installshield.jposbeans.Installers.write;
import static org.junit.Assert.assertEquals;

import com.installshield.wizard.Wizard;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MarkedTextRegionProductActionTest {
    /**
     * The markers expected around each region. The id and eid values carry the region UID "pos"
     * set on the action.
     */
    private static final String START = "# IBM JavaPOS Block -- Do not alter this text block until after EOB marker. id=pos\n";
    private static final String END = "# IBM JavaPOS Block -- EOB. eid=pos\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File target;
    private MarkedTextRegionProductAction action;
    private Wizard wizard;

    /**
     * An installer whose product, installed into the temporary folder, holds the action on
     * "target.conf" with this text.
     */
    private void install(String text, int position, String... region) throws Exception {
        target = write(new File(tmp.getRoot(), "target.conf"), text);
        action = new MarkedTextRegionProductAction();
        action.setTargetFile("target.conf");
        action.setRegionUID("pos");
        action.setRegion(region);
        action.setTargetFilePosition(position);
        wizard = started(beans(), action);
        // Set after start but before any phase runs, which is enough for the relative target name
        // to resolve under the temporary folder.
        wizard.getProducts()[0].setInstallLocation(tmp.getRoot().getPath());
    }

    private String run(String phase) throws Exception {
        wizard.run(phase);
        return read(target);
    }

    @Test
    public void appendUpdateInPlaceAndRemove() throws Exception {
        install("one\ntwo\n", MarkedTextRegionProductAction.APPEND_TO_FILE, "first=1");
        assertEquals("one\ntwo\n" + START + "first=1\n" + END, run("install"));
        action.setRegion(new String[] { "second=2", "third=3" });
        // Replace rewrites the existing block's contents where it stands and adds no second block.
        assertEquals("one\ntwo\n" + START + "second=2\nthird=3\n" + END, run("replace"));
        assertEquals("one\ntwo\n", run("uninstall"));
    }

    @Test
    public void prependAndRemoveEveryInstance() throws Exception {
        install("one\n", MarkedTextRegionProductAction.PREPEND_TO_FILE, "x=1");
        // With ADD_INSTANCE, each install adds another block, so two installs give two identical
        // blocks ahead of the original text. One uninstall removes both.
        action.setDuringInstall(MarkedTextRegionProductAction.ADD_INSTANCE);
        run("install");
        assertEquals(START + "x=1\n" + END + START + "x=1\n" + END + "one\n", run("install"));
        assertEquals("one\n", run("uninstall"));
    }

    @Test
    public void replaceAndRememberTheTargetRegionThenRestoreIt() throws Exception {
        install("a\nold=1\nb\nold=2\nold=3\nc\n", MarkedTextRegionProductAction.REPLACE_AND_REMEMBER_TARGET_REGION, "new=1");
        // With these three entries, only the consecutive lines old=2 and old=3 are replaced, not
        // old=1. The replaced lines are kept inside the block with a "#-->" prefix and put back as
        // they were on uninstall.
        action.setTargetRegion(new String[] { "old=\\d", " ", "old=3" });
        assertEquals("a\nold=1\nb\n" + START + "#-->old=2\n#-->old=3\nnew=1\n" + END + "c\n", run("install"));
        assertEquals("a\nold=1\nb\nold=2\nold=3\nc\n", run("uninstall"));
    }

    @Test
    public void replaceTheTargetRegionOrFallBackWhenItIsMissing() throws Exception {
        install("a\nold\nb\n", MarkedTextRegionProductAction.REPLACE_TARGET_REGION, "new");
        action.setTargetRegion(new String[] { "old" });
        assertEquals("a\n" + START + "new\n" + END + "b\n", run("install"));

        install("a\nb\n", MarkedTextRegionProductAction.REPLACE_TARGET_REGION, "new");
        action.setTargetRegion(new String[] { "old" });
        // When the target region is not found, the second position decides the outcome:
        // PREPEND_TO_FILE puts the block at the top.
        action.setTargetFilePosition2(MarkedTextRegionProductAction.PREPEND_TO_FILE);
        assertEquals(START + "new\n" + END + "a\nb\n", run("install"));

        install("a\nb\n", MarkedTextRegionProductAction.REPLACE_TARGET_REGION, "new");
        action.setTargetRegion(new String[] { "old" });
        // With REPLACE_AND_REMEMBER_TARGET_REGION as the fallback, a missing target region leaves
        // the file as it was.
        action.setTargetFilePosition2(MarkedTextRegionProductAction.REPLACE_AND_REMEMBER_TARGET_REGION);
        assertEquals("a\nb\n", run("install"));
    }

    @Test
    public void aBlockWhoseUIDBeginsWithThisOneIsLeftAlone() throws Exception {
        // A block whose UID is pos2 has markers that begin with the same text as the pos markers.
        // Install appends after it, and uninstall leaves it intact.
        String other = START.replace("=pos", "=pos2") + "y=2\n" + END.replace("=pos", "=pos2");
        install(other, MarkedTextRegionProductAction.APPEND_TO_FILE, "x=1");
        assertEquals(other + START + "x=1\n" + END, run("install"));
        assertEquals(other, run("uninstall"));
    }
}
