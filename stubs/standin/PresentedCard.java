// Stand-in for the card a person holds to a reader: the card the run gives the stand-in readers
// (dspread QPOS com.dspread.xpos.*, SP02 com.pos.sdk.*). Nothing here is a card of its own: the
// test or the start sets it with PresentedCard.set("pan=... exp=YYMM name=\"...\" mode=chip") or
// the system property "reader.card" in the same form. Keys: pan (required), exp (YYMM), name,
// mode (chip | tap | swipe), service (3-digit service code), aid, label, gac2 (the chip's answer to
// the second GENERATE AC after the host's approval: TC, the default, or AAC to decline it).
package standin;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PresentedCard {

    public static final String MODE_CHIP = "chip";
    public static final String MODE_TAP = "tap";
    public static final String MODE_SWIPE = "swipe";

    private static volatile String spec;
    private static final AtomicInteger ATC = new AtomicInteger();

    public final String pan;
    public final String expiry;
    public final String name;
    public final String mode;
    public final String serviceCode;
    public final String aid;
    public final String label;
    /** The chip answers AAC at the second GENERATE AC: it declines what the host approved. */
    public final boolean declinesOnline;

    private PresentedCard(Map<String, String> f) {
        pan = f.get("pan");
        expiry = f.getOrDefault("exp", "");
        name = f.getOrDefault("name", "");
        mode = f.getOrDefault("mode", MODE_CHIP).toLowerCase();
        serviceCode = f.getOrDefault("service", MODE_SWIPE.equals(mode) ? "101" : "201");
        aid = f.getOrDefault("aid", aidFor(pan));
        label = f.getOrDefault("label", labelFor(aid));
        declinesOnline = "AAC".equalsIgnoreCase(f.getOrDefault("gac2", "TC"));
    }

    /** Puts a card in front of the reader (null or "" takes it away). */
    public static void set(String cardSpec) {
        spec = cardSpec;
    }

    /** Takes the card away. */
    public static void remove() {
        spec = "";
    }

    /** The card in front of the reader now, or null when there is none. */
    public static PresentedCard current() {
        String s = spec != null ? spec : System.getProperty("reader.card");
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        Map<String, String> f = parse(s);
        if (!f.containsKey("pan") || f.get("pan").isEmpty()) {
            return null;
        }
        return new PresentedCard(f);
    }

    /** Waits up to timeoutMs for a card; null when none came or cancelled() turned true. */
    public static PresentedCard await(long timeoutMs, java.util.function.BooleanSupplier cancelled) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            if (cancelled != null && cancelled.getAsBoolean()) return null;
            PresentedCard c = current();
            if (c != null) return c;
            if (System.currentTimeMillis() >= end) return null;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    static Map<String, String> parse(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        int i = 0;
        int n = s.length();
        while (i < n) {
            while (i < n && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ';')) i++;
            int eq = s.indexOf('=', i);
            if (i >= n || eq < 0) break;
            String key = s.substring(i, eq).trim().toLowerCase();
            i = eq + 1;
            String value;
            if (i < n && s.charAt(i) == '"') {
                int close = s.indexOf('"', i + 1);
                if (close < 0) close = n;
                value = s.substring(i + 1, close);
                i = Math.min(n, close + 1);
            } else {
                int j = i;
                while (j < n && !Character.isWhitespace(s.charAt(j)) && s.charAt(j) != ';') j++;
                value = s.substring(i, j);
                i = j;
            }
            out.put(key, value);
        }
        return out;
    }

    private static String aidFor(String pan) {
        if (pan == null) return "";
        if (pan.startsWith("9704")) return "A0000007271010";
        if (pan.startsWith("4")) return "A0000000031010";
        if (pan.startsWith("5") || pan.startsWith("2")) return "A0000000041010";
        if (pan.startsWith("35")) return "A0000000651010";
        if (pan.startsWith("62")) return "A000000333010101";
        return "A0000000031010";
    }

    private static String labelFor(String aid) {
        if (aid.startsWith("A000000727")) return "NAPAS";
        if (aid.startsWith("A000000003")) return "VISA";
        if (aid.startsWith("A000000004")) return "MASTERCARD";
        if (aid.startsWith("A000000065")) return "JCB";
        if (aid.startsWith("A000000333")) return "UNIONPAY";
        return "CARD";
    }

    public boolean isTap() {
        return MODE_TAP.equals(mode);
    }

    public boolean isSwipe() {
        return MODE_SWIPE.equals(mode);
    }

    /** PAN with all but the first 6 and last 4 digits masked. */
    public String maskedPan() {
        if (pan.length() <= 10) return pan;
        StringBuilder sb = new StringBuilder(pan.substring(0, 6));
        for (int i = 6; i < pan.length() - 4; i++) sb.append('*');
        return sb.append(pan.substring(pan.length() - 4)).toString();
    }

    /** Track 2 as read off the stripe: ;PAN=YYMMSSS...? */
    public String track2() {
        return pan + "=" + expiry + serviceCode + "00000000000";
    }

    /** Track 1 as read off the stripe. */
    public String track1() {
        return "B" + pan + "^" + (name.isEmpty() ? " /" : name) + "^" + expiry + serviceCode + "0000000000";
    }

    /** Track 2 equivalent data (tag 57) in hex: PAN D YYMM service discretionary, F-padded. */
    public String track2EquivalentHex() {
        String t = pan + "D" + expiry + serviceCode + "0000000000";
        return t.length() % 2 == 0 ? t : t + "F";
    }

    /**
     * The data the card and the reader's kernel give for an online authorisation, as BER-TLV hex:
     * card data, the terminal's amount/date, and an ARQC computed over them.
     */
    public String emvTags(long amount, String currency, String countryCode) {
        int atc = ATC.incrementAndGet();
        byte[] un = new byte[4];
        new SecureRandom().nextBytes(un);
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"));
        String amountBcd = String.format("%012d", amount);
        String panHex = pan.length() % 2 == 0 ? pan : pan + "F";
        StringBuilder sb = new StringBuilder();
        tlv(sb, "4F", aid);
        tlv(sb, "50", hexOf(label));
        tlv(sb, "57", track2EquivalentHex());
        tlv(sb, "5A", panHex);
        if (!name.isEmpty()) tlv(sb, "5F20", hexOf(name));
        if (expiry.length() == 4) tlv(sb, "5F24", expiry + lastDay(expiry));
        tlv(sb, "5F2A", currency);
        tlv(sb, "5F34", "00");
        tlv(sb, "82", isTap() ? "2000" : "3800");
        tlv(sb, "84", aid);
        tlv(sb, "95", "0000008000");
        tlv(sb, "9A", date);
        tlv(sb, "9C", "00");
        tlv(sb, "9F02", amountBcd);
        tlv(sb, "9F03", "000000000000");
        tlv(sb, "9F10", "06010A03A00000");
        tlv(sb, "9F1A", countryCode);
        tlv(sb, "9F27", "80");
        tlv(sb, "9F33", "E0F8C8");
        tlv(sb, "9F34", "420300");
        tlv(sb, "9F35", "22");
        tlv(sb, "9F36", String.format("%04X", atc & 0xFFFF));
        tlv(sb, "9F37", hex(un));
        tlv(sb, "9F26", arqc(amountBcd + date + hex(un) + atc));
        return sb.toString();
    }

    private String arqc(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(pan.getBytes());
            md.update(expiry.getBytes());
            md.update(data.getBytes());
            byte[] d = md.digest();
            byte[] out = new byte[8];
            System.arraycopy(d, 0, out, 0, 8);
            return hex(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String lastDay(String yymm) {
        try {
            int yy = Integer.parseInt(yymm.substring(0, 2));
            int mm = Integer.parseInt(yymm.substring(2, 4));
            return String.format("%02d", YearMonth.of(2000 + yy, mm).lengthOfMonth());
        } catch (Exception e) {
            return "31";
        }
    }

    public static void tlv(StringBuilder sb, String tag, String valueHex) {
        int len = valueHex.length() / 2;
        sb.append(tag);
        if (len < 0x80) {
            sb.append(String.format("%02X", len));
        } else if (len < 0x100) {
            sb.append("81").append(String.format("%02X", len));
        } else {
            sb.append("82").append(String.format("%04X", len));
        }
        sb.append(valueHex);
    }

    public static String hexOf(String ascii) {
        return hex(ascii.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }
}
