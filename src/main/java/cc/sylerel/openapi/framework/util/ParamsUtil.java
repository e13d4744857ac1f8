/*
 * Checks user input formats with regular expressions; each method throws on null because it calls
 * String methods on its argument directly.
 */
package cc.sylerel.openapi.framework.util;

public class ParamsUtil {

    /**
     * 验证真实姓名是否合法
     *
     * @return boolean true 合法,否则false
     */
    public static boolean checkRealName(String realName) {
        String regex;
        // With a middle dot, Han characters must appear on both sides of exactly one dot: "张·三"
        // passes, while "张··三" and "·张" fail. Without a dot, only Han characters are allowed, so
        // an empty string fails.
        if (realName.contains("·") || realName.contains("•")) {
            regex = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
        } else {
            regex = "^[\\u4e00-\\u9fa5]+$";
        }
        return realName.matches(regex);
    }

    /**
     * 验证身份证号是否合法
     *
     * @return boolean true 合法,否则false
     */
    public static boolean checkIdCard(String idCard) {
        // Checks only length and characters, 15 digits or 17 digits followed by a digit or X/x; no
        // checksum is verified.
        String regex = "^\\d{15}$|^\\d{17}[0-9Xx]$";
        return idCard.matches(regex);
    }

    /**
     * 验证手机号是否合法
     *
     * @return boolean true 合法,否则false
     */
    public static boolean checkMobile(String mobile) {
        // matches requires the whole string to match. The first group already accepts 1 followed
        // by any two digits, so any 11-digit number starting with 1 passes, for example
        // "10000000000".
        String regex = "(1[0-9][0-9]|15[0-9]|18[0-9])\\d{8}";
        return mobile.matches(regex);
    }
}
