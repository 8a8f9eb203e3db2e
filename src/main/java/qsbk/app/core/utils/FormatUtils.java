package qsbk.app.core.utils;

public class FormatUtils {

    /**
     * Amounts from 10000 up are shown in 万 with one decimal, e.g. 12345 gives "1.2万".
     */
    public static String formatCoupon(long coupon) {
        return coupon < 10000 ? String.valueOf(coupon) : String.format("%.1f万", coupon / 10000f);
    }
}
