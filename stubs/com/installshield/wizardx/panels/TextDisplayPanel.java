// Stand-in for the installer engine: a panel that shows its resolved text.
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;

import java.awt.TextArea;

public class TextDisplayPanel extends ExtendedWizardPanel {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    protected void createUI(WizardBeanEvent event) {
        super.createUI(event);
        TextArea area = new TextArea(resolveString(text), 6, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
        area.setEditable(false);
        getContentPane().add(area);
    }
}
