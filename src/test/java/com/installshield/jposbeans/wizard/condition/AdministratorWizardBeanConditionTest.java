/*
 * Checks the administrator condition by guarding a variable setter with it and seeing whether the
 * setter ran. The user comes from the user.name property, which each case sets and the After hook
 * restores. Evaluate 1 passes only for root, and evaluate 2 inverts that. With the check ignored,
 * the bean runs for either user and either evaluate value.
 */
package com.installshield.jposbeans.wizard.condition;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.resolve;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertEquals;

import com.installshield.jposbeans.resolver.RuntimeVariableResolver;
import com.installshield.jposbeans.wizard.action.RuntimeVariableSetterWizardAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanCondition;

import org.junit.After;
import org.junit.Test;

public class AdministratorWizardBeanConditionTest {
    /**
     * Saved when the test object is built so restoreUser can put the real name back.
     */
    private final String user = System.getProperty("user.name");

    @After
    public void restoreUser() {
        System.setProperty("user.name", user);
    }

    /**
     * Whether a bean guarded by the condition runs, for this user.
     */
    private boolean guardedBeanRuns(String userName, boolean ignoreCheck, int evaluate) throws Exception {
        System.setProperty("user.name", userName);
        AdministratorWizardBeanCondition condition = new AdministratorWizardBeanCondition();
        condition.setIgnoreCheck(ignoreCheck);
        condition.setEvaluate(evaluate);
        RuntimeVariableSetterWizardAction guarded = new RuntimeVariableSetterWizardAction();
        guarded.setVariableValuePairs(new String[] { "ADMIN_RAN=yes" });
        guarded.setConditions(new WizardBeanCondition[] { condition });
        Wizard wizard = started(beans(new RuntimeVariableResolver(), guarded));
        // ADMIN_RAN starts as no, so a skipped setter leaves no and a run setter writes yes.
        resolve(wizard, "$V(set,ADMIN_RAN,no)");
        wizard.run("install");
        return resolve(wizard, "$V(ADMIN_RAN)").equals("yes");
    }

    @Test
    public void onlyTheSuperuserPassesUnlessTheCheckIsIgnored() throws Exception {
        assertEquals(true, guardedBeanRuns("root", false, 1));
        assertEquals(false, guardedBeanRuns("installer", false, 1));
        // For root, evaluate 2 inverts a passing check, so the bean is skipped.
        assertEquals(false, guardedBeanRuns("root", false, 2));
        assertEquals(true, guardedBeanRuns("installer", false, 2));
        assertEquals(true, guardedBeanRuns("installer", true, 1));
        // with the check ignored, the condition answers false for evaluate 2, which the engine inverts
        assertEquals(true, guardedBeanRuns("root", true, 2));
    }
}
