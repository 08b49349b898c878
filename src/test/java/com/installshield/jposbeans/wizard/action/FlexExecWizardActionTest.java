/*
 * Checks that the script action copies its resource files beside the script and runs the lines as
 * a shell script. Stdout and stderr lines go into variables, each line followed by the delimiter,
 * and the exit code becomes the return status. With run-once set, a second execute leaves the
 * status untouched. The second test makes both streams large, so a stalled pipe would hit the
 * timeout.
 */
package com.installshield.jposbeans.wizard.action;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.resolve;
import static com.installshield.jposbeans.Installers.started;
import static com.installshield.jposbeans.Installers.write;
import static org.junit.Assert.assertEquals;

import com.installshield.jposbeans.resolver.RuntimeVariableResolver;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlexExecWizardActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theScriptRunsBesideItsResourcesAndItsOutputLandsInVariables() throws Exception {
        File resource = write(new File(tmp.getRoot(), "data.txt"), "first,1\nsecond (2)\n");
        FlexExecWizardAction exec = new FlexExecWizardAction();
        exec.setBeanId("exec");
        exec.setResourceFiles(new String[] { resource.getPath() });
        exec.setScript(new String[] { "cat data.txt", "stat -c %a data.txt", "@flex@ echo tagged", "echo problem >&2", "exit 3" });
        exec.setStdoutVariable("FLEX_OUT");
        exec.setStderrVariable("FLEX_ERR");
        exec.setOutputDelimiter("|");
        exec.setRunOnlyOnce(true);
        Wizard wizard = started(beans(new RuntimeVariableResolver(), exec));
        // The resource is deleted after start, so the script's cat can succeed only from a copy
        // made before this point.
        resource.delete();
        wizard.run("install");

        // stat reports mode 755, so the copy is made executable, and the @flex@ line adds nothing
        // to stdout.
        assertEquals("first,1|second (2)|755|", resolve(wizard, "$V(FLEX_OUT)"));
        assertEquals("problem|", resolve(wizard, "$V(FLEX_ERR)"));
        assertEquals("3", exec.getReturnStatus());

        // This sentinel shows whether a second execute ran.
        exec.setReturnStatus("not again");
        exec.execute(new WizardBeanEvent(wizard));
        assertEquals("not again", exec.getReturnStatus());
    }

    @Test(timeout = 30000)
    public void aScriptWithMuchOutputRunsToItsEnd() throws Exception {
        FlexExecWizardAction exec = new FlexExecWizardAction();
        exec.setScript(new String[] { "seq 1 30000", "seq 1 30000 >&2", "exit 4" });
        // Both streams carry 30000 lines, so the script finishes only if each stream is read while
        // it runs.
        started(beans(exec)).run("install");
        assertEquals("4", exec.getReturnStatus());
    }
}
