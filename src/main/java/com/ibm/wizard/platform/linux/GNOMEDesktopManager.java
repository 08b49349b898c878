package com.ibm.wizard.platform.linux;

/**
 * The GNOME desktop: its menu lives in ~/.gnome/apps.
 */
public class GNOMEDesktopManager extends LinuxDesktopManager
{
    public GNOMEDesktopManager( Object fileService )
    {
        // The menu folder is relative to the user's home, so items land under
        // ~/.gnome/apps/<folder>.
        super("GNOME", ".gnome/apps", fileService);
    }
}
