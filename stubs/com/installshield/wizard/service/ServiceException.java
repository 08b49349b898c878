// Stand-in for the installer engine: the checked failure of a service call, with its code.
package com.installshield.wizard.service;

public class ServiceException extends Exception {
    private final int code;

    public ServiceException(int code) {
        this(code, "service error " + code);
    }

    public ServiceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
