/*
 * Runs FlexExecProductAction scripts whose lines are divided into phase sections by "@flex@[...]"
 * marker lines. It checks which lines run, the return status and the progress reported. Every
 * script line appends to a log file, so the log's contents show what ran. printed captures the
 * progress and detail lines the action writes to standard output.
 */
package com.installshield.jposbeans.product.action;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.printed;
import static com.installshield.jposbeans.Installers.read;
import static com.installshield.jposbeans.Installers.started;
import static com.installshield.jposbeans.Installers.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.product.ProductActionSupport;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlexExecProductActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File log;
    private FlexExecProductAction exec;

    private void build(String... extraLines) throws Exception {
        log = new File(tmp.getRoot(), "log");
        File resource = write(new File(tmp.getRoot(), "resource.txt"), "resource");
        exec = new FlexExecProductAction();
        exec.setBeanId("flex");
        exec.setResourceFiles(new String[] { resource.getPath() });
        // Lines before the first marker run in each phase, and the always section runs after both
        // install and uninstall. Any extra lines land at the end of the always section.
        String[] script = { "cat resource.txt >> " + log, "echo >> " + log,
            "@flex@[install]", "echo install >> " + log,
            "@flex@[uninstall]", "echo uninstall >> " + log,
            "@flex@[always]", "echo always >> " + log };
        // Joins the fixed script and the extra lines into one array, extra lines last.
        String[] lines = new String[script.length + extraLines.length];
        System.arraycopy(script, 0, lines, 0, script.length);
        System.arraycopy(extraLines, 0, lines, script.length, extraLines.length);
        exec.setScript(lines);
        exec.setInstallCaption("Running the install script");
        started(beans(), exec);
        // The original resource file is deleted after start, yet the log still begins with
        // "resource", so the script's resource.txt does not depend on this path at run time.
        resource.delete();
    }

    @Test
    public void onlyThePhasesLinesRunAndProgressIsReportedAtTheEnd() throws Exception {
        // "exit 7" ends the script, and its status comes back as the string "7". Progress still
        // ends at 100, and the status detail is empty again afterwards.
        build("exit 7");
        final ProductActionSupport support = new ProductActionSupport();
        String output = printed(() -> exec.install(support));

        assertEquals("resource\ninstall\nalways\n", read(log));
        assertEquals("7", exec.getReturnStatus());
        assertEquals(100, support.getOperationState().getPercentComplete());
        assertTrue(output, output.contains("detail: Running the install script"));
        assertEquals("", support.getOperationState().getStatusDetail());

        exec.uninstall(support);
        // Uninstall reruns the common lines, then the uninstall and always sections, adding to the
        // same log.
        assertEquals("resource\ninstall\nalways\nresource\nuninstall\nalways\n", read(log));
    }

    @Test
    public void progressAdvancesWhileTheScriptRunsWithAnUpdateTime() throws Exception {
        // The script sleeps for 0.6 seconds, long enough with an update time set for several
        // progress updates to be printed before it ends.
        build("sleep 0.6");
        exec.setTimeToInstall(10);
        exec.setUpdateTime(100);
        final ProductActionSupport support = new ProductActionSupport();
        String output = printed(() -> exec.install(support));

        assertEquals("0", exec.getReturnStatus());
        assertEquals(100, support.getOperationState().getPercentComplete());
        // Splitting on the marker gives one more piece than there are occurrences, so one is
        // subtracted.
        int updates = output.split("progress: ").length - 1;
        assertTrue(output, updates > 2);
    }

    @Test(timeout = 30000)
    public void aScriptWithMuchOutputRunsToItsEnd() throws Exception {
        // Thirty thousand lines go to each of standard output and standard error. The 30 second
        // timeout fails the test if the run stalls on that output.
        build("seq 1 30000", "seq 1 30000 >&2");
        exec.install(new ProductActionSupport());
        assertEquals("0", exec.getReturnStatus());
    }
}
