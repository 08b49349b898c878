// Stand-in for the installer engine: a named input field of a GenericUserInputPanel and its text.
package com.installshield.wizardx.panels;

public class GenericInputField {
    private String name = "";
    private String valueAsText = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValueAsText() {
        return valueAsText;
    }

    public void setValueAsText(String valueAsText) {
        this.valueAsText = valueAsText;
    }
}
