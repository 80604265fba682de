/*
 * Validates a phone number string. It shows a short Toast for the first problem found (empty, then
 * wrong form) and returns false, or returns true when the number passes.
 */
package com.tordero.ggl.util;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

public class RegularUtils {

    /**
     * Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 校验手机号，不合格时提示并返回 false
     */
    public static boolean checkPhone(Context context, String phone) {
        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!PHONE.matcher(phone).matches()) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
