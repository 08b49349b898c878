package com.ibm.wizard.platform.linux;

import com.installshield.product.service.desktop.PureJavaDesktopServiceImpl;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Desktop service for Linux. Folder and item creation and removal go to every registered desktop
 * manager. Attribute, owner and group calls go only to the manager detected as current.
 */
public class LinuxDesktopServiceImpl extends PureJavaDesktopServiceImpl
{
    /**
     * Set only by isKDEInstalled and isGNOMEInstalled, which run only from getSystemCompatibility,
     * and only ever switched to true. initialized() reads these flags, so compatibility must be
     * checked first or no manager gets registered.
     */
    private boolean KDEInstalled = false;
    private boolean GNOMEInstalled = false;
    private LinuxDesktopManagerGroup desktopManagerGroup = new LinuxDesktopManagerGroup();
    /**
     * Stays the empty string unless detection finds a known start command. All per-folder and
     * per-item lookups below key on this value.
     */
    private String currentDesktopManager = "";

    public LinuxDesktopServiceImpl() {
        super();
    }

    /**
     * Creates a new desktop folder with the given name.
     */
    public void createDesktopFolder( String folderName ) throws ServiceException 
    {
        // Every registered manager gets the folder, not just the current one. With none registered
        // this does nothing and reports no error. An exception from one manager ends the loop, so
        // later managers are left untouched.
        for (Enumeration managers = desktopManagerGroup.getDesktopManagers(); managers.hasMoreElements();) {
            LinuxDesktopManager curDesktopManager = (LinuxDesktopManager)managers.nextElement();
            curDesktopManager.createDesktopFolder(folderName);
        }
    }

    /**
     * Creates a new desktop item (icon) in the given folder.  The item will have the
     * specified title, and will run a program located at the given path (the command path).
     * The icon to be placed next to the title is given as well (it is the icon path).
     */
    public void createDesktopItem( String folderName, String itemName, String title, String commandPath,
        String iconPath, String additionalOptionsString ) throws ServiceException 
    {
        // The same fan-out as createDesktopFolder: the item is created for each registered manager
        // in turn, and the first failure skips the rest.
        for (Enumeration managers = desktopManagerGroup.getDesktopManagers(); managers.hasMoreElements();) 
        {
            LinuxDesktopManager curDesktopManager = (LinuxDesktopManager)managers.nextElement();
            curDesktopManager.createDesktopItem(folderName, itemName, title, commandPath, 
                iconPath, additionalOptionsString);
        }
    }

    /**
     * Detect the currently used Desktop Manager on a Red Hat Linux box.
     * This information is placed in the field {@link #currentDesktopManager}
     */
    void detectCurrentDesktopManager()
    {
        // we use the "~/.Xclients-default" file to determine the current Desktop Manager.
        File clientsFile = new File (System.getProperty("user.home"), ".Xclients-default");
        // Only IOException is caught here. On failure currentDesktopManager keeps whatever value
        // it had.
        try
        {
            // A missing file is not an error; the current manager simply stays as it was, normally
            // the empty string.
            if (clientsFile.exists())
            {
                FileInputStream inputStream = new FileInputStream (clientsFile);
                // available() is taken as the file size, and the buffer is sized once from it.
                int fileSize = inputStream.available();
                int totalBytesRead = 0;
                int bytesRead = 0;
                byte[] buffer = new byte[fileSize];
                // read may return fewer bytes than asked, so the loop repeats until the buffer is
                // full. A -1 at end of file stops early, and the unfilled tail stays as zero
                // bytes.
                while (totalBytesRead < fileSize)
                {
                    if ((bytesRead = inputStream.read(buffer, totalBytesRead, fileSize - totalBytesRead)) != -1)
                    {
                        totalBytesRead += bytesRead;
                        continue;
                    }
                    else break;
                }
                inputStream.close();

                // Decoded with the platform default charset. The names searched for are plain
                // ASCII.
                String contents = new String (buffer);
                // it should be enough to look for the commands which start the Desktop Manager:
                // "gnome-session" -> Gnome Desktop Manager
                if (contents.indexOf("gnome-session") >= 0)
                {
                    currentDesktopManager = "GNOME";
                }
                // "startkde" -> KDE Desktop Manager
                if (contents.indexOf("startkde") >= 0)
                {
                    // This check runs after the GNOME one, so a file naming both start commands
                    // yields "KDE".
                    currentDesktopManager = "KDE";
                }
            }
        } catch (IOException exc) {
            // Logged as a warning, not thrown, so initialization goes on. Later lookups by the
            // current manager may then end in ServiceException code 2.
            logEvent(this, "wrn", "Can not detect current desktop manager. " +
                                        "Linux Desktop Service APIs may not work properly. " + exc);
            if (System.getProperty("is.debug") != null)
                exc.printStackTrace();
        }
    }

    /**
     * Retrieve the currently detected Desktop Manager on a Red Hat Linux box.
     */
    String getCurrentDesktopManager()
    {
        return currentDesktopManager;
    }

    /**
     * Retrieves the FileAttributes of a desktop folder from the current desktop manager.
     *
     * @param folderName The desktop folder whose attributes are to be retrieved.
     */    
    public FileAttributes getDesktopFolderAttributes( String folderName ) throws ServiceException 
    {
        // Queries go only to the manager named by the detected current desktop, never to all
        // registered ones.
        LinuxDesktopManager desktopManager = desktopManagerGroup
            .getDesktopManager(getCurrentDesktopManager());

        // A null result means no registered manager answers to the detected name. It surfaces as
        // ServiceException code 2, the code every getter and setter below uses for this case.
        if (desktopManager == null) {
            throw new ServiceException(2,
                "Cannot find attributes for the desktop folder "
                + folderName +
                " - unable to detect the curent desktop manager.");
        }
        else {
            return desktopManager.getAttributes(folderName);
        }
    }
    
    /**
     * Retrieves the owner of a specific desktop folder from the current desktop manager.
     *
     * @param folderName The desktop folder whose owner is to be retrieved.
     */    
    public String getDesktopFolderOwner( String folderName ) throws ServiceException 
    {
        LinuxDesktopManager desktopManager = desktopManagerGroup
            .getDesktopManager(getCurrentDesktopManager());

        if (desktopManager == null) {
            throw new ServiceException(2,
                "Cannot find owner for the desktop folder "
                + folderName +
                " - unable to detect the curent desktop manager.");
        } else {
            return desktopManager.getOwner(folderName);
        }
    }
    
    /**
     * Retrieves the group of a specific desktop folder from the current desktop manager.
     *
     * @param folderName The desktop folder whose group is to be retrieved.
     */    
    public String getDesktopFolderOwnerGroup( String folderName ) throws ServiceException 
    {
        LinuxDesktopManager desktopManager = desktopManagerGroup
            .getDesktopManager(getCurrentDesktopManager());

        if (desktopManager == null) {
            throw new ServiceException(2,
                "Cannot get group for the desktop folder "
                + folderName +
                " - unable to detect the curent desktop manager.");
        } else {
            return desktopManager.getGroup(folderName);
        }
    }
    
    /**
     * Retrieves the FileAttributes of a specific desktop item.
     *
     * @param folderName The desktop folder whose FileAttributes
     * are to be retrieved.
     * @param itemName The desktop item within <CODE>folderName</CODE>
     * whose FileAttributes are to be retrieved.
    */        
    public FileAttributes getDesktopItemAttributes
    ( String folderName, String itemName ) throws ServiceException 
    {
        LinuxDesktopManager desktopManager = desktopManagerGroup
            .getDesktopManager(getCurrentDesktopManager());

        if (desktopManager == null) {
            throw new ServiceException(2,
                "Cannot get attributes for the desktop item "
            + folderName + File.separator
            + itemName +
                " - unable to detect the curent desktop manager.");
        } else {
            return desktopManager.getAttributes(folderName, itemName);
        }
    }
    
    /**
     * Retrieves the owner of a specific desktop item from the current desktop manager.
     *
     * @param folderName The desktop folder which contains the desktop item
     * @param itemName The desktop item whose owner is to be found.
     */    
    public String getDesktopItemOwner( String folderName, String itemName ) throws ServiceException 
    {
        LinuxDesktopManager desktopManager = desktopManagerGroup
            .getDesktopManager(getCurrentDesktopManager());

        if (desktopManager == null) {
            throw new ServiceException(2,
                "Cannot get owner for the desktop item "
            + folderName + File.separator
            + itemName +
                " - unable to detect the curent desktop manager.");
        } else {
            return desktopManager.getOwner(folderName, itemName);
        }
    }
    
    /**
     * Retrieves the group of a specific desktop item from the current desktop manager.
     *
     * @param folderName The desktop folder which contains the desktop item
     * @param itemName The desktop item whose owning group is to be found.
     */    
    public String getDesktopItemOwnerGroup( String folderName, String itemName ) throws ServiceException 
    {
        LinuxDesktopManager desktopManager = desktopManagerGroup
            .getDesktopManager(getCurrentDesktopManager());

        if (desktopManager == null) {
            throw new ServiceException(2,
                "Cannot find group for the desktop item "
            + folderName + File.separator
            + itemName +
                " - unable to detect the curent desktop manager.");
        } else {
            return desktopManager.getGroup(folderName, itemName);
        }
    }

    public String getName() {
        return "LinuxDesktopServiceImpl";
    }
    
    /**
    ** Not supported on Linux; always throws.
    **
    ** @param id The ID of the environment folder, as returned by a call
    ** to getEnvironmentFolderIDList().
    ** @param subdir The sub directory under the specified environment folder.
    */
    public String[] getNamedFolderList( String id, String subdir ) throws ServiceException {
        throw new ServiceException(305);
    }

    /**
     * Retrieves the platform-specific ID for this service.
     */
    public String getPlatformId() throws ServiceException {
        return "linux.desktop";
    }

    /**
     * Provides information about whether or not this service is capable of running on
     * the current platform.
     * @return a bit mask representing the compatibility with the given target system:
     * 4 if GNOME or only KDE is installed, 5 if both are installed, 0 otherwise.
     */
    public int getSystemCompatibility() {
        // Bit mask: GNOME alone gives 4, KDE alone gives 4, both give 4|1 = 5, and neither gives
        // 0.
        int retCode = 0;
        try
        {
            // Besides detecting desktops, the two install checks set the flags initialized()
            // relies on. They run only on x86 Linux with a recognized distribution; elsewhere both
            // flags stay false.
            if (LinuxPlatform.isCompatibleWith(LinuxPlatform.LINUX_ANY,
                                               LinuxPlatform.ARCH_X86))
            {
                // detect installed desktop managers
                if (isGNOMEInstalled())
                    retCode = (retCode | 4);
                // KDE takes bit 4 only when GNOME did not set it; otherwise it adds bit 1, so 5
                // means both are installed.
                if (isKDEInstalled())
                    retCode = (retCode == 0) ? retCode | 4
                                             : retCode | 1;
                // True exactly when at least one desktop was found, since both branches set bit 4
                // first.
                if (retCode >= 4)
                {
                    new GenericLinuxCommands().returnCorrectDistribution();
                }
            }    
        } catch(Exception e) {
            // Any exception is printed, not rethrown. A failure in the platform check leaves 0; a
            // later failure returns the mask built so far.
            e.printStackTrace();
        }
        return retCode;
    }

    /**
     * Registers a desktop manager for each installed desktop and detects the current one.
     */
    protected void initialized() 
    {
        // If registering the KDE manager throws, the GNOME block is skipped too, since both share
        // this try.
        try
        {
            // if KDE is installed
            if (KDEInstalled)
            {
                // fill in the Desktop Manager Group with a KDE Desktop Manager and
                //   the Service APIs will reside there
                desktopManagerGroup.addDesktopManager(new KDEDesktopManager(
                        getServices().getService("fileService")));
            }
            // if GNOME is installed
            if (GNOMEInstalled)
            {
                // fill in the Desktop Manager Group with a GNOME Desktop Manager and
                //   the Service APIs will reside there
                desktopManagerGroup.addDesktopManager(new GNOMEDesktopManager(
                        getServices().getService("fileService")));
            }
        } catch(ServiceException serviceExc) {
            logEvent(this, "err", serviceExc);
            if (System.getProperty("is.debug") != null)
                serviceExc.printStackTrace();
        }
        // Runs after registration, even when registration failed. The detected name is later
        // matched against whatever managers did get registered.
        detectCurrentDesktopManager();
    }

    /**
     * Verifies whether GNOME is installed on the current Linux box by searching for
     * the binary file "gnome-wm" in the default PATH.
     *
     * @return whether the calling machine has GNOME installed
     */
    private boolean isGNOMEInstalled() 
    {
        // search for gnome-wm in the PATH
        String gnomePath = new GenericLinuxCommands().locateExecutable("gnome-wm");
        // check if path was found
        if ( (gnomePath != null) && (gnomePath.length() > 0) &&
            (gnomePath.startsWith(File.separator)) ) 
        {                
            // Systems has GNOME installed.
            GNOMEInstalled = true;
        }    
        // Only an absolute path counts as found; a null, empty or relative result does not. The
        // flag is never reset, so an earlier positive result still returns true.
        return GNOMEInstalled;
    }
    /**
     * Verifies whether KDE is installed on the current Linux box by searching for
     * the binary file "startkde" in the default PATH.
     *
     * @return whether the calling machine has KDE installed
     */
    private boolean isKDEInstalled() 
    {
        // search for startkde in the PATH
        String kdePath = new GenericLinuxCommands().locateExecutable("startkde");
        // check if path was found
        if ( (kdePath != null) && (kdePath.length() > 0) &&
            (kdePath.startsWith(File.separator)) ) 
        {
            // Systems has KDE installed.
            KDEInstalled = true;
        }    
        // Same rule as for GNOME: an absolute path is required, and a true flag stays true across
        // calls.
        return KDEInstalled;
    }

    /**
     * Remove the specified desktop folder.
     * @param folderName The desktop folder to be removed.
     */
    public void removeDesktopFolder( String folderName ) throws ServiceException 
    {
        // Removal goes to every registered manager, like creation. The first failure stops the
        // rest.
        for (Enumeration managers = desktopManagerGroup.getDesktopManagers(); managers.hasMoreElements();) 
        {
            LinuxDesktopManager curDesktopManager = (LinuxDesktopManager)managers.nextElement();
            curDesktopManager.removeDesktopFolder(folderName);
        }
    }

    /**
     * Remove the specified desktop item from the specified folder.
     * @param folderName The desktop folder which contains the desktop item to be removed.
     * @param itemName The desktop item to be removed from <CODE>folderName</CODE>.
     */
    public void removeDesktopItem( String folderName, String itemName ) throws ServiceException 
    {
        // Each registered manager removes the item in turn. An exception from one leaves the later
        // managers unvisited.
        for (Enumeration managers = desktopManagerGroup.getDesktopManagers(); managers.hasMoreElements();) 
        {
            LinuxDesktopManager curDesktopManager = (LinuxDesktopManager)managers.nextElement();
            curDesktopManager.removeDesktopItem(folderName, itemName);
        }
    }

    /**
     * Sets the FileAttributes of a desktop folder through the current desktop manager.
     *
     * @param folderName The desktop folder whose FileAttributes
     * are to be set.
     * @param fa The FileAttributes to be set.
     */    
    public void setDesktopFolderAttributes
    ( String folderName, FileAttributes fa ) throws ServiceException 
    {
        // Setters, like the getters, act only on the current manager and throw code 2 when none
        // matches.
        LinuxDesktopManager desktopManager = desktopManagerGroup
            .getDesktopManager(getCurrentDesktopManager());

        if (desktopManager == null) {
            throw new ServiceException(2,
                "Cannot set attributes for the desktop folder "
            + folderName +
                " - unable to detect the curent desktop manager.");        
        } else {
            desktopManager.setAttributes(folderName, fa);
        }        
    }
    
    /**
     * Sets the owner of a specific desktop folder through the current desktop manager.
     *
     * @param folderName The desktop folder whose owner is to be set.
     * @param newOwner The new owner of <CODE>folderName</CODE>.  This parameter is
     * the same as the parameter used on a call to setFileOwner().
     */        
    public void setDesktopFolderOwner( String folderName, String newOwner ) throws ServiceException 
    {
        LinuxDesktopManager desktopManager = desktopManagerGroup
            .getDesktopManager(getCurrentDesktopManager());

        if (desktopManager == null) {
            throw new ServiceException(2,
                "Cannot set owner for the desktop folder "
            + folderName +
                " - unable to detect the curent desktop manager.");        
        } else {
            desktopManager.setOwner(folderName, newOwner);
        }        
    }
    
    /**
     * Sets the group of a specific desktop folder through the current desktop manager.
     *
     * @param folderName The desktop folder whose owner is to be set.
     * @param newGroup The new group of <CODE>folderName</CODE>.  This parameter is
     * the same as the parameter used on a call to setFileGroup().
     */            
    public void setDesktopFolderOwnerGroup( String folderName, String newGroup ) throws ServiceException 
    {
        LinuxDesktopManager desktopManager = desktopManagerGroup
            .getDesktopManager(getCurrentDesktopManager());

        if (desktopManager == null) {
            throw new ServiceException(2,
                "Cannot set group for the desktop folder "
            + folderName +
                " - unable to detect the curent desktop manager.");        
        } else {
            desktopManager.setGroup(folderName, newGroup);
        }        
    }
    
    /**
     * Sets the FileAttributes of a specific desktop item.
     *
     * @param folderName The desktop folder whose FileAttributes
     * are to be set.
     * @param itemName The desktop item within <CODE>folderName</CODE>
     * whose FileAttributes are to be set.
     * @param fa The FileAttributes to be set.
     */        
    public void setDesktopItemAttributes
    ( String folderName, String itemName, FileAttributes fa ) throws ServiceException 
    {
        LinuxDesktopManager desktopManager = desktopManagerGroup
            .getDesktopManager(getCurrentDesktopManager());

        if (desktopManager == null) {
            throw new ServiceException(2,
                "Connot set attributes for the desktop item "
                + folderName + File.separator
                + itemName +
                " - unable to detect the curent desktop manager.");
        } else {
            desktopManager.setAttributes(folderName, itemName, fa);
        }        
    }
    
    /**
     * Sets the owner of a specific desktop item through the current desktop manager.
     *
     * @param folderName The desktop folder which contains the desktop item
     * @param itemName The desktop item whose owner is to be set.
     * @param newOwner The new owner of <CODE>itemName</CODE>.  This parameter is
     * the same as the parameter used on a call to setFileOwner().
     */            
    public void setDesktopItemOwner( String folderName, String itemName, String newOwner ) throws ServiceException 
    {
        LinuxDesktopManager desktopManager = desktopManagerGroup
            .getDesktopManager(getCurrentDesktopManager());

        if (desktopManager == null) {
            throw new ServiceException(2,
                "Cannot set owner for the desktop item "
            + folderName + File.separator
            + itemName +
                " - unable to detect the curent desktop manager.");
        } else {
            desktopManager.setOwner(folderName, itemName, newOwner);
        }        
    }
    
    /**
     * Sets the group of a specific desktop item through the current desktop manager.
     *
     * @param folderName The desktop folder which contains the desktop item
     * @param itemName The desktop item whose owning group is to be set.
     * @param newGroup The new group of <CODE>itemName</CODE>.  This parameter is
     * the same as the parameter used on a call to setFileGroup().
     */                
    public void setDesktopItemOwnerGroup( String folderName, String itemName, String newGroup ) throws ServiceException 
    {
        LinuxDesktopManager desktopManager = desktopManagerGroup
            .getDesktopManager(getCurrentDesktopManager());

        if (desktopManager == null) {
            throw new ServiceException(2,
                "Cannot set group for the desktop item "
            + folderName + File.separator
            + itemName +
                " - unable to detect the curent desktop manager.");
        } else {
            desktopManager.setGroup(folderName, itemName, newGroup);
        }        
    }
}
