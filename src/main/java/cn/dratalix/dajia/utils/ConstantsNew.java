/*
 * Holds the server base URL in a static field that is not final, so it can be reassigned at
 * runtime.
 */
package cn.dratalix.dajia.utils;

/**
 * 服务器地址（本机上的服务端替身），命令为 "v1/..."
 */
public class ConstantsNew {
    public static String BASE_URL = "http://localhost:18080/";
}
