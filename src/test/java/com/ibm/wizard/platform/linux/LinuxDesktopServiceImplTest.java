/*
 * Drives LinuxDesktopServiceImpl against a temporary home folder. Before each test, user.home
 * points at a fresh temporary folder and os.arch at x86, and both are put back afterwards, so
 * every menu folder the service touches lands under the temporary folder. The service is reached
 * by building and starting an installer that holds it and looking it up among the wizard's
 * services. The tests check the compatibility mask and that folders and items appear under both
 * KDE and GNOME menus. They also check that attribute, owner and group calls touch only the
 * current desktop, and which error codes come back when there is none.
 */
package com.ibm.wizard.platform.linux;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.installer;
import static com.installshield.jposbeans.Installers.read;
import static com.installshield.jposbeans.Installers.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The test run's PATH holds gnome-wm and startkde (see the Surefire configuration).
 */
public class LinuxDesktopServiceImplTest {
    private final String home = System.getProperty("user.home");
    private final String osArch = System.getProperty("os.arch");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void x86WithATemporaryHome() {
        System.setProperty("user.home", tmp.getRoot().getPath());
        System.setProperty("os.arch", "x86");
    }

    @After
    public void restore() {
        System.setProperty("user.home", home);
        System.setProperty("os.arch", osArch);
    }

    /**
     * The desktop service an installer starts, as the engine starts it.
     */
    private LinuxDesktopServiceImpl started() throws Exception {
        // An installer with no beans and no product actions is enough, because only the desktop
        // service is wanted.
        Wizard wizard = installer(beans());
        wizard.setDesktopService(new LinuxDesktopServiceImpl());
        // build must return true before start. The service is then fetched under the key
        // "desktopService".
        assertTrue(wizard.build());
        wizard.start();
        return (LinuxDesktopServiceImpl) wizard.getServices().getService("desktopService");
    }

    @Test
    public void bothDesktopsGiveTheMaskFive() {
        assertEquals(5, new LinuxDesktopServiceImpl().getSystemCompatibility());
        // A new instance made after os.arch changes to amd64 reports 0, so the mask depends on the
        // architecture it reads.
        System.setProperty("os.arch", "amd64");
        assertEquals(0, new LinuxDesktopServiceImpl().getSystemCompatibility());
    }

    @Test
    public void foldersAndItemsAreMadeAndRemovedForEveryDesktop() throws Exception {
        LinuxDesktopServiceImpl desktop = started();
        desktop.createDesktopFolder("POS");
        desktop.createDesktopItem("POS", "setup", "POS Setup", "/opt/pos/setup", "/opt/pos/setup.png", "Terminal=false");
        // The entry text is the same under both menu folders, with the options line last, so
        // creation went to every desktop.
        for (String menu : new String[] { ".kde/share/applnk", ".gnome/apps" })
            assertEquals("[Desktop Entry]\nName=POS Setup\nExec=/opt/pos/setup\nIcon=/opt/pos/setup.png\nTerminal=false\n",
                read(new File(tmp.getRoot(), menu + "/POS/setup.desktop")));
        // Removing the item keeps its folder. Only removeDesktopFolder below deletes the folder,
        // and it does so under both menus.
        desktop.removeDesktopItem("POS", "setup");
        assertFalse(new File(tmp.getRoot(), ".gnome/apps/POS/setup.desktop").exists());
        assertTrue(new File(tmp.getRoot(), ".gnome/apps/POS").isDirectory());
        desktop.removeDesktopFolder("POS");
        assertFalse(new File(tmp.getRoot(), ".kde/share/applnk/POS").exists());
        assertFalse(new File(tmp.getRoot(), ".gnome/apps/POS").exists());
    }

    @Test
    public void attributesOwnerAndGroupGoThroughTheCurrentDesktop() throws Exception {
        // This file in the temporary home, naming startkde, is what gives the service a current
        // desktop here. The last test, which lacks it, has none.
        write(new File(tmp.getRoot(), ".Xclients-default"), "exec startkde\n");
        LinuxDesktopServiceImpl desktop = started();
        desktop.createDesktopItem("POS", "setup", "POS Setup", "/opt/pos/setup", "", "");
        File kde = new File(tmp.getRoot(), ".kde/share/applnk/POS/setup.desktop");
        File gnome = new File(tmp.getRoot(), ".gnome/apps/POS/setup.desktop");
        // The GNOME copy's mode is taken before any change so the check below can show that
        // setting attributes left that copy untouched.
        int gnomeMode = desktop.getDesktopItemAttributes("POS", "setup").getMode();

        // 0640 is an octal literal; the file system shows it as rw-r-----, as the next lines
        // check.
        desktop.setDesktopItemAttributes("POS", "setup", new FileAttributes(0640));
        assertEquals(0640, desktop.getDesktopItemAttributes("POS", "setup").getMode());
        assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(kde.toPath())));
        assertEquals(gnomeMode, new FileService().getFileAttributes(gnome.getPath()).getMode());
        desktop.setDesktopFolderAttributes("POS", new FileAttributes(0700));
        assertEquals(0700, desktop.getDesktopFolderAttributes("POS").getMode());

        // The file's actual owner and group are read and then set again unchanged, so the owner
        // and group calls can succeed without extra privileges.
        PosixFileAttributes attributes = Files.readAttributes(kde.toPath(), PosixFileAttributes.class);
        String owner = attributes.owner().getName();
        String group = attributes.group().getName();
        desktop.setDesktopItemOwner("POS", "setup", owner);
        desktop.setDesktopItemOwnerGroup("POS", "setup", group);
        desktop.setDesktopFolderOwner("POS", owner);
        desktop.setDesktopFolderOwnerGroup("POS", group);
        // All four getters are joined into one string, so a single assertion shows every value
        // that differs.
        assertEquals(owner + ":" + group + " " + owner + ":" + group,
            desktop.getDesktopItemOwner("POS", "setup") + ":" + desktop.getDesktopItemOwnerGroup("POS", "setup") + " "
            + desktop.getDesktopFolderOwner("POS") + ":" + desktop.getDesktopFolderOwnerGroup("POS"));
    }

    private interface ServiceCall {
        void run() throws ServiceException;
    }

    /**
     * Passes only when the call throws a ServiceException with that code. A normal return reaches
     * the AssertionError, which is not a ServiceException and so escapes the catch and fails the
     * test.
     */
    private static void assertCode(int code, ServiceCall call) {
        try {
            call.run();
            throw new AssertionError("no ServiceException");
        } catch (ServiceException e) {
            assertEquals(code, e.getCode());
        }
    }

    @Test
    public void withNoCurrentDesktopTheGettersThrowCodeTwo() throws Exception {
        LinuxDesktopServiceImpl desktop = started();
        desktop.createDesktopItem("POS", "setup", "POS Setup", "/opt/pos/setup", "", "");
        // With no .Xclients-default there is no current desktop, so the attribute, owner and group
        // calls throw code 2, though creating an item still worked.
        assertCode(2, () -> desktop.getDesktopItemAttributes("POS", "setup"));
        assertCode(2, () -> desktop.getDesktopFolderOwner("POS"));
        assertCode(2, () -> desktop.setDesktopItemOwnerGroup("POS", "setup", "root"));
        // getNamedFolderList fails with a code of its own, 305, whatever the folder type asked
        // for.
        assertCode(305, () -> desktop.getNamedFolderList("programs", ""));
    }
}
