/*
 * Checks the package-installed condition against a registry holding two versions of one uid. The
 * condition takes the newest registered version, 1.4, and compares its major and minor parts with
 * the given ones using the chosen operation. An unknown uid fails, while the ignore operation
 * passes for a registered uid whatever version is given. The regex operation treats the given
 * major and minor as patterns.
 */
package com.installshield.jposbeans.wizard.condition;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.registry;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertEquals;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallShieldPackageInstalledWizardBeanConditionTest {
    /**
     * The operation codes are read from the condition class so the table below stays in step with
     * it.
     */
    private static final int IGNORE = InstallShieldPackageInstalledWizardBeanCondition.VERSION_IGNORE;
    private static final int REGEX = InstallShieldPackageInstalledWizardBeanCondition.VERSION_MATCHES_REGEX;
    private static final int GREATER = InstallShieldPackageInstalledWizardBeanCondition.VERSION_GREATER_THAN;
    private static final int LESS = InstallShieldPackageInstalledWizardBeanCondition.VERSION_LESS_THAN;
    private static final int EQUAL = InstallShieldPackageInstalledWizardBeanCondition.VERSION_EQUAL;
    private static final int GREATER_OR_EQUAL = InstallShieldPackageInstalledWizardBeanCondition.VERSION_GREATER_THAN_OR_EQUAL;
    private static final int LESS_OR_EQUAL = InstallShieldPackageInstalledWizardBeanCondition.VERSION_LESS_THAN_OR_EQUAL;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private boolean installed(String uid, int operation, String major, String minor) throws Exception {
        InstallShieldPackageInstalledWizardBeanCondition condition = new InstallShieldPackageInstalledWizardBeanCondition();
        condition.setPackageUID(uid);
        condition.setVersionOperation(operation);
        condition.setPackageMajor(major);
        condition.setPackageMinor(minor);
        // The wizard holds only a plain bean, so the condition is asked to initialize the registry
        // it reads.
        condition.setInitializeRegistry(true);
        WizardBean bean = new WizardBean();
        bean.setConditions(new WizardBeanCondition[] { condition });
        // Starting attaches the bean, and with it the condition, to a running wizard before
        // evaluation.
        started(beans(bean));
        return condition.evaluateTrueCondition();
    }

    @Test
    public void theNewestRegisteredVersionIsComparedAsAsked() throws Exception {
        registry(tmp.getRoot(),
            "com.pos|1|2|0|3|pos|POS|/opt/pos|1|v|w|d|u",
            "com.pos|1|4|0|0|pos|POS|/opt/pos|1|v|w|d|u");
        Object[][] cases = {
            { "com.none", IGNORE, ".*", ".*", false },
            { "com.pos", IGNORE, "9", "9", true },
            { "com.pos", REGEX, "1", "[45]", true },
            { "com.pos", REGEX, "1", "2", false },
            { "com.pos", GREATER, "1", "3", true },
            { "com.pos", GREATER, "1", "4", false },
            { "com.pos", LESS, "1", "5", true },
            { "com.pos", EQUAL, "1", "4", true },
            { "com.pos", EQUAL, "1", "2", false },
            { "com.pos", GREATER_OR_EQUAL, "1", "4", true },
            { "com.pos", GREATER_OR_EQUAL, "1", "5", false },
            { "com.pos", LESS_OR_EQUAL, "1", "4", true },
            { "com.pos", LESS_OR_EQUAL, "1", "3", false },
        };
        // The message names the uid, operation and version of a failing case.
        for (Object[] c : cases)
            assertEquals(c[0] + " " + c[1] + " " + c[2] + "." + c[3], c[4],
                installed((String) c[0], (Integer) c[1], (String) c[2], (String) c[3]));
    }
}
