/*
 * Helpers shared by the product action and platform tests: assembling installers from beans and
 * product actions, capturing standard output, writing and reading UTF-8 files, and closing dialogs
 * in the background. installer only assembles a Wizard, while started also builds and starts it. A
 * test must use started, or call build and start itself, before it runs a phase. The file helpers
 * create missing parent folders, so tests can write straight into a fresh temporary folder.
 */
package com.installshield.jposbeans;

import static org.junit.Assert.assertTrue;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductComponent;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Installers as an author writes them, built and started through the engine's stand-in.
 */
public class Installers {
    public interface Step {
        void run() throws Exception;
    }

    /**
     * An installer of these wizard beans and one product, "Test" (bean id "product"), holding these
     * product actions.
     */
    public static Wizard installer(WizardBean[] beans, ProductAction... actions) {
        // Each call makes a new Wizard with exactly one product, which tests reach as
        // getProducts()[0].
        Wizard wizard = new Wizard();
        wizard.setBeans(beans);
        ProductComponent product = new ProductComponent();
        product.setBeanId("product");
        product.setDisplayName("Test");
        product.setActions(actions);
        wizard.setProducts(new ProductComponent[] { product });
        return wizard;
    }

    /**
     * The installer, built and started: its resolver methods registered, its panels initialized.
     */
    public static Wizard started(WizardBean[] beans, ProductAction... actions) throws Exception {
        Wizard wizard = installer(beans, actions);
        // A build that returns false fails the test here, before start is ever called.
        assertTrue(wizard.build());
        wizard.start();
        return wizard;
    }

    public static WizardBean[] beans(WizardBean... beans) {
        // The varargs form lets beans() with no arguments give an empty array, the form most tests
        // pass.
        return beans;
    }

    public static String resolve(Wizard wizard, String text) {
        return wizard.getServices().resolveString(text);
    }

    /**
     * What the step printed to standard output.
     */
    public static String printed(Step step) throws Exception {
        // The original stream is put back in the finally block, so a step that throws does not
        // leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(bytes, true));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        // Decoded with the platform's default charset.
        return bytes.toString();
    }

    /**
     * Makes the registry file with these lines the one the registry service reads.
     */
    public static void registry(File dir, String... lines) throws IOException {
        File file = new File(dir, "registry");
        write(file, String.join("\n", lines) + "\n");
        // The property is not cleared here, so it stays set for later tests in the same JVM.
        System.setProperty("installer.registry", file.getPath());
    }

    public static File write(File file, String text) throws IOException {
        // Missing parent folders are created. The text is always encoded as UTF-8 and replaces any
        // earlier content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    public static File executable(File file, String script) throws IOException {
        // setExecutable(true) marks the file executable for its owner only.
        write(file, script).setExecutable(true);
        return file;
    }

    /**
     * Closes every modal dialog that shows up from now on, as a user would, and records the text of
     * its labels.
     */
    public static List<String> closeDialogs() {
        final List<String> messages = new ArrayList<String>();
        // The thread polls every 50 ms until it is interrupted. As a daemon it does not keep the
        // JVM running when the tests end.
        Thread closer = new Thread() {
            public void run() {
                while (true) {
                    // Window.getWindows covers every window the application has open. Only dialogs
                    // that are showing are recorded and then disposed.
                    for (Window window : Window.getWindows())
                        if (window instanceof Dialog && window.isShowing()) {
                            // The closer thread adds under the list's own lock, so a test reading
                            // the list from its own thread should lock the same object.
                            synchronized (messages) {
                                messages.add(labels(window));
                            }
                            window.dispose();
                        }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        closer.setDaemon(true);
        closer.start();
        return messages;
    }

    private static String labels(Container container) {
        // Joins label texts depth-first in component order with no separator, so labels "A" and
        // "B" give "AB". A container with no labels gives "".
        String text = "";
        for (Component component : container.getComponents()) {
            if (component instanceof Label)
                text += ((Label) component).getText();
            else if (component instanceof Container)
                text += labels((Container) component);
        }
        return text;
    }

    /**
     * The first component of that class under the container.
     */
    public static <T> T find(Container container, Class<T> type) {
        // Depth-first search: a match nested inside an earlier component wins over a later
        // sibling, and null comes back when nothing matches.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component))
                return type.cast(component);
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
