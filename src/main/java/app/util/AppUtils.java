package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * Các hàm tiện ích cho ứng dụng
 */
public class AppUtils {

    /**
     * Điểm ghi log mức độ verbose, hiện không làm gì
     *
     * @param tag     nhãn để nhận diện log
     * @param message thông điệp cần ghi log
     */
    public static void logVerbose(String tag, String message) {
    }

    /**
     * Điểm ghi log lỗi mức độ error, hiện không làm gì
     *
     * @param tag     nhãn để nhận diện log
     * @param message thông điệp cần ghi log
     * @param tr      exception đi kèm
     */
    public static void logThrowable(String tag, String message, Throwable tr) {
    }

    /**
     * Log lỗi mức độ warning
     *
     * @param tag     nhãn để nhận diện log
     * @param message thông điệp lỗi cần ghi log
     */
    public static void logWarning(String tag, String message) {
        // Forwards with a null throwable, so it inherits logThrowable's behaviour.
        logThrowable(tag, message, null);
    }

    public static void logError(String tag, String message) {
        logThrowable(tag, message, null);
    }

    public static void logException(String tag, String message, Exception e) {
        logThrowable(tag, message, e);
    }

    /**
     * Điểm ghi log mức độ debug, hiện không làm gì
     *
     * @param tag     nhãn để nhận diện log
     * @param message thông điệp cần ghi log
     */
    public static void logDebug(String tag, String message) {
    }

    /**
     * Điểm ghi log mức độ info, hiện không làm gì
     *
     * @param tag     nhãn để nhận diện log
     * @param message thông điệp cần ghi log
     */
    public static void logInfo(String tag, String message) {
    }

    /**
     * Hàm xác nhận xem ứng dụng có phải là bản certifyBuild không
     *
     * @return true nếu đây là bản certify
     */
    public static boolean isCertifyBuild() {
        return isBuildType("certify");
    }

    /**
     * Hàm xác nhận xem ứng dụng có phải là bản releaseBuild không
     *
     * @return true nếu đây là bản release
     */
    public static boolean isReleaseBuild() {
        return isBuildType("release");
    }

    /**
     * Hàm xác nhận xem ứng dụng có phải là loại gì không (release / certify)
     *
     * @param type chuỗi loại cần truy vấn
     * @return true nếu type là "release"
     */
    public static boolean isBuildType(String type) {
        return "release".equals(type);
    }

    /**
     * Hàm đinh dang thời gian theo giờ, phút, ngày tháng năm
     *
     * @param timeInMilis milis giây cần format
     * @return chuỗi biểu diễn ngày tháng
     */
    public static String formatDateTime(long timeInMilis) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(timeInMilis);
        // Fields are not zero-padded, and MONTH is 0-based, hence the +1. For example, 09:05 on
        // the 3rd of January gives "9h5p - 3/1/" followed by the year.
        return new StringBuilder().append(calendar.get(Calendar.HOUR_OF_DAY)).append("h")
                .append(calendar.get(Calendar.MINUTE)).append("p")
                .append(" - ").append(calendar.get(Calendar.DAY_OF_MONTH)).append("/")
                .append(calendar.get(Calendar.MONTH) + 1)
                .append("/")
                .append(calendar.get(Calendar.YEAR))
                .toString();
    }

    /**
     * Hàm format ngày tháng theo một style cụ thể
     *
     * @param timeInMilis thời gian đầu vào
     * @param formatStyle style cần format
     * @return chuỗi tương ứng với dịnh dạng truyền vào
     */
    public static String formatDateByStyle(long timeInMilis, int formatStyle) {
        // Any style outside 1–5 yields an empty string.
        switch (formatStyle) {
            case 1:
                //HH:mm
                return formatDateWithPattern(timeInMilis, "HH:mm");
            case 2:
                //dd/mm/yyyy
                return formatDateWithPattern(timeInMilis, "dd/MM/yyyy");
            case 3:
                //dd/mm/yyyy hh:mm:ss
                return formatDateWithPattern(timeInMilis, "dd/MM/yyyy HH:mm:ss");
            case 4:
                //HH:mm:ss dd/MM/yyyy
                return formatDateWithPattern(timeInMilis, "HH:mm:ss dd/MM/yyyy");
            case 5:
                //HH:mm:ss
                return formatDateWithPattern(timeInMilis, "HH:mm:ss");
            default:
                break;
        }

        return "";
    }

    /**
     * Hàm lấy chuỗi ngày tháng theo một dịnh dạng nhất định
     *
     * @param timeMilliSeconds tham số thời gian đầu vào
     * @param pattern mẫu dịnh dạng ngày tháng
     * @return chuỗi ngày tháng tương ứng
     */
    public static String formatDateWithPattern(long timeMilliSeconds, String pattern) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(timeMilliSeconds);
        try {
            // A new SimpleDateFormat is built per call because instances are not thread-safe. It
            // uses the default locale and time zone. An invalid pattern throws and yields "".
            return new SimpleDateFormat(pattern).format(calendar.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Hàm loại bỏ moi ký tự pattern không yêu cầu
     *
     * @param text chuỗi cần xử lý
     * 
     * @return chuổi chỉ gồm các số
     */
    public static String digitsOnly(String text) {
		// Every non-digit is removed, including minus signs and decimal separators, so "-1,234.5"
		// becomes "12345". Text must not be null.
		return text.replaceAll("[\\D]","");
    }

    /**
     * Hàm hiển thị Toast
     *
     * @param context contexet
     * @param message chuỗi thông điệp
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hàm format ngàn, triệu, tỷ, nghìn tỷ của một số có định dạng là , (dấu phẩy)
     * 
     * @param amount số cần format
     *
     * @return chuỗi số đã format ngàn, triệu, ...
     */
    public static String formatThousands(long amount) {
        return formatThousandsWith(amount, ",");
    }

    /**
     * Hàm format ngàn, triệu, tỷ, ...
     * 
     * @param amount số cần format
     * @param formatString chuỗi format (Có thể là dấu . &#124; , ...)
     *
     * @return chuỗi số đã format ngàn, triệu,...
     */
    public static String formatThousandsWith(long amount, String formatString) {
        if (TextUtils.isEmpty(formatString)) {
            formatString = ",";
        }
        // Locale.ENGLISH guarantees ',' as the grouping mark before it is replaced; the default
        // locale could use another mark. For example, 1234567 with "." gives "1.234.567". Negative
        // numbers keep their minus sign.
        return String.format(Locale.ENGLISH,"%,d", amount).replace(",", formatString);
    }

    /**
     * Hàm format ngàn, triệu, tỷ, ... cho chuỗi số truyền vào
     *
     * @param numbers số cần format nhưng định dạng trước đó là chuỗi
     * @return chuỗi số với đưng format ngàn, triệu, tỷ,...
     */
    public static String formatThousandsString(String numbers) {
        if (!TextUtils.isEmpty(numbers)) {
            try {
                // Non-numeric input, or input beyond the long range, yields "".
                return formatThousands(Long.parseLong(numbers));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Hàm tạo chuỗi UUID ngẫu nhiên
     * @return chuỗi UUID
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
