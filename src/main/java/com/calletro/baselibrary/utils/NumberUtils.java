/*
 * Formats numbers for display. Prices given in hundredths become two-decimal strings, distances
 * switch from metres to kilometres, and counts gain 万, w or 亿 units. replace0 strips the trailing
 * zeros that the other formatters feed into it.
 */
package com.calletro.baselibrary.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * Reads the input as hundredths, so "1234" becomes 12.34 and formats as "12.34". Empty input
     * gives "0.00", and non-numeric text throws NumberFormatException.
     */
    public static String format2(String price) {
        if (EmptyUtils.isEmpty(price)) {
            return "0.00";
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(Double.parseDouble(price) *0.01f);//两位小数，不带百位符

    }

    /**
     * Uses DecimalFormat's default half-even rounding, unlike the String overload.
     */
    public static String format2(Float price) {
        return new DecimalFormat("#0.00").format(price);//两位小数，不带百位符
    }


    /**
     * 公里保留两位小数, 米保留为整数
     */
    public static String formatDistance(double distance){
        String temp;
        if(distance < 1000){
            temp = (int) distance + "m";
        }else {
            distance /= 1000;
            temp = new DecimalFormat("#0.00").format(distance);
            temp = replace0(temp) + "km";
        }
        return temp;
    }



    /**
     * 去掉小数点后的无用0
     *
     * @param value
     * @return
     */
    public static String replace0(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.indexOf(".") > 0) {
                value = value.replaceAll("0+?$", "");//去掉多余的0
                value = value.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
        }
        return value;
    }

    /**
     * String.valueOf gives at least one decimal digit, so 3.0 becomes "3" and 2.50 becomes "2.5".
     */
    public static String replace0(double value) {
        String vv = String.valueOf(value);
        if (!TextUtils.isEmpty(vv)) {
            if (vv.indexOf(".") > 0) {
                vv = vv.replaceAll("0+?$", "");//去掉多余的0
                vv = vv.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
        }
        return vv;
    }


    public static String formatAndReplace0(String price) {
        if (EmptyUtils.isEmpty(price)) {
            return "0.00";
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String result = decimalFormat.format(Double.parseDouble(price) *0.01f);
        result = replace0(result);
        return result;
    }

    /**
     * 数字转成万或者取小数点后两位
     * 例如：10000转成1万
     *
     * @param cnt
     * @return
     */
    public static String num2Thousand(String cnt) {
        if (TextUtils.isEmpty(cnt)) {
            return "0";
        }

        double countNum = Double.parseDouble(cnt);
        if (countNum <= 0) {
            return "0";
        }

        if (countNum < 10000) {
            cnt = replace0(String.valueOf(countNum));
        } else {
            countNum = new BigDecimal(countNum / 10000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            cnt = countNum + "万";
        }
        return cnt;
    }

    /**
     * 格式化数字
     *
     * @param num
     * @return
     */
    public static String formatNum(String num) {
        StringBuffer sbStr = new StringBuffer();
        if (EmptyUtils.isEmpty(num)) {
            return "0";
        }

        BigDecimal thousand = new BigDecimal("1000");

        BigDecimal cw = new BigDecimal("10000");
        BigDecimal hundredMillion = new BigDecimal("100000000");//亿

        BigDecimal allBigNum = new BigDecimal(num);

        String result = null;
        String dw = "";
        if (allBigNum.compareTo(cw) == -1) {
            result = allBigNum.toString();
            dw = "";
        }

        //万
        else if ((allBigNum.compareTo(cw) == 0) && (allBigNum.compareTo(cw) == 1) || allBigNum.compareTo(hundredMillion) == -1) {
            result = allBigNum.divide(cw, 2, RoundingMode.HALF_UP).toString();
            dw = "w";
        }

        else if ((allBigNum.compareTo(hundredMillion) == 0) || (allBigNum.compareTo(hundredMillion) == 1)) {
            result = allBigNum.divide(hundredMillion, 2, RoundingMode.HALF_UP).toString();
            dw = "亿";
        }


        if (!"".equals(result)) {
            int decimalPointPos = result.indexOf(".");
            if (decimalPointPos == -1) {
                sbStr.append(result);
                sbStr.append(dw);
            } else {
                String firstB = result.substring(decimalPointPos + 1, decimalPointPos + 1 + 1);
                sbStr.append(result.substring(0, decimalPointPos + 1 + 1));
                sbStr.append(dw);
            }
        }
        if (sbStr.length() == 0) {
            return "0";
        }
        return sbStr.toString();
    }

}
