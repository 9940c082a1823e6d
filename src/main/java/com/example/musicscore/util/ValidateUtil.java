/*
 * Regex format checks; a null input fails both of them.
 */
package com.example.musicscore.util;

import java.util.regex.Pattern;

public class ValidateUtil {
    //11位大陆手机号，以1开头
    public static boolean validatePhoneNumber(String phone) {
        return phone != null && Pattern.matches("^1\\d{10}$", phone);
    }

    public static boolean validatemail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }
}
