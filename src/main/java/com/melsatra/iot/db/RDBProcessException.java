/*
 * Checked exception carrying only a message, thrown by relation-store writes.
 */
package com.melsatra.iot.db;

public class RDBProcessException extends Exception {
    private static final long serialVersionUID = 4740330616513817637L;
    public RDBProcessException(String msg) {
        super(msg);
    }
}
