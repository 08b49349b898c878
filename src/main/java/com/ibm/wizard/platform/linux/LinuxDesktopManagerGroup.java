package com.ibm.wizard.platform.linux;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The desktop managers installed on the system, in the order they were added.
 */
public class LinuxDesktopManagerGroup
{
    /**
     * Vector keeps insertion order, so getDesktopManager returns the first manager added under a
     * name.
     */
    private Vector desktopManagers = new Vector();

    public void addDesktopManager( LinuxDesktopManager desktopManager )
    {
        desktopManagers.addElement(desktopManager);
    }

    public Enumeration getDesktopManagers()
    {
        return desktopManagers.elements();
    }

    /**
     * @param name "KDE" or "GNOME", as detected for the current desktop
     * @return the manager of that name, or null when none was added
     */
    public LinuxDesktopManager getDesktopManager( String name )
    {
        for (Enumeration managers = getDesktopManagers(); managers.hasMoreElements();)
        {
            LinuxDesktopManager desktopManager = (LinuxDesktopManager)managers.nextElement();
            // The match is case-sensitive, and a null name matches no manager.
            if (desktopManager.getName().equals(name))
                return desktopManager;
        }
        return null;
    }
}
