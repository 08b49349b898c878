// Stand-in for the installer engine: the security service.
package com.installshield.wizard.service.security;

public class SecurityService {
    /**
     * True when the installer runs as the superuser.
     */
    public boolean isCurrentUserAdmin() {
        return "root".equals(System.getProperty("user.name"));
    }
}
