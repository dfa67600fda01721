/*
 * Decimal arithmetic on numeric strings, each parsed with new BigDecimal(String), so a malformed
 * string throws NumberFormatException. add, sub and mul return exact results; for example,
 * mul("1.5","2.25") gives 3.375.
 */
package com.calletro.baselibrary.utils;

import java.math.BigDecimal;

public class BigDecimalMath {
    /**
     * Decimal places used when div is called without a scale.
     */
    private static final int DEF_DIV_SCALE = 10;



    /**
     * Private so the class is used only through its static methods.
     */
    private BigDecimalMath() {
    }


    public static BigDecimal add(String v1, String v2) {

        BigDecimal b1 = new BigDecimal(v1);

        BigDecimal b2 = new BigDecimal(v2);

        return b1.add(b2);
    }



    public static BigDecimal sub(String v1, String v2) {

        BigDecimal b1 = new BigDecimal(v1);

        BigDecimal b2 = new BigDecimal(v2);

        return b1.subtract(b2);
    }



    public static BigDecimal mul(String v1, String v2) {

        BigDecimal b1 = new BigDecimal(v1);

        BigDecimal b2 = new BigDecimal(v2);

        return b1.multiply(b2);
    }



    public static BigDecimal div(String v1, String v2) {

        return div(v1, v2, DEF_DIV_SCALE);

    }



    /**
     * A zero divisor throws ArithmeticException; div("2","3",2) rounds half up to 0.67.
     */
    public static BigDecimal div(String v1, String v2, int scale) {

        if (scale < 0) {

            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal b1 = new BigDecimal(v1);

        BigDecimal b2 = new BigDecimal(v2);

        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP);
    }



    /**
     * Rounds by dividing by 1 at the given scale, which also pads: round("2.345",2) gives 2.35,
     * round("1.2",3) gives 1.200.
     */
    public static BigDecimal round(String v, int scale) {

        if (scale < 0) {

            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b2 = new BigDecimal("1");

        BigDecimal b1 = new BigDecimal(v);

        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP);
    }

}
