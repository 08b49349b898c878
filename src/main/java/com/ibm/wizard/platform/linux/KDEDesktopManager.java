package com.ibm.wizard.platform.linux;

/**
 * The KDE desktop: its menu lives in ~/.kde/share/applnk.
 */
public class KDEDesktopManager extends LinuxDesktopManager
{
    public KDEDesktopManager( Object fileService )
    {
        // The menu folder is relative to the user's home, so items land under
        // ~/.kde/share/applnk/<folder>.
        super("KDE", ".kde/share/applnk", fileService);
    }
}
