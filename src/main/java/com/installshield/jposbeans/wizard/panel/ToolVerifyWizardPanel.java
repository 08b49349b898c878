package com.installshield.jposbeans.wizard.panel;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;

/**
 *  <P>
 *  This is a wizard panel which verifies whether the list of tools whose
 *  name are given as toolsList exist or not, if they do not then it
 *  displays the list of missing tools in a List Component.
 *  </P>
 *
 *  <P>
 *  The panel extends TextDisplayPanel, whose text is shown above the list
 *  of missing tools. The panel is displayed only if some of the
 *  tools are not found on the system's path.
 *  </P>
 */


public class ToolVerifyWizardPanel extends TextDisplayPanel {

	private Container contentPane;

	public boolean toolsMissing = false;
	/**
	 *  Returns the value of toolsMissing
	 *  @return  toolsMissing
	 */
	public boolean getToolsMissing() {
		return toolsMissing;
	}

	private String[] toolsList = new String[0];

	/**
	 *  returns the toolsList array.
	 *  @return  toolList Array.
	 */
	public String[] getToolsList() {
		return toolsList;
	}

	/**
	 *  Sets the value of toolsList array.
	 *  @param  newValue
	 */
	public void setToolsList(String[] newValue) {
		toolsList = newValue;
	}

	private String pathAddition = "";

	/**
	 *  Gets the value of pathAddition
	 *  @return  String pathAddition
	 */
	public String getPathAddition() {
		return pathAddition;
	}

	/**
	 *  Sets the value of pathAddition
	 *  @param  newValue
	 */
	public void setPathAddition(String newValue) {
		pathAddition = newValue;
	}

	private List missingTools = new List();

	// 0 = not yet checked, 1 = "which" exists, 2 = "which" is missing
	private static int whichExists = 0;

	SystemUtilService systemUtilService = null;


	/**
	 *  Declares the services this panel requires.
	 *
	 *  @param support The support is responsible for resolving logical service
	 *  names to actual references.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		support.putRequiredService("systemUtilService");
	}

	/**
	 *  Checks whether the given tool can be found with "which" on the PATH,
	 *  extended by pathAddition. If "which" itself is missing, every tool is
	 *  assumed to exist.
	 *
	 * @param toolName  name of the tool to check
	 * @see             java.lang.Runtime
	 * @see             java.lang.Process
	 * */
	private boolean toolExists(String toolName) {
		String[] envp = new String[1];
		if (systemUtilService == null) {
			try {
				systemUtilService = (SystemUtilService) getServices().getService("systemUtilService");
			} catch (ServiceException ex) {
				// A missing system service marks every tool as missing.
				return (false);
			}
		}
		try {
			// The child process gets only this PATH as its environment, with pathAddition
			// appended. Example: /usr/bin and /opt/t/bin give PATH=/usr/bin:/opt/t/bin.
			envp[0] = "PATH=" + systemUtilService.getEnvironmentVariable("PATH") + ":" + pathAddition;
		} catch (ServiceException ex) {
			return (false);
		}

		// a blank tool name counts as existing.
		if (toolName.trim().equals("")) {
			return true;
		}
		try {
			Runtime rt;
			Process process;
			rt = Runtime.getRuntime();
			// whichExists is static, so the probe for which runs once for all instances. A missing
			// which is also added to the list.
			if (whichExists == 0) {
				process = rt.exec("which which", envp);
				process.waitFor();
				process.destroy();

				if (process.exitValue() != 0) {
					missingTools.add("which");
					whichExists = 2;
				} else {
					whichExists = 1;
				}
			}
			if (whichExists == 2) {
				//can't check for tool, assume it exists
				return (true);
			}
			process = rt.exec("which " + toolName, envp);
			process.waitFor();
			process.destroy();
			// Exit status 0 from which means the tool was found.
			return (process.exitValue() == 0);
		} catch (Exception exception) {
			// This error entry is added in addition to the tool name that createUI then adds for
			// the same failure.
			missingTools.add("Error while executing process");
			return (false);
		}
	}

	/**
	 *  Checks the tools and, if any are missing, shows the panel text
	 *  together with the list of missing tools.
	 */

	protected void createUI(WizardBeanEvent evt) {
		Panel listPanel = new Panel();
		listPanel.setLayout(new BorderLayout());

		listPanel.add(missingTools, BorderLayout.CENTER);
		// missingTools is not cleared, so entries from an earlier call stay and keep toolsMissing
		// true.
		for (int i = 0; i < toolsList.length; ++i) {
			if (!toolExists(toolsList[i])) {
				missingTools.add(toolsList[i]);
			}
		}

		if (missingTools.getItemCount() != 0) {
			toolsMissing = true;
		} else {
			toolsMissing = false;
		}

		// With nothing missing, the content pane stays empty and entered keeps the panel hidden.
		if (!toolsMissing) {
			return;
		}
		contentPane = getContentPane();
		// Two rows: the text from super.createUI above, and the list of missing tools below.
		contentPane.setLayout(new GridLayout(2, 1));
		super.createUI(evt);
		contentPane.add(listPanel);
	}


	/**
	 *  This method is invoked when panel has been entered.
	 */
	public boolean entered(WizardBeanEvent evt) {
		// Shown only if the base panel would be shown and a tool is missing. toolsMissing is set
		// in createUI.
		if (super.entered(evt)) {
			return toolsMissing;
		} else {
			return false;
		}
	}
}
