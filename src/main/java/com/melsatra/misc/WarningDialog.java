/*
 * Holds an AlertDialog.Builder for the given context with its title already set, together with
 * that context and its resources.
 */
package com.melsatra.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

public class WarningDialog {
    private AlertDialog.Builder msgDialog = null;
    private Resources encboxResources = null;
    private Context   attachContext   = null;
    private int oldAlgIndex = 0; 
    private int newAlgIndex = 0; 
    private ViewGroup.LayoutParams pwdViewGroup = null;
    
    /**
     * The builder gets only a title here, with no message or buttons.
     */
    public WarningDialog(Context cntx, String title){
        super();
        attachContext = cntx;
        msgDialog     = new AlertDialog.Builder(cntx);
        msgDialog.setTitle(title);
        encboxResources = cntx.getResources();
    }
}
