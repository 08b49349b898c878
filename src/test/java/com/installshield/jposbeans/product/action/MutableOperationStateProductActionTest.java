/*
 * Checks that MutableOperationStateProductAction copies the fields set on it into a
 * ProductActionSupport's operation state. A field left unset, here the status detail, keeps the
 * state's existing value. A percentage of 101 is ignored, uninstall leaves the percentage as it
 * was, and replace applies the new one.
 */
package com.installshield.jposbeans.product.action;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.started;
import static org.junit.Assert.assertEquals;

import com.installshield.product.ProductActionSupport;
import com.installshield.wizard.service.MutableOperationState;

import org.junit.Test;

public class MutableOperationStateProductActionTest {
    @Test
    public void fieldsReachTheOperationStateAndEmptyOnesAreLeftAlone() throws Exception {
        MutableOperationStateProductAction action = new MutableOperationStateProductAction();
        action.setPercentComplete(40);
        action.setTitle("Installing");
        action.setStatusDescription("Copying files");
        started(beans(), action);
        ProductActionSupport support = new ProductActionSupport();
        // The status detail is given a value beforehand so the check below can show that an unset
        // field leaves it alone.
        support.getOperationState().setStatusDetail("kept");
        action.install(support);

        MutableOperationState state = support.getOperationState();
        assertEquals(40, state.getPercentComplete());
        assertEquals("Installing", state.getTitle());
        assertEquals("Copying files", state.getStatusDescription());
        assertEquals("kept", state.getStatusDetail());

        action.setPercentComplete(101);
        action.install(support);
        // 101 is above 100, so the earlier 40 stays.
        assertEquals(40, state.getPercentComplete());
        action.setPercentComplete(100);
        action.uninstall(support);
        // Uninstall leaves the percentage at 40 even though 100 is now set. Only the replace call
        // below brings it to 100.
        assertEquals(40, state.getPercentComplete());
        action.replace(action, support);
        assertEquals(100, state.getPercentComplete());
    }
}
