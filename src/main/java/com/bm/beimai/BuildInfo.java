/*
 * Holds compile-time constants for a release build: debug off, the package name, version code and
 * name, and the server base URLs that request code joins with endpoint paths, such as API_BASE_URL
 * plus "/AppVersion/GetAndNewVersion".
 */
package com.bm.beimai;

public final class BuildInfo {
    public final static boolean DEBUG = false;
    public final static String PACKAGE_NAME = "com.bm.beimai";
    public final static int VERSION_CODE = 13;
    public final static String VERSION_NAME = "1.0.2";
    public final static String HOST_URL = "http://appapi.autoparts.example";
    public final static String PASSPORT_BASE_URL = "http://passport.autoparts.example";
    public final static String API_BASE_URL = "http://appapi.autoparts.example/Api";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "official_online";
}
