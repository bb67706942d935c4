// Stand-in for the MSA device-id SDK's com.bun.miitmdid.core.JLibrary (not the vendor's code): there is no native MSA library to load, so start-up does nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
