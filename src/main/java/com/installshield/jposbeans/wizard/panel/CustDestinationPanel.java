package com.installshield.jposbeans.wizard.panel;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.DirectoryInputComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

/**
 * This panel lets user specify where the products should be installed.
 */

public class CustDestinationPanel extends ExtendedWizardPanel implements ActionListener {

    /**
     * The product bean addressed by every property read and write in this panel. The location is
     * read from absoluteInstallLocation but stored under installLocation.
     */
    private String productURL = "/product.xml";
    private DirectoryInputComponent destinationField = null;
    private FileService fileService = null;
    private WizardUI ui = null;

    private final static String YES = "$L(com.installshield.wizard.i18n.WizardResources, yes)";
    private final static String NO = "$L(com.installshield.wizard.i18n.WizardResources, no)";
    private static final String CREATE_DIR = "createDirectoryResponse";
    private static final String YES_RESPONSE = "yes";
    private static final String NO_RESPONSE = "no";

    /**
     * Last directory accepted by validateDestination. It starts empty and is replaced on each
     * successful check.
     */
    private String destinationToCreate = "";

    /**
     * Creates the panel with the desired description.
     */
    public CustDestinationPanel() {
        setDescription("$L(com.installshield.product.i18n.ProductResources, CustDestinationPanel.description, $P(displayName))");
    }

    /**
     * Initializes the UI of this panel. This method is called prior to appearance of
     * the panel's UI.
     */
    protected void initialize() {
        super.initialize();

        // Starts empty so that a failed product service lookup still leaves a usable default.
        String defaultPath = "";
        try {
            ProductService productService = (ProductService)getService("productService");
            defaultPath = (String)productService.getProductBeanProperty(productURL, null, "absoluteInstallLocation");
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        }

        // A failed lookup is only logged. fileService then stays null and is handed to the input
        // component as it is.
        try {
            fileService = (FileService)getService("fileService");
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        }

        // A missing property shows an empty field. Otherwise the stored value goes through
        // resolveString before it is displayed.
        if (defaultPath == null) {
            defaultPath = "";
        } else {
            defaultPath = resolveString(defaultPath);
        }

        Panel panel = new Panel(new ColumnLayout());
        getContentPane().add(panel, BorderLayout.CENTER);

        panel.add(Spacing.createVerticalSpacing(10));

        // The parent frame is found from the content pane. It is null when no Frame encloses the
        // pane yet.
        destinationField = new DirectoryInputComponent(defaultPath, getParentFrame(getContentPane()), fileService);

        panel.add(destinationField, ColumnConstraints.createHorizontalFill());
    }

    /**
     * Creates the content of the panel.
     */
    protected void createUI(WizardBeanEvent evt) {
        super.createUI(evt);

        ui = evt.getUserInterface();
        // Relies on initialize having created destinationField, so createUI must not run before
        // it.
        destinationField.createComponentUI();
    }

    /**
     * Responds to action events from this panel's action devices.
     */
    public void actionPerformed(ActionEvent e) { }

    /**
     * Verifies that a target destination has been specified and is writable.
     * @return true if the target destination is valid; false otherwise.
     */
    private boolean validateDestination(WizardBeanEvent evt) {
        // Reached only through queryExit, which checks for null first, so this only fires on an
        // out-of-order call.
        if (destinationField == null)
            throw new Error();

        String dirName = destinationField.getDirectoryName();

        // Whitespace-only names count as blank and take the else branch.
        if ((dirName.trim().length() > 0) && (!dirName.equals(""))) {
            try {
                // The check creates and then removes any missing directories, so it touches the
                // disk even when it succeeds.
                if (isDirectoryWritable(dirName, fileService)) {
                    // Both branches accept. They differ only in whether destinationToCreate is
                    // updated.
                    if (dirName.equals(destinationToCreate)) {
                        return true;
                    }
                    destinationToCreate = dirName;
                    return true;
                }
                else {
                    // Return a message saying directory is read-only.
                    String message = LocalizedStringResolver.resolve(
                        "com.installshield.product.i18n.ProductResources",
                        "notWritable",
                        new String[]{ dirName });

                    String[] buttons = new String[1];
                    buttons[0] = resolveString( "$L(com.installshield.wizard.i18n.WizardResources, ok)");
                    String okToken = resolveString( "$L(com.installshield.wizard.i18n.WizardResources, ok)");
                    try {
						// The user's choice is not inspected. The single OK button only
						// acknowledges the message, and the panel stays.
						getWizard().getServices().getUserInput(
							LocalizedStringResolver.resolve(
								"com.installshield.product.i18n.ProductResources",
								"DestinationPanel.createTheDirectory"),
							message,
							buttons,okToken);
					} catch (ServiceException exc) {
						logEvent(this,"err",exc);
					}
                    return false;
                }
            } catch (Exception e) {
                logEvent(this,"err",e);
                return false;
            }
        } else {
            // if the destination is blank...
            String message = LocalizedStringResolver.resolve(
                "com.installshield.product.i18n.ProductResources",
                "DestinationPanel.specifyDirectory");

            //...disallow the next() transition
            if (isConsoleInteraction()) {
                // Console mode prints the message. Otherwise the wizard UI is cast to AWTWizardUI,
                // so a non-console UI must be AWT-based.
                TTYDisplay tty = new TTYDisplay();
                tty.initialize();
                tty.showNewline();
                tty.showText(message);

            } else {
                Frame frame = ((AWTWizardUI)getWizard().getUI()).getFrame();
                MessageDialog dialog = new MessageDialog(frame, message, resolveString(getDisplayName()), new String[] { "Ok" });
                dialog.setVisible(true);
            }

            return false;
        }
    }

    /**
     * Updates the product beans with the current values that user specifies.
     */
    private void updateProductTree(String dirName) {
        try {
            ProductService productService = (ProductService)getService("productService");
            // The value is passed through resolveString before the product bean stores it. A
            // failure is only logged.
            productService.setProductBeanProperty(productURL, null, "installLocation", resolveString(dirName));
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        }
    }

    /**
     * This method sets the options template file string details for the
     * wizard panel.
     * @param generationType is the type of options file to generate
     * @return OptionsTemplateEntry[]
     * @see OptionsTemplateEntry
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries(int generationType) {
        String dispName = resolveString("$P(displayName)");
        String interactivePanelName = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.ote1Title", new String[] { dispName });
        String interactivePanelDesc = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.ote1Doc");
        String setProductProperties = "-P installLocation=";

        // Type 1 writes the template placeholder value. Any other type writes the current location
        // in quotes, e.g. -P installLocation="/opt/app".
        if (generationType == 1) {
            setProductProperties += getOptionsFileTemplateValueStr();
        } else {
            setProductProperties += "\"" + getProductInstallLocation() + "\"";
        }
        return new OptionsTemplateEntry[] {
            new OptionsTemplateEntry(interactivePanelName, interactivePanelDesc, setProductProperties)
        };
    }

    /**
     * Retrieves the absolute install location from the product bean.
     * @return the product install location
     */
    private String getProductInstallLocation() {
        String destinationDir = "";
        try {
            ProductService productService = (ProductService)getService("productService");
            // A null property value is returned as it is. A service failure yields the empty
            // string.
            destinationDir = (String)productService.getProductBeanProperty(productURL, null, "absoluteInstallLocation");
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        }
        return destinationDir;
    }

    /**
     * Get the parent Frame of this object.
     */
    public Frame getParentFrame(Component c) {
        // Walks up the container chain recursively and returns null if no ancestor is a Frame.
        if (c == null)
            return null;

        Container parent = c.getParent();
        if (parent == null)
            return null;

        if (parent instanceof Frame) {
            return (Frame)parent;
        } else {
            return getParentFrame(parent);
        }
    }

    /**
     * Creates the install directory if it does not exist and the user chose to create it.
     */
    public void execute(WizardBeanEvent evt) {
        // All service failures, including directory creation, are only logged, so execution never
        // aborts here.
        try {
            String dirName = "";
            ProductService productService = (ProductService) getService("productService");
            dirName = (String) productService.getProductBeanProperty( productURL, null,
                                                                      "absoluteInstallLocation");
            fileService = (FileService)getService("fileService");

            if (dirName == null) {
                dirName = "";
            } else {
                dirName = resolveString(dirName);
            }

            if (dirName.trim().length() > 0 && !dirName.equals("")) {
                // The directory is created only if it is absent and the wizard value
                // createDirectoryResponse is exactly "yes". A missing value means no creation.
                if (   !fileService.fileExists(dirName)
                    && getWizard().getServices().getValue(CREATE_DIR) != null
                    && ((String)getWizard().getServices().getValue(CREATE_DIR)).equals(YES_RESPONSE))
                    fileService.createDirectory(dirName);
            }
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        }
    }

    /**
     * Before the panel can be executed, we need to build.
     * @param support the builder support.
     */
    public void build(WizardBuilderSupport support) {
        // Both services are looked up by these names at runtime, so they must be declared at build
        // time.
        support.putRequiredService("productService");
        support.putRequiredService("fileService");
    }

    /**
     * Checks to see if given directory is writable at runtime or not, by
     * creating any missing directories and removing them again.
     *
     * @param dirName      directory name.
     * @param fileService  FileService
     * @return             true if the directory is writable
     */
    private boolean isDirectoryWritable(String dirName, FileService fileService) {
        // Any exception, including the IOException for a read-only directory, is logged as a
        // warning and reported as not writable.
        try {
            createDirs(dirName, fileService);
            return true;
        } catch (Exception e) {
            logEvent(this, "wrn", e);
            return false;
        }
    }

    /**
     * Creates the missing directories of startingDir to check that it can be
     * written, then deletes the directories it created.
     * @param startingDir is the directory to check.
     * @param fileService The FileService
     * @exception IOException if a directory is read-only.
     */
    private void createDirs(String startingDir, FileService fileService) throws IOException, ServiceException {
        // build a stack containing all non-existing directories between this
        // one and the closest existing directory parent.
        Stack dirs = new Stack();
        String dirToCheck = startingDir;
        // Walks up until an existing ancestor is found or getParent returns null. Example: with
        // only /a existing, /a/b/c is pushed, then /a/b.
        while ( (dirToCheck != null) && (!fileService.fileExists(dirToCheck)) ){
            dirs.push(dirToCheck);
            dirToCheck = fileService.getParent(dirToCheck);
        }

        // if the directory already exists, it only has to be writable.
        if (dirs.isEmpty() && startingDir != null) {
            if( fileService.isDirectoryWritable( startingDir )) {
                return;
            } else {
                throw new IOException("Directory exists and its read-only");
            }
        }

        // create all of the directories on the stack, starting with the
        // topmost parent, and keep track of the ones we created.
        Vector newDirs = new Vector();

        try {
            // Popping yields the topmost missing directory first, so each parent exists before its
            // child is created: /a/b, then /a/b/c.
            while (!dirs.isEmpty()) {
                String dir = (String)dirs.pop();
                if( !fileService.fileExists(dir) ) {
                    fileService.createDirectory(dir);
                    newDirs.addElement(dir);
                } else {
                    // A directory that appeared since the walk is only checked, not created. It is
                    // therefore not deleted later.
                    if( !fileService.isDirectoryWritable(dir) ) {
                        throw new IOException("Directory is read-only");
                    }
                }
            }
        } finally {
            // Now delete the created directories again, deepest first, also when creating one
            // failed.
            for (int i=newDirs.size()-1; i >= 0; i--) {
                if( fileService.fileExists((String)newDirs.elementAt(i)) ) {
                    fileService.deleteDirectory((String)newDirs.elementAt(i));
                }
            }
        }
    }

    /**
     * Maps a localized answer to "yes" or "no". Anything other than the localized yes, including
     * an unknown answer, becomes "no". response must not be null.
     */
    private String mapResponse( String response) {

        String mappedResponse = NO_RESPONSE;
        if (response.equals(resolveString(YES))) {
            mappedResponse = YES_RESPONSE;
        } else if (response.equals(resolveString(NO))) {
            mappedResponse = NO_RESPONSE;
        }
        return mappedResponse;

    }

    /**
     * Verifies that the target destination does not contain invalid characters.
     * Shows an error message if it does.
     * @return true if the target destination does not contain invalid characters; false otherwise.
     */
    private boolean validateDestinationName(WizardBeanEvent evt) {
        String dirName = destinationField.getDirectoryName();

        // Check against the following invalid characters
        char []  invalidChar  = { ' ', '~', '`', '!', '@', '#', '$', '%',
                                  '^', '&', '*', '(', ')', '{', '}', '|',
                                  '[', ']', '"', ';', '\'',
                                  '<', '>', '?', ',' };
        for ( int i=0; i < invalidChar.length; i++ ) {
            // Scans only the first trim().length() characters. Trailing blanks are never examined,
            // while a leading blank is rejected as ' '. Example: "ab " is scanned as "ab".
            for ( int j=0; j < dirName.trim().length(); j++) {
                if(invalidChar[i] == dirName.charAt(j)) {
                    // Fixed English text, shown through the TTY or an AWT dialog in the same way
                    // as the blank-name message.
                    String message = "Please use valid characters";
                    if (isConsoleInteraction()) {
                        TTYDisplay tty = new TTYDisplay();
                        tty.initialize();
                        tty.showNewline();
                        tty.showText(message);

                    } else {
                        Frame frame = ((AWTWizardUI)getWizard().getUI()).getFrame();
                        MessageDialog dialog = new MessageDialog(frame, message, resolveString(getDisplayName()), new String[] { "Ok" });
                        dialog.setVisible(true);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validates the destination and, if it is valid, stores it in the
     * product bean.
     */
    public boolean queryExit(WizardBeanEvent evt) {
        boolean okToExit = true;

        // Without a destination field nothing is checked or stored, and exit is allowed.
        if (destinationField != null) {
            // Order matters: writability first, then the character rules. Only a fully valid name
            // is stored in the product bean.
            okToExit = validateDestination(evt);
            if (okToExit ) {
                okToExit = validateDestinationName(evt);
            }
            if( okToExit ) {
                updateProductTree(destinationField.getDirectoryName());
            }
        }
        return okToExit;
    }
}
