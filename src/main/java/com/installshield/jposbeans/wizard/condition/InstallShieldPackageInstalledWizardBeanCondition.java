/*
 * Decides whether a package, identified by a UID, is registered in the installer's registry and,
 * optionally, whether its version satisfies a test. evaluateTrueCondition resolves wizard
 * variables in the UID and version properties and fetches the newest matching registry entry. It
 * then either accepts any version, matches each version part against a regular expression, or
 * calls compareVersion and maps the result against versionOperation. compareVersion returns the
 * same VERSION_* constants that versionOperation holds, so the two can be compared directly.
 */
package com.installshield.jposbeans.wizard.condition;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.FileWriter;

/**
 * Condition that will test to see if an InstallShield Package (or other product)
 *	is installed on the machine running the installer.
 */

public class InstallShieldPackageInstalledWizardBeanCondition extends WizardBeanCondition {
	/**
	 * Values for versionOperation; compareVersion returns only GREATER_THAN, LESS_THAN or EQUAL
	 * from this set.
	 */
	public final static int VERSION_IGNORE = 0;
	public final static int VERSION_MATCHES_REGEX = 1;
	public final static int VERSION_GREATER_THAN = 2;
	public final static int VERSION_LESS_THAN = 3;
	public final static int VERSION_EQUAL = 4;
	public final static int VERSION_GREATER_THAN_OR_EQUAL = 5;
	public final static int VERSION_LESS_THAN_OR_EQUAL = 6;

	/**
	 * If set to true, then ignore test and return (getEvaluate() != 2)
	 */
	private boolean ignoreCheck = false;
    public boolean getIgnoreCheck() { return ignoreCheck; }
    public void setIgnoreCheck(boolean ignoreCheck) { this.ignoreCheck = ignoreCheck; }

    public String getPackageUID() {
        return packageUID;
    }
    public void setPackageUID(String packageUID) {
        this.packageUID = packageUID;
    }

    public String getPackageMajor() {
    	return packageMajor;
    }

    public void setPackageMajor(String packageMajor) {
		this.packageMajor = packageMajor;
    }

    public String getPackageMinor() {
    	return packageMinor;
    }

    public void setPackageMinor(String packageMinor) {
		this.packageMinor = packageMinor;
    }

    public String getPackageUpdate() {
    	return packageUpdate;
    }

    public void setPackageUpdate(String packageUpdate) {
		this.packageUpdate = packageUpdate;
    }

    public String getPackageMaintenance() {
    	return packageMaintenance;
    }

    public void setPackageMaintenance(String packageMaintenance) {
		this.packageMaintenance = packageMaintenance;
    }

    public String getPackageFormatted() {
    	return packageFormatted;
    }

    public void setPackageFormatted(String packageFormatted) {
		this.packageFormatted = packageFormatted;
    }

    /**
     * Expected to hold one of the VERSION_* constants; any other value matches none of the
     * branches in evaluateTrueCondition and yields false.
     */
    public int getVersionOperation() {
        return versionOperation;
    }
    public void setVersionOperation(int versionOperation) {
        this.versionOperation = versionOperation;
    }

    public boolean getInitializeRegistry() {
        return initializeRegistry;
    }
    public void setInitializeRegistry( boolean initializeRegistry ) {
        this.initializeRegistry = initializeRegistry;
    }

	public int compareVersion(SoftwareVersion installedVersion) {
		int major = 0, minor = 0, maintenance = 0, update = 0;
		int requestedMajor = 0, requestedMinor = 0, requestedMaintenance = 0, requestedUpdate = 0;

		// Each part is parsed on its own, and a part that is not an integer stays 0, so a
		// non-numeric installed part compares as 0.
		try {
			// Parse componentVersion
			major = Integer.parseInt( installedVersion.getMajor() );
		}
		catch (NumberFormatException ne) {}

		try {
			minor = Integer.parseInt( installedVersion.getMinor() );
		}
		catch (NumberFormatException ne) {}

		try {
			maintenance = Integer.parseInt( installedVersion.getMaintenance() );
		}
		catch (NumberFormatException ne) {}

		try {
			update = Integer.parseInt( installedVersion.getUpdate() );
		}
		catch (NumberFormatException ne) {}

		// The requested parts are read through the getters without variable resolution, and the
		// default ".*" fails to parse, so an unset part compares as 0.
		try {
			// Parse requested version
			requestedMajor = Integer.parseInt( getPackageMajor() );
		}
		catch (NumberFormatException ne) {}

		try {
			requestedMinor = Integer.parseInt( getPackageMinor() );
		}
		catch (NumberFormatException ne) {}

		try {
			requestedMaintenance = Integer.parseInt( getPackageMaintenance() );
		}
		catch (NumberFormatException ne) {}

		try {
			requestedUpdate = Integer.parseInt( getPackageUpdate() );
		}
		catch (NumberFormatException ne) {}

		// Append both versions to a debug file
		try {
			FileWriter fout = new FileWriter("/tmp/what13.txt",true);
			fout.write(major + " " + minor + " " + maintenance + " " + update + "\n");
			fout.write(requestedMajor + " " + requestedMinor + " " + requestedMaintenance + " " + requestedUpdate + "\n");
			fout.close();
		} catch (Exception e) {}
			
		// Compare
		if ( major > requestedMajor )
			return VERSION_GREATER_THAN;
		// Because the checks are ordered, a lower part is only compared once all higher parts are
		// equal; 3.0 is greater than 2.9 even though 0 < 9.
		if ( major < requestedMajor )
			return VERSION_LESS_THAN;
		if ( minor > requestedMinor )
			return VERSION_GREATER_THAN;
		if ( minor < requestedMinor )
			return VERSION_LESS_THAN;
		if ( maintenance > requestedMaintenance )
			return VERSION_GREATER_THAN;
		if ( maintenance < requestedMaintenance )
			return VERSION_LESS_THAN;
		if ( update > requestedUpdate )
			return VERSION_GREATER_THAN;
		if ( update < requestedUpdate )
			return VERSION_LESS_THAN;

		// All four parts are equal, including any parts that were treated as 0.
		return VERSION_EQUAL;
	}

    /**
     * The check order is ignoreCheck, then the registry lookup, then the version test, so a
     * missing package is false whatever versionOperation says.
     */
    public boolean evaluateTrueCondition() {
    	// This short-circuit skips the registry entirely and returns true unless getEvaluate()
    	// returns 2.
    	if(ignoreCheck) {
    		if(getEvaluate() != 2)
    			return true;
    		else
    			return false;
    	}

		// expand the variables in the uid and version strings
		WizardServices services = getWizardBean().getWizard().getServices();
		// Variables are expanded once here; the regex branch uses these resolved strings as its
		// patterns.
		String resolvedPKGID = services.resolveString(packageUID),
			resolvedMajor = services.resolveString(packageMajor),
			resolvedMinor = services.resolveString(packageMinor),
			resolvedUpdate = services.resolveString(packageUpdate),
			resolvedMaintenance = services.resolveString(packageMaintenance),
			resolvedFormat = services.resolveString(packageFormatted);

		try {
			RegistryService rs = (RegistryService)getWizardBean().getWizard().getServices().getService( "registryService" );
            // Optional re-initialisation happens before the lookup so that the lookup sees the
            // refreshed registry contents.
            if (initializeRegistry)
                rs.initializeRegistry();

			// is the package registered in the file system?
			SoftwareObject pkgObj = rs.getNewestSoftwareObject(resolvedPKGID);
			// No registered package with this UID means the condition fails regardless of version
			// settings.
			if (pkgObj == null)
				return false;

			/* if the comparison operation is ignore,
			 * then just return true because its already installed
			 */
			if ( versionOperation == VERSION_IGNORE )
				return true;

			SoftwareVersion componentVersion = pkgObj.getKey().getVersion();
			if ( versionOperation == VERSION_MATCHES_REGEX ) {
				// evaluate the regular expressions 
				try {
					String major, minor, update, maintenance, formatted;
					// A null version part becomes an empty string so Rex.matches always receives a
					// value. With the ".*" defaults, an empty part still matches.
					major = ( componentVersion.getMajor() == null ? "" : componentVersion.getMajor() );
					minor = ( componentVersion.getMinor() == null ? "" : componentVersion.getMinor() );
					update = ( componentVersion.getUpdate() == null ? "" : componentVersion.getUpdate() );
					maintenance = ( componentVersion.getMaintenance() == null ? "" : componentVersion.getMaintenance() );
					formatted = ( componentVersion.getFormatted() == null ? "" : componentVersion.getFormatted() );
					// Every one of the five parts must match its own pattern; a single mismatch
					// makes the whole test false.
					return ( Rex.matches( major, resolvedMajor ) &&
							 Rex.matches( minor, resolvedMinor ) &&
							 Rex.matches( update, resolvedUpdate ) &&
							 Rex.matches( maintenance, resolvedMaintenance ) &&
							 Rex.matches( formatted, resolvedFormat ) );
				}
				catch ( RegExprSyntaxException rese ) {
					// A malformed pattern is logged and treated as a failed match.
					logEvent( this, "err", rese );
					return false;
				}
			}
			else { 
				int versionCompareResult = compareVersion(componentVersion);

				// GREATER_THAN, LESS_THAN and EQUAL succeed only on an exact result match.
				if ( versionOperation == versionCompareResult ) {
					return true;
				}
				else {
					/* Inclusive operations (greater-than or equal, less-than or equal)
					 * also accept an equal result.
					 */
					if ( versionOperation == VERSION_GREATER_THAN_OR_EQUAL &&
							(versionCompareResult == VERSION_EQUAL || versionCompareResult == VERSION_GREATER_THAN ) )
						return true;
					// The inclusive operations are not produced by compareVersion, so they are
					// expanded here into two accepted results each.
					if ( versionOperation == VERSION_LESS_THAN_OR_EQUAL &&
							(versionCompareResult == VERSION_EQUAL || versionCompareResult == VERSION_LESS_THAN ) )
						return true;

					return false;
				}
			}
		} catch (ServiceException e) {
			// could not get the RegistryService
			logEvent(this, "err", e);
			// When the registry service cannot be obtained, the failure is logged and the package
			// is treated as not installed.
			return false;
		}
    }

        
    public String defaultName() {
		return "InstallShield Package Installed Condition";
    }

    public String describe() {
		return "InstallShield package must " + (getEvaluate() == 2 ? "not " : "") +
				"have been installed on this computer.";
    }

	/**
	 * Declares the registry service so it is available when evaluateTrueCondition looks it up by
	 * the same name.
	 */
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("registryService");
	}

	/** 
	 * If this property is set to true, then the RegistryService will be
	 * initialized before the package is looked up.
	 */
	private boolean initializeRegistry = false;

	/**
	 * Defaults to accepting any installed version once the package is found.
	 */
	private int versionOperation=VERSION_IGNORE;
	private String packageMajor, packageMinor, packageUpdate, packageMaintenance, packageFormatted;
	private String packageUID; // unique ID of the package, such as com.foo.bar
	{
		// The ".*" defaults match any value in the regex branch.
		packageMajor = ".*";
		packageMinor = ".*";
		packageUpdate = ".*";
		packageMaintenance = ".*";
		packageFormatted = ".*";
	}
}
