/*
 * Reads the stored user profile from the private "ggl_text" preferences into a UserVo, and writes
 * a count into a separate private "count" preferences file. The two methods use different files,
 * so a stored count is never seen by getUserVo.
 */
package com.tordero.ggl.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordero.ggl.data.UserVo;

public class DataUtils {

    public static UserVo getUserVo(Context context) {
        UserVo userVo = new UserVo();
        // Every key falls back to an empty string, so a device with nothing stored yields a UserVo
        // with empty fields and notShow set to false.
        SharedPreferences sp = context.getSharedPreferences("ggl_text", Context.MODE_PRIVATE);

        if (sp != null) {
            String userId = sp.getString("userId", "");
            String userName = sp.getString("userName", "");
            String userImg = sp.getString("userImg", "");
            String payAccount = sp.getString("payAccount", "");
            String payName = sp.getString("payName", "");
            // The stored "phone" value becomes the UserVo's bind phone.
            String phone = sp.getString("phone", "");
            String notShow = sp.getString("notShow", "");

            userVo.setUserId(userId);
            userVo.setUserName(userName);
            userVo.setUserImg(userImg);
            userVo.setPayAccount(payAccount);
            userVo.setPayName(payName);
            userVo.setBindPhone(phone);
            if (null != notShow) {
                // Only the exact string "1" sets notShow to true; "0", "true" or an empty string
                // all give false.
                if ("1".equals(notShow)) {
                    userVo.setNotShow(true);
                } else {
                    userVo.setNotShow(false);
                }
            }
        }

        return userVo;
    }

    public static void writeCount(Context context, int num) {
        SharedPreferences sp = context.getSharedPreferences("count", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putInt("count", num);
        // commit writes to disk synchronously on the calling thread before returning.
        mEditor.commit();
    }
}
