/*
 * Holds shared constants: the backend base URL, a page size, short code strings and a
 * speech-service key.
 */
package com.brinevik.panda.client.bus.common;

public class Dictionarys {
    public static String rootUrl() {
        // The system property orderbus.backend.url takes precedence; otherwise the URL is https on
        // HOST_RELEASE at port 8802.
        return System.getProperty("orderbus.backend.url", "https://" + HOST_RELEASE + ":8802");
    }

    private static final String HOST_RELEASE = "api.transit-app.example";

    private static final String HOST_DEV = HOST_RELEASE;


    public static final int SIZE_OF_PAGE = 10;

    public static final String A = "A";
    public static final String D = "D";
    public static final String M = "M";
    public static final String W = "W";
    public static final String CM = "CM";

    //iFlytek Key
    public static final String IFLYTEK_KEY = "YOUR_IFLYTEK_KEY";

}
