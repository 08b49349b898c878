// Stand-in for the installer engine: a panel holding named input fields.
package com.installshield.wizardx.panels;

public class GenericUserInputPanel extends ExtendedWizardPanel {
    private GenericInputField[] inputFields = new GenericInputField[0];

    public void setInputFields(GenericInputField[] inputFields) {
        this.inputFields = inputFields;
    }

    /**
     * The input field of that name, or null.
     */
    public GenericInputField getInputField(String name) {
        for (int i = 0; i < inputFields.length; i++)
            if (inputFields[i].getName().equals(name))
                return inputFields[i];
        return null;
    }
}
