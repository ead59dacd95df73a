/*
 * Holds fixed build constants: debug off, release build type, empty flavor values, a library
 * package name with a deprecated same-valued alias, and -1 as the invalid id.
 */
package com.renvivan.k;

public final class BuildFlags {

    public static final boolean debug = false;

    public static final String libraryPackage = "com.renvivan.library";

    @Deprecated
    public static final String legacyLibraryPackage = "com.renvivan.library";

    public static final String buildType = "release";

    public static final String flavor = "";

    public static final int invalidId = -1;

    public static final String flavorLabel = "";

}
