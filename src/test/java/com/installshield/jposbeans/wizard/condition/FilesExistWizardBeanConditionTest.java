/*
 * Checks that the files-exist condition counts how many entries of its file list exist once $V
 * expressions are resolved. It passes only when that count lies within the lower and upper bounds,
 * inclusive. Two of the four entries exist, one reached through a variable, so bounds 1..2 and
 * 2..2 pass while 0..0, 3..5 and the reversed 2..1 fail.
 */
package com.installshield.jposbeans.wizard.condition;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.resolve;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertEquals;

import com.installshield.jposbeans.resolver.RuntimeVariableResolver;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesExistWizardBeanConditionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theCountOfExistingResolvedFilesMustLieWithinTheBounds() throws Exception {
        FilesExistWizardBeanCondition condition = new FilesExistWizardBeanCondition();
        WizardBean bean = new WizardBean();
        bean.setConditions(new WizardBeanCondition[] { condition });
        Wizard wizard = started(beans(new RuntimeVariableResolver(), bean));
        // FILES_DIR is set to the temporary folder so the first entry resolves into it.
        resolve(wizard, "$V(set,FILES_DIR," + tmp.getRoot() + ")");
        tmp.newFile("one");
        tmp.newFile("two");
        // The list is set after start, and the empty entry counts as missing.
        condition.setFileList(new String[] { "$V(FILES_DIR)/one", tmp.getRoot() + "/two", tmp.getRoot() + "/missing", "" });

        int[][] bounds = { { 0, 0 }, { 1, 2 }, { 2, 2 }, { 3, 5 }, { 2, 1 } };
        boolean[] expected = { false, true, true, false, false };
        for (int i = 0; i < bounds.length; i++) {
            condition.setLowerBound(bounds[i][0]);
            condition.setUpperBound(bounds[i][1]);
            // The bounds go into the failure message to show which case broke.
            assertEquals(bounds[i][0] + ".." + bounds[i][1], expected[i], condition.evaluateTrueCondition());
        }
    }
}
