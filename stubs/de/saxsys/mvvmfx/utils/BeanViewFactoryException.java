// Stand-in for mvvmFX's de.saxsys.mvvmfx.utils.BeanViewFactoryException, which mvvmFX 1.8.0 does
// not ship; written from this project's callers.
package de.saxsys.mvvmfx.utils;

public class BeanViewFactoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public BeanViewFactoryException(String message) {
        super(message);
    }

    public BeanViewFactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
