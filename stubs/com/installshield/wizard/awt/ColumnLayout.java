// Stand-in for the installer engine: a layout that stacks its components in one column.
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class ColumnLayout extends GridBagLayout {
    public void addLayoutComponent(Component comp, Object constraints) {
        GridBagConstraints column = constraints instanceof GridBagConstraints
            ? (GridBagConstraints) ((GridBagConstraints) constraints).clone() : new GridBagConstraints();
        column.gridx = 0;
        super.addLayoutComponent(comp, column);
    }
}
