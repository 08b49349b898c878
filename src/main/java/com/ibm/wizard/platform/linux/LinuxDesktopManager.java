/*
 * Maps menu folder and item names onto paths under the user's home folder. It writes and deletes
 * items itself, and passes the other work to the file service. Every path is rebuilt from the
 * user.home system property on each call, so changing the property, as the tests do, takes effect
 * at once. Folder calls work on <home>/<menuFolder>/<folder>, and item calls on that path plus
 * "/<item>.desktop". Subclasses supply only the name and the menu folder. createDesktopItem makes
 * the folder itself, so callers need no separate folder call first.
 */
package com.ibm.wizard.platform.linux;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The menu of one Linux desktop, kept under the user's home folder. A desktop folder is a
 * directory in the menu folder, and a desktop item a ".desktop" entry in it. Attributes, owner and
 * group are read and set through the file service.
 */
public abstract class LinuxDesktopManager
{
    /**
     * Compared exactly, case included, by LinuxDesktopManagerGroup.getDesktopManager when a
     * desktop is looked up by name.
     */
    private String name;
    /**
     * A path relative to the home folder whose own slashes pass through unchanged, for example
     * ".kde/share/applnk".
     */
    private String menuFolder;
    private FileService fileService;

    /**
     * @param name the desktop's name, "KDE" or "GNOME"
     * @param menuFolder the desktop's menu folder, relative to the user's home folder
     * @param fileService the installer's file service
     */
    protected LinuxDesktopManager( String name, String menuFolder, Object fileService )
    {
        this.name = name;
        this.menuFolder = menuFolder;
        // A non-null object that is not a FileService fails here with a ClassCastException at
        // construction, not at the first file call.
        this.fileService = (FileService)fileService;
    }

    public String getName()
    {
        return name;
    }

    private String getFolderPath( String folderName )
    {
        // With user.home set to /home/pos, menu folder .gnome/apps and folder POS, this gives
        // /home/pos/.gnome/apps/POS. The property is read on every call, not cached.
        return System.getProperty("user.home") + File.separator + menuFolder + File.separator + folderName;
    }

    private String getItemPath( String folderName, String itemName )
    {
        // Adds the .desktop suffix, so item "setup" in folder POS becomes .../POS/setup.desktop.
        return getFolderPath(folderName) + File.separator + itemName + ".desktop";
    }

    public void createDesktopFolder( String folderName ) throws ServiceException
    {
        fileService.createDirectory(getFolderPath(folderName));
    }

    /**
     * Writes the item's entry: Name from the title, Exec from the command path, Icon from the icon
     * path, then the additional options as they are given.
     */
    public void createDesktopItem( String folderName, String itemName, String title, String commandPath,
        String iconPath, String additionalOptionsString ) throws ServiceException
    {
        // The folder is made first so that the writer below has a parent directory to create the
        // file in.
        createDesktopFolder(folderName);
        try
        {
            // Opening the writer replaces any earlier entry of the same name instead of adding to
            // it.
            FileWriter writer = new FileWriter(getItemPath(folderName, itemName));
            // A null title, command or icon is written as the text "null" through string
            // concatenation. An empty icon path gives a bare "Icon=" line.
            writer.write("[Desktop Entry]\n" + "Name=" + title + "\n" + "Exec=" + commandPath + "\n"
                + "Icon=" + iconPath + "\n");
            // The options go out as one block with a single trailing newline, so several options
            // must carry their own inner newlines. Null or empty options add nothing.
            if ((additionalOptionsString != null) && (additionalOptionsString.length() > 0))
                writer.write(additionalOptionsString + "\n");
            writer.close();
        } catch (IOException exc) {
            // Any failure to open or write the file becomes a ServiceException with code 4, the
            // same code removeDesktopItem uses.
            throw new ServiceException(4, "Cannot write the desktop item " + getItemPath(folderName, itemName) + ": " + exc);
        }
    }

    public void removeDesktopFolder( String folderName ) throws ServiceException
    {
        // Only an existing folder is handed to deleteDirectory, so removing an absent folder does
        // nothing.
        if (fileService.fileExists(getFolderPath(folderName)))
            fileService.deleteDirectory(getFolderPath(folderName));
    }

    public void removeDesktopItem( String folderName, String itemName ) throws ServiceException
    {
        File item = new File(getItemPath(folderName, itemName));
        // A missing item is not an error. Only a file that exists but cannot be deleted throws
        // code 4. The item's folder stays in place.
        if (item.exists() && !item.delete())
            throw new ServiceException(4, "Cannot remove the desktop item " + item);
    }

    /**
     * Each folder and item overload differs only in the path it resolves. Every getter and setter
     * from here on passes that path straight to the file service call of the same kind.
     */
    public FileAttributes getAttributes( String folderName ) throws ServiceException
    {
        return fileService.getFileAttributes(getFolderPath(folderName));
    }

    public FileAttributes getAttributes( String folderName, String itemName ) throws ServiceException
    {
        return fileService.getFileAttributes(getItemPath(folderName, itemName));
    }

    public void setAttributes( String folderName, FileAttributes fa ) throws ServiceException
    {
        fileService.setFileAttributes(getFolderPath(folderName), fa);
    }

    public void setAttributes( String folderName, String itemName, FileAttributes fa ) throws ServiceException
    {
        fileService.setFileAttributes(getItemPath(folderName, itemName), fa);
    }

    public String getOwner( String folderName ) throws ServiceException
    {
        return fileService.getFileOwner(getFolderPath(folderName));
    }

    public String getOwner( String folderName, String itemName ) throws ServiceException
    {
        return fileService.getFileOwner(getItemPath(folderName, itemName));
    }

    public void setOwner( String folderName, String newOwner ) throws ServiceException
    {
        fileService.setFileOwner(getFolderPath(folderName), newOwner);
    }

    public void setOwner( String folderName, String itemName, String newOwner ) throws ServiceException
    {
        fileService.setFileOwner(getItemPath(folderName, itemName), newOwner);
    }

    public String getGroup( String folderName ) throws ServiceException
    {
        return fileService.getFileGroup(getFolderPath(folderName));
    }

    public String getGroup( String folderName, String itemName ) throws ServiceException
    {
        return fileService.getFileGroup(getItemPath(folderName, itemName));
    }

    public void setGroup( String folderName, String newGroup ) throws ServiceException
    {
        fileService.setFileGroup(getFolderPath(folderName), newGroup);
    }

    public void setGroup( String folderName, String itemName, String newGroup ) throws ServiceException
    {
        fileService.setFileGroup(getItemPath(folderName, itemName), newGroup);
    }
}
