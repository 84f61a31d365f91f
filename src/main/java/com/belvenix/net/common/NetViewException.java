/*
 * Checked exception that carries a message, a cause, or both, passing each straight to the
 * matching Exception constructor.
 */
package com.belvenix.net.common;

public class NetViewException extends Exception {

    private static final long serialVersionUID = -1586976177253303728L;

    public NetViewException(final String string) {
        super(string);
    }

    public NetViewException(final String msg, final Throwable e) {
        super(msg, e);
    }

    public NetViewException(final Throwable e) {
        super(e);
    }


}
