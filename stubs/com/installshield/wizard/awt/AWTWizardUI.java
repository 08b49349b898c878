// Stand-in for the installer engine: the AWT window that shows an installer's panels, one at a
// time, with a Next button.
package com.installshield.wizard.awt;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AWTWizardUI implements WizardUI, ActionListener {
    private Frame frame = null;
    private boolean next = false;

    public Frame getFrame() {
        if (frame == null) {
            frame = new Frame();
            Button button = new Button("Next");
            button.addActionListener(this);
            frame.add(button, BorderLayout.SOUTH);
            frame.setSize(640, 400);
        }
        return frame;
    }

    /**
     * Shows the panel until Next is pressed and the panel's queryExit allows leaving it.
     */
    public void show(ExtendedWizardPanel panel, WizardBeanEvent event) {
        Frame frame = getFrame();
        frame.setTitle(panel.resolveString(panel.getDisplayName()));
        frame.add(panel.getContentPane(), BorderLayout.CENTER);
        frame.validate();
        frame.setVisible(true);
        do
            waitForNext();
        while (!panel.queryExit(event));
        frame.remove(panel.getContentPane());
    }

    private synchronized void waitForNext() {
        next = false;
        while (!next) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized void actionPerformed(ActionEvent e) {
        next = true;
        notifyAll();
    }
}
