/*
 * Declares three native methods served by the ywapp library, which is loaded when this class is
 * first initialized.
 */
package com.calvivio.yiwan.network;

public class DesDeclaration {
    static {
        System.loadLibrary("ywapp");
    }
    public  native byte[] getKeyValue();
    public  native byte[] getIv();
    public   native char[] getK();
    }
