// Stand-in for the installer engine: an entry of an options file template.
package com.installshield.wizard;

public class OptionsTemplateEntry {
    private final String title;
    private final String documentation;
    private final String value;

    public OptionsTemplateEntry(String title, String documentation, String value) {
        this.title = title;
        this.documentation = documentation;
        this.value = value;
    }

    /**
     * The entry as an options file holds it.
     */
    public String toString() {
        return "### " + title + "\n# " + documentation + "\n" + value + "\n";
    }
}
