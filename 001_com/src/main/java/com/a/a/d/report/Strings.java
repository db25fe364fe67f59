/*
 * Joins two strings; a null argument is appended as the text null.
 */
package com.a.a.d.report;

public class Strings {
    
    public static String concat(String firstStr, String lastStr) {
        StringBuffer resultStr = new StringBuffer();
        resultStr.append(firstStr).append(lastStr);
        return resultStr.toString();
    }

}
