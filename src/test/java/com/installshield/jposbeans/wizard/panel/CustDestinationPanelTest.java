/*
 * Checks the destination panel that chooses where the product is installed. Setup builds and
 * starts a wizard whose product location holds $P(beanId), then enters the panel and finds its
 * text field, which shows the location resolved to .../product. Leaving with a good folder stores
 * it as the install location without creating it. A blank, unwritable or invalid name blocks the
 * exit with a message and leaves the location unchanged. Execute creates the folder only when the
 * wizard value createDirectoryResponse is yes, and the options template gives the entry in two
 * forms.
 */
package com.installshield.jposbeans.wizard.panel;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.closeDialogs;
import static com.installshield.jposbeans.Installers.find;
import static com.installshield.jposbeans.Installers.installer;
import static com.installshield.jposbeans.Installers.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.ProductComponent;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;

import java.awt.TextField;
import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CustDestinationPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CustDestinationPanel panel;
    private ProductComponent product;
    private Wizard wizard;
    private WizardBeanEvent event;
    private TextField field;

    @Before
    public void showThePanel() throws Exception {
        panel = new CustDestinationPanel();
        wizard = installer(beans(panel));
        product = wizard.getProducts()[0];
        // $P(beanId) resolves to the product bean's id, so the field later shows .../product.
        product.setInstallLocation(tmp.getRoot() + "/$P(beanId)");
        assertTrue(wizard.build());
        wizard.start();
        event = new WizardBeanEvent(wizard);
        // createUI comes before entered, which fills the field that find then locates.
        panel.createUI(event);
        assertTrue(panel.entered(event));
        field = find(panel.getContentPane(), TextField.class);
    }

    @Test
    public void theProductsLocationIsShownAndAGoodOneStored() throws Exception {
        assertEquals(tmp.getRoot() + "/product", field.getText());
        // A dot in the name is accepted, and the folder need not exist yet.
        field.setText(tmp.getRoot() + "/new/pos.dir");
        assertTrue(panel.queryExit(event));
        assertEquals(tmp.getRoot() + "/new/pos.dir", product.getInstallLocation());
        assertFalse("the check leaves nothing behind", new File(tmp.getRoot(), "new").exists());
    }

    @Test
    public void nextRefusesABlankAnUnwritableOrAnInvalidNameWithAMessage() throws Exception {
        // The returned list gathers the text of message dialogs as they appear, and it is read
        // under its own lock.
        java.util.List<String> messages = closeDialogs();
        File file = write(new File(tmp.getRoot(), "file"), "");
        // Three refused names: only spaces, a folder below a plain file that cannot be made, and a
        // name containing a space.
        String[] names = { "  ", file + "/below_a_file", tmp.getRoot() + "/pos dir" };
        String[] said = { "Please specify a folder.", "The folder " + names[1] + " cannot be written. Choose another folder.",
            "Please use valid characters" };
        for (int i = 0; i < names.length; i++) {
            field.setText(names[i]);
            assertFalse(names[i], panel.queryExit(event));
            synchronized (messages) {
                // The latest message must match the case just tried.
                assertTrue(messages.toString(), messages.get(messages.size() - 1).equals(said[i]));
            }
        }
        // No refused name reaches the product, which keeps its unresolved template.
        assertEquals(tmp.getRoot() + "/$P(beanId)", product.getInstallLocation());
    }

    @Test
    public void executeCreatesTheLocationOnlyWhenTheResponseIsYes() throws Exception {
        File location = new File(tmp.getRoot(), "product");
        // No response value is set yet, so nothing is created.
        panel.execute(event);
        assertFalse(location.exists());
        wizard.getValues().put("createDirectoryResponse", "yes");
        panel.execute(event);
        assertTrue(location.isDirectory());
    }

    @Test
    public void optionsTemplateEntries() throws Exception {
        // Argument 1 gives the template with a value placeholder, and argument 2 gives the current
        // location in quotes.
        OptionsTemplateEntry[] entries = panel.getOptionsTemplateEntries(1);
        assertEquals("### Test install location\n# The folder in which the product is installed.\n-P installLocation=<value>\n",
            entries[0].toString());
        assertTrue(panel.getOptionsTemplateEntries(2)[0].toString()
            .endsWith("-P installLocation=\"" + tmp.getRoot() + "/product\"\n"));
    }
}
