package com.ty.carWallpapers.tools;

public class Config {
    static public String APP_PACKAGE_NAME;
    /**
     * Base of every API call: Network appends the call's name, e.g. API_URL + "home". It points at
     * the stub API server on this machine (stubs/server).
     */
    static public String API_URL = "http://127.0.0.1:8080/";
}
