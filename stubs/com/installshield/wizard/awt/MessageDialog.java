// Stand-in for the installer engine: a modal dialog with a message and a row of buttons; it
// closes when one is pressed.
package com.installshield.wizard.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MessageDialog extends Dialog implements ActionListener {
    private String choice = null;

    public MessageDialog(Frame frame, String message, String title, String[] buttons) {
        super(frame, title, true);
        add(new Label(message), BorderLayout.CENTER);
        Panel row = new Panel();
        for (int i = 0; i < buttons.length; i++) {
            Button button = new Button(buttons[i]);
            button.addActionListener(this);
            row.add(button);
        }
        add(row, BorderLayout.SOUTH);
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        choice = e.getActionCommand();
        dispose();
    }

    /**
     * The label of the button pressed, or null.
     */
    public String getChoice() {
        return choice;
    }
}
