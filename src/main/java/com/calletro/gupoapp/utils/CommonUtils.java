/*
 * Static text helpers: one input filter strips spaces from an EditText, and createRandom builds a
 * random string of the given length, from digits only or from digits and letters.
 */
package com.calletro.gupoapp.utils;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Random;

public class CommonUtils {

    /**
     * 禁止 EditText 输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Returning null keeps the typed text as is, and returning the stripped string replaces
        // it, so pasting "a b" inserts "ab".
        InputFilter filter = (source, start, end, dest, dstart, dend) ->
                source.toString().contains(" ") ? source.toString().replace(" ", "") : null;
        // This replaces every filter set before, such as a length limit from XML.
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * 随机字符串
     *
     * @param numberFlag 是否只含数字
     */
    public static String createRandom(boolean numberFlag, int length) {
        String chars = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
