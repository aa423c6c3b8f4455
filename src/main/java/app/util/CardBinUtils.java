/*
 * Helpers that match card numbers against BIN lists and ranges, mask the middle of a card number,
 * and read a card type name from hex-coded characters after the first six. The list and range
 * checks return booleans and treat empty input as no match, while isBinAllowed allows the card
 * when there is no list to check. The range helpers split the range string into entries and
 * delegate to isBinInRangeListWithSeparator, which does the numeric comparison.
 */
package app.util;

import android.text.TextUtils;

import com.galvevik.sdk.core.model.ListBinLocal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardBinUtils {
    final int[] cardLengths = { 9, 10, 11, 12, 13, 19, 20, 21, 22, 23 };
    final String[] bankNames = { "VISA", "MASTERCARD", "AMERICAN EXPRESS", "JCB", "DCI", "DCI", "DCI",
            "DISCOVER", "DISCOVER", "VIETINBANK", "VIETINBANK", "GIFTCARD", "VIETINBANK", "VINASUN", "UNION PAY",
            "UNION PAY", "UNION PAY", "UNION PAY", "UNION PAY", "BANKNET", "BANKNET", "VCB", "VIB", "VNPT" };

    public static String maskCardNumber(String cardNumber) {
        // Keeps six leading and four trailing characters: 1234567890123456 becomes
        // 123456******3456.
        return maskMiddle(cardNumber, 6, 4);
    }

    public static String maskMiddle(String string, int start, int end) {
        if(TextUtils.isEmpty(string)) {
            return "";
        }
        char[] arr = string.toCharArray();
        // When the string is no longer than start plus end, the loop does not run and the string
        // comes back unchanged.
        for(int i = start; i < arr.length - end; i++) {
            arr[i] = '*';
        }
        return new String(arr);
    }

    public HashMap<String, String> getBankCodeMap() {
        // A new map on each call, so callers may change it; keys are uppercase two-character pairs
        // as read by getCardTypeName().
        HashMap<String, String> bankCode = new HashMap<String, String>();
        bankCode.put("10", "0");
        bankCode.put("51", "1");
        bankCode.put("52", "2");
        bankCode.put("13", "3");
        bankCode.put("54", "4");
        bankCode.put("15", "5");
        bankCode.put("16", "6");
        bankCode.put("57", "7");
        bankCode.put("58", "8");
        bankCode.put("19", "9");
        bankCode.put(Integer.toHexString(44).toUpperCase(), "L");
        bankCode.put(Integer.toHexString(35).toUpperCase(), "C");
        bankCode.put(Integer.toHexString(52).toUpperCase(), "T");

        return bankCode;
    }

    public boolean isBinInList(String cardNumber, String binString) {
        return  isBinInListWithSeparator(cardNumber, binString, ",");
    }

    /**
     * @param separator defaults to "," when empty
     */
    public boolean isBinInListWithSeparator(String cardNumber, String binString, String separator) {
        if(TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(binString)) {
            return false;
        }
        String tmpSeparator = ",";
        if(!TextUtils.isEmpty(separator)) {
            tmpSeparator = separator;
        }
        // split() takes a regular expression, so a separator such as a pipe must be escaped.
        String[] binArr = binString.split(tmpSeparator);

        // Only the first four characters of the card are compared, and a list entry matches when
        // it starts with them: card 12345678 matches entry 123499.
        String tmpBin = cardNumber;
        if(cardNumber.length() > 4) {
            tmpBin = cardNumber.substring(0, 4);
        }
        if(binArr.length > 0) {
            for (String binBank : binArr) {
                if(binBank.startsWith(tmpBin)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isBinInRanges(String bin, String strRanges) {
        // Entries are split on a literal pipe, then each entry on a hyphen, for example
        // 100000-199999|300000-300999.
        return isBinInRangesWithSeparator(bin, strRanges, "\\|");
    }

    public boolean isBinInRangesWithSeparator(String bin, String strRanges, String separator) {
        if(TextUtils.isEmpty(bin) || TextUtils.isEmpty(strRanges)) {
            return false;
        }

        String[] rangeArr = strRanges.split(separator);
        if(rangeArr.length > 0) {
            return isBinInRangeListWithSeparator(bin, Arrays.asList(rangeArr), "-");
        }
        return false;
    }

    /**
     * Checks whether the first six digits of the bin fall inside one of the ranges,
     * each written as "start|end".
     */
    public boolean isBinInRangeList(String bin, List<String> rangeArr) {
        return isBinInRangeListWithSeparator(bin, rangeArr, "\\|");
    }

    public boolean isBinInRangeListWithSeparator(String bin, List<String> rangeArr, String separator) {
        if(TextUtils.isEmpty(bin) || rangeArr == null || rangeArr.size() <= 0) {
            return false;
        }

        int binInt = 0;
        try {
            // A bin shorter than six characters or not numeric throws here, and the method answers
            // false.
            binInt = Integer.parseInt(bin.substring(0,6));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        for(String range: rangeArr) {
            try {
                // Bounds are inclusive, and an entry missing a bound or holding a non-number is
                // skipped. With the pipe separator, bin 1500001234 and entry 150000|150099, 150000
                // falls inside, so the result is true.
                String[] bounds = range.split(separator);
                int rangeStart = Integer.parseInt(bounds[0]);
                int rangeEnd = Integer.parseInt(bounds[1]);

                if(rangeStart <= binInt && binInt <= rangeEnd) {
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    public boolean isBinAllowed(String cardNumber, String configBins) {
        // Gson returns null for a null string and throws JsonSyntaxException for malformed JSON,
        // which this method does not catch.
        ListBinLocal listBin = new com.google.gson.GsonBuilder().create().fromJson(configBins, ListBinLocal.class);
        boolean isAllowed = true;
        // With no card or no usable list the card is allowed; otherwise it must start with one of
        // the listed bins.
        if(!TextUtils.isEmpty(cardNumber) && listBin != null && listBin.getListBinLocal() != null && listBin.getListBinLocal().size() > 0) {
            // neu thuoc list bin TNUD /KXD thi duoc phep thuc hien thanh toan
            isAllowed = false;
            for(String bin: listBin.getListBinLocal()) {
                if(cardNumber.startsWith(bin)) {
                    isAllowed = true;
                    break;
                }
            }
        }
        return isAllowed;
    }


    /**
     * get card type from pan
     */
    public String getCardTypeName(String cardNumber, HashMap<String, String> cardBankCodeMap) {
        StringBuilder cardTypeName = new StringBuilder();
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() <= 6) {
            return cardTypeName.toString() ;
        }

        Pattern allowedChars = Pattern.compile("[A-Za-z0-9]");
        if (cardBankCodeMap == null) {
            // Callers may pass null to use the default pair table.
            cardBankCodeMap = getBankCodeMap();
        }
        String code = "";
        // Reads two characters at a time, and the pair "1F" ends the name. Mapped pairs add their
        // value. Other pairs are decoded as hex, e.g. "41" becomes 'A', and kept only if
        // alphanumeric. A last single character makes no pair and is not read.
        for (int i = 6; i + 2 <= cardNumber.length(); i += 2) {
            code = cardNumber.substring(i, i + 2);
            code = code.toUpperCase();

            if (code.equals("1F")) {
                break;
            }

            if (cardBankCodeMap.containsKey(code)) {
                cardTypeName.append(cardBankCodeMap.get(code));
            } else {
                // A pair that is not valid hex, such as ZZ, makes hexToString throw
                // NumberFormatException, which is not caught here.
                code = HexUtils.hexToString(code);
                Matcher matcher = allowedChars.matcher(code);
                if (matcher.find()) {
                    cardTypeName.append(code.toUpperCase());
                }
            }
        }

        // Example: after six digits, 10 41 1F gives 0 from the table, then A from hex, then stops,
        // so the result is 0A.
        return cardTypeName.toString();
    }
}
