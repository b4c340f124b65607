package xs.RSS;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * 将"EEE, dd MMM yyyy HH:mm:ss zzz"格式转换为"yyyy-MM-dd HH:mm:ss"格式 *
     * 
     * @param sDate "EEE, dd MMM yyyy HH:mm:ss zzz"格式
     * @return "yyyy-MM-dd HH:mm:ss"格式 时间
     */
    @SuppressWarnings("deprecation")
    public static String getSimpleDateFormat(String sDate) {
        String result = null;

        try {
            // Parse failures fall through to the catch, which returns the input unchanged, so
            // callers always get text back.
            Date date = new Date(sDate);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            result = dateFormat.format(date);
        } catch (Exception e) {
            result = sDate;
        }

        return result;
    } 
}
