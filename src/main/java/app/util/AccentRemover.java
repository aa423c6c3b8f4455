package app.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Tiện ích xử lý chuỗi, loại bỏ dấu và chuyển đổi text
 */
public class AccentRemover {

    /**
     * Stores vowels with accents, consonants with accents and one space character
     */
    private char[]
            aVariants = { 'à', 'á', 'ạ', 'ả', 'ã', 'â', 'ầ', 'ấ', 'ậ', 'ẩ', 'ẫ', 'ă', 'ằ', 'ắ', 'ặ', 'ẳ', 'ẵ' },
            eVariants = { 'ê', 'ề', 'ế', 'ệ', 'ể', 'ễ', 'è', 'é', 'ẹ', 'ẻ', 'ẽ' },
            iVariants = { 'ì', 'í', 'ị', 'ỉ', 'ĩ' },
            oVariants = { 'ò', 'ó', 'ọ', 'ỏ', 'õ', 'ô', 'ồ', 'ố', 'ộ', 'ổ', 'ỗ', 'ơ', 'ờ', 'ớ', 'ợ', 'ở', 'ỡ' },
            uVariants = { 'ù', 'ú', 'ụ', 'ủ', 'ũ', 'ư', 'ừ', 'ứ', 'ự', 'ử', 'ữ' },
            yVariants = { 'ỳ', 'ý', 'ỵ', 'ỷ', 'ỹ' },
            dStrokeAndSpace = { 'đ', 0x20 };

    private char[][] charGroups = {aVariants, eVariants, iVariants, oVariants, uVariants, yVariants, dStrokeAndSpace};

    private String accentedChars = null;

    public AccentRemover() {
        // The concatenation order fixes the index ranges in mapToBaseVowel: a 0–16, e 17–27, i
        // 28–32, o 33–49, u 50–60, y 61–65, đ 66, space 67. Editing any array shifts them.
        accentedChars = String.valueOf(aVariants, 0, aVariants.length)
                + String.valueOf(eVariants, 0, eVariants.length)
                + String.valueOf(iVariants, 0, iVariants.length)
                + String.valueOf(oVariants, 0, oVariants.length)
                + String.valueOf(uVariants, 0, uVariants.length)
                + String.valueOf(yVariants, 0, yVariants.length)
                + String.valueOf(dStrokeAndSpace, 0, dStrokeAndSpace.length);
    }

    /**
     * Return standard character in Latin alphabet for given character
     *
     * @param c accented character
     * @return standard character in Latin alphabet
     */
    private char mapToBaseVowel(char c) {
        int index = 0;

        if (c != 0x20) { // Find out position of given character in accentedChars
            // A character not in the table leaves index at the table length (68), so it falls
            // through and is returned unchanged.
            while (index < accentedChars.length() && !(accentedChars.charAt(index) == c)) {
                index++;
            }
        } else {
            return c;
        }

        if (index >= 0 && index <= 67) {
            if (index == 66) {
                return 'd';
            } else if (index >= 0 && index <= 16) {
                return 'a';
            } else if (index >= 17 && index <= 27) {
                return 'e';
            } else if (index >= 28 && index <= 32) {
                return 'i';
            } else if (index >= 33 && index <= 49) {
                return 'o';
            } else if (index >= 50 && index <= 60) {
                return 'u';
            } else if (index >= 61 && index <= 65) {
                return 'y';
            }
        }

        return c;
    }

    /**
     * Return given text after being processed by this object
     *
     * @param text text to be processed
     * @return processed String
     */
    public String removeAccents(String text) {
        // Lowercasing first lets uppercase letters match the lowercase tables, for example 'Ấ'
        // becomes 'ấ', which becomes 'a'. Text must not be null.
        text = text.toLowerCase();
        int len = text.length();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c >= 'a' && c <= 'z')
                continue;
            char baseChar = mapToBaseVowel(c);
            // replace swaps every occurrence one char for one char, so the length and the loop
            // bound stay valid. For example, "Đà Nẵng" becomes "da nang". Only precomposed
            // characters in the tables are mapped; combining marks are left as is.
            if (c != 0x20)
                text = text.replace(c, baseChar);
        }

        return text;
    }

    /**
     * Hàm xóa tất cả các khoảng trống của chuỗi
     *
     * @param value chuỗi cần loại bỏ khoảng trống
     *
     * @return chuỗi kết quả
     */
    public static String removeSpaces(String value) {
        if (TextUtils.isEmpty(value)) return "";
        // Only the ASCII space is removed; tabs and other whitespace remain. Null or empty input
        // gives "".
        return value.replaceAll( " ", "");
    }

    /**
     * Hàm khởi tạo paser html
     *
     * @param value chuỗi html cần convert
     *
     * @return Spanned
     */
    public static Spanned fromHtml(String value) {
        // Below API 24 only the flag-less overload exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Html.fromHtml(value);
        } else {
            return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY);
        }
    }

    /**
     * Hàm xóa bỏ kí tự space ở phần đầu và cuối của chuỗi
     *
     * @param text chuỗi cần xoá khoảng trống ở đầu và cuối
     *
     * @return chuỗi kết quả
     */
    public static String trimString(String text) {
        // Null and empty input are returned as given.
        if (!TextUtils.isEmpty(text)) {
            return text.trim();
        }
        return text;
    }

}
