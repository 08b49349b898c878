// Stand-in for the installer engine: the file service, working on the real file system.
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.HashSet;
import java.util.Set;

public class FileService {
    /** In the order of the permission bits, from 0400 down to 0001. */
    private static final PosixFilePermission[] PERMISSIONS = PosixFilePermission.values();

    public boolean fileExists(String name) {
        return new File(name).exists();
    }

    public String getParent(String name) {
        return new File(name).getParent();
    }

    public boolean isDirectoryWritable(String name) {
        return new File(name).canWrite();
    }

    /**
     * Creates the directory and any missing parents.
     */
    public void createDirectory(String name) throws ServiceException {
        File dir = new File(name);
        if (!dir.mkdirs() && !dir.isDirectory())
            throw new ServiceException(4, "Could not create directory " + name);
    }

    /**
     * Deletes the directory with everything in it.
     */
    public void deleteDirectory(String name) throws ServiceException {
        File[] files = new File(name).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory())
                deleteDirectory(files[i].getPath());
            else
                files[i].delete();
        }
        if (!new File(name).delete())
            throw new ServiceException(4, "Could not delete directory " + name);
    }

    public void moveFile(String from, String to, boolean overwrite) throws ServiceException {
        try {
            Files.move(Paths.get(from), Paths.get(to),
                overwrite ? new CopyOption[] { StandardCopyOption.REPLACE_EXISTING } : new CopyOption[0]);
        } catch (IOException e) {
            throw new ServiceException(4, "Could not move " + from + " to " + to + ": " + e);
        }
    }

    public FileAttributes getFileAttributes(String name) throws ServiceException {
        try {
            Set permissions = Files.getPosixFilePermissions(Paths.get(name));
            int mode = 0;
            for (int i = 0; i < PERMISSIONS.length; i++)
                if (permissions.contains(PERMISSIONS[i]))
                    mode |= 0400 >> i;
            return new FileAttributes(mode);
        } catch (IOException e) {
            throw new ServiceException(4, "Could not read the attributes of " + name + ": " + e);
        }
    }

    public void setFileAttributes(String name, FileAttributes attributes) throws ServiceException {
        Set permissions = new HashSet();
        for (int i = 0; i < PERMISSIONS.length; i++)
            if ((attributes.getMode() & (0400 >> i)) != 0)
                permissions.add(PERMISSIONS[i]);
        try {
            Files.setPosixFilePermissions(Paths.get(name), permissions);
        } catch (IOException e) {
            throw new ServiceException(4, "Could not set the attributes of " + name + ": " + e);
        }
    }

    public String getFileOwner(String name) throws ServiceException {
        try {
            return Files.getOwner(Paths.get(name)).getName();
        } catch (IOException e) {
            throw new ServiceException(4, "Could not read the owner of " + name + ": " + e);
        }
    }

    public void setFileOwner(String name, String owner) throws ServiceException {
        Path path = Paths.get(name);
        try {
            Files.setOwner(path, lookup(path).lookupPrincipalByName(owner));
        } catch (IOException e) {
            throw new ServiceException(4, "Could not set the owner of " + name + ": " + e);
        }
    }

    public String getFileGroup(String name) throws ServiceException {
        try {
            return Files.readAttributes(Paths.get(name), PosixFileAttributes.class).group().getName();
        } catch (IOException e) {
            throw new ServiceException(4, "Could not read the group of " + name + ": " + e);
        }
    }

    public void setFileGroup(String name, String group) throws ServiceException {
        Path path = Paths.get(name);
        try {
            ((PosixFileAttributeView) Files.getFileAttributeView(path, PosixFileAttributeView.class))
                .setGroup(lookup(path).lookupPrincipalByGroupName(group));
        } catch (IOException e) {
            throw new ServiceException(4, "Could not set the group of " + name + ": " + e);
        }
    }

    private static UserPrincipalLookupService lookup(Path path) {
        return path.getFileSystem().getUserPrincipalLookupService();
    }
}
