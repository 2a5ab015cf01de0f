package com.path.util;

/**
 * The validators under their old package; isEmail and isPhoneNumber are the old names of
 * isValidEmail and isValidPhoneNumber.
 */
public class Validator extends com.path.base.util.Validator {

    public static boolean isEmail(String text) {
        return isValidEmail(text);
    }

    public static boolean isPhoneNumber(String text) {
        return isValidPhoneNumber(text);
    }
}
