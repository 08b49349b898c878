// Stand-in for the installer engine: the system utility service.
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

public class SystemUtilService {
    /**
     * The variable from the installer's process environment, or null when it is not set.
     */
    public String getEnvironmentVariable(String name) throws ServiceException {
        return System.getenv(name);
    }
}
