// Stand-in for the installer engine: how a component fills its row of a ColumnLayout.
package com.installshield.wizard.awt;

import java.awt.GridBagConstraints;

public class ColumnConstraints extends GridBagConstraints {
    /**
     * The component takes the whole width of the column.
     */
    public static ColumnConstraints createHorizontalFill() {
        ColumnConstraints constraints = new ColumnConstraints();
        constraints.fill = HORIZONTAL;
        constraints.weightx = 1.0;
        return constraints;
    }
}
