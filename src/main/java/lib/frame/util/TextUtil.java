/*
 * Checks text against anchored patterns after trimming surrounding whitespace, so null input never
 * matches, and formats decimals.
 */
package lib.frame.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 文本的校验与格式化
 */
public class TextUtil {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean isPhone(CharSequence text) {
        return text != null && PHONE.matcher(text.toString().trim()).matches();
    }

    public static boolean isEmail(CharSequence text) {
        return text != null && EMAIL.matcher(text.toString().trim()).matches();
    }

    /**
     * 非负整数（只含数字）
     */
    public static boolean isNumber(CharSequence text) {
        return text != null && NUMBER.matcher(text.toString().trim()).matches();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * 保留两位小数，去掉末尾的 0
     */
    public static String formatNumber(double number) {
        // Examples: 3.10 gives 3.1 and 2.0 gives 2; DecimalFormat rounds half-even by default.
        return new DecimalFormat("0.##").format(number);
    }
}
