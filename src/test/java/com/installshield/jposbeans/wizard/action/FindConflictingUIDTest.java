/*
 * Checks that the conflict finder, given a list of uids, posts to the detecteduid variable the
 * last listed uid that appears in the registry. Blank entries are skipped, and a registry line
 * starting with # is not counted as registered. When nothing matches, the variable is set to empty
 * text rather than left unset.
 */
package com.installshield.jposbeans.wizard.action;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.registry;
import static com.installshield.jposbeans.Installers.resolve;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertEquals;

import com.installshield.jposbeans.resolver.RuntimeVariableResolver;
import com.installshield.wizard.Wizard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FindConflictingUIDTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String detected(String... uids) throws Exception {
        FindConflictingUID finder = new FindConflictingUID();
        finder.setDetectUIDS(uids);
        Wizard wizard = started(beans(new RuntimeVariableResolver(), finder));
        wizard.run("install");
        return resolve(wizard, "$V(detecteduid)");
    }

    @Test
    public void theLastListedRegisteredUidIsDetected() throws Exception {
        registry(tmp.getRoot(),
            "com.a|1|0|0|0|a|A|/opt/a|1|v|w|d|u",
            "com.b|1|0|0|0|b|B|/opt/b|1|v|w|d|u",
            "#com.c|1|0|0|0|c|C|/opt/c|1|v|w|d|u");
        // com.a and com.b are both registered, and com.b comes later in the list, so it wins.
        assertEquals("com.b", detected("com.a", "com.b", "com.none"));
        // The empty and space-only entries are skipped, and #com.c does not count, so com.a is the
        // last match.
        assertEquals("com.a", detected("com.b", "", "  ", "com.a", "#com.c"));
        assertEquals("", detected("com.none", "#com.c"));
    }
}
