// Stand-in for the installer engine: the component in which the user types a directory.
package com.installshield.wizardx.ui;

import com.installshield.wizard.service.file.FileService;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;

public class DirectoryInputComponent extends Panel {
    private final TextField field;

    public DirectoryInputComponent(String directory, Frame frame, FileService fileService) {
        super(new BorderLayout());
        field = new TextField(directory);
    }

    public void createComponentUI() {
        add(field, BorderLayout.CENTER);
    }

    public String getDirectoryName() {
        return field.getText();
    }
}
