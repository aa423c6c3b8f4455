// Stands in for the bank's and gateway's servers: reading the card from a sale, the approval rule, and the stored sale.
package bankserver;

import static bankserver.BankServer.obj;
import static bankserver.BankServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Sales {

    /** What the server reads off the card data of a sale. */
    static class Card {
        String pan = "", name = "", aid = "", label = "", arqc = "";
    }

    /**
     * Reads the EMV TLV the app sends (C0 KSN, C7 PIN block, C2 reader data): tag 5A or 57 gives
     * the PAN, 5F20 the holder, 4F the AID, 50 the label, 9F26 the ARQC. Private and constructed
     * tags are searched inside.
     */
    static Card readEmv(String tlvHex) {
        Card c = new Card();
        try {
            walk(BankServer.unhex(tlvHex), c, 0);
        } catch (RuntimeException e) {
            BankServer.log("emvTags not readable as TLV: " + e.getMessage());
        }
        return c;
    }

    private static void walk(byte[] b, Card c, int depth) {
        int i = 0;
        while (i < b.length) {
            if (b[i] == 0x00 || b[i] == (byte) 0xFF) { i++; continue; } // padding between objects
            int tagStart = i;
            boolean constructed = (b[i] & 0x20) != 0;
            boolean privateClass = (b[i] & 0xC0) == 0xC0;
            if ((b[i++] & 0x1F) == 0x1F) while ((b[i++] & 0x80) != 0) { }
            String tag = BankServer.hex(java.util.Arrays.copyOfRange(b, tagStart, i));
            int len = b[i++] & 0xFF;
            if (len > 0x80) {
                int n = len - 0x80;
                len = 0;
                for (int k = 0; k < n; k++) len = (len << 8) | (b[i++] & 0xFF);
            }
            if (i + len > b.length) throw new IllegalArgumentException("length past end at tag " + tag);
            byte[] v = java.util.Arrays.copyOfRange(b, i, i + len);
            i += len;
            String hv = BankServer.hex(v);
            switch (tag) {
                case "5A": c.pan = hv.replaceAll("F+$", ""); break;
                case "57": if (c.pan.isEmpty()) c.pan = hv.split("D")[0]; break;
                case "5F20": c.name = new String(v, StandardCharsets.ISO_8859_1).trim(); break;
                case "4F": case "9F06": if (c.aid.isEmpty()) c.aid = hv; break;
                case "50": c.label = new String(v, StandardCharsets.ISO_8859_1).trim(); break;
                case "9F26": c.arqc = hv; break;
                default:
                    if ((constructed || privateClass) && depth < 4 && !tag.equals("C0") && !tag.equals("C7")) {
                        Card inner = new Card();
                        try {
                            walk(v, inner, depth + 1);
                        } catch (RuntimeException notTlv) {
                            break; // a value that is not TLV holds no card field
                        }
                        if (c.pan.isEmpty() && inner.pan.matches("\\d{12,19}")) c.pan = inner.pan;
                        if (c.name.isEmpty()) c.name = inner.name;
                        if (c.aid.isEmpty()) c.aid = inner.aid;
                        if (c.label.isEmpty()) c.label = inner.label;
                        if (c.arqc.isEmpty()) c.arqc = inner.arqc;
                    }
            }
        }
    }

    static byte[] decipher(String keyHex, byte[] data) {
        try {
            byte[] k = BankServer.unhex(keyHex);
            byte[] k3 = java.util.Arrays.copyOf(k, 24);
            System.arraycopy(k, 0, k3, 16, 8);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k3, "DESede"),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            BankServer.log("reader data not decipherable: " + e.getMessage());
            return data;
        }
    }

    private static final Pattern DIGITS = Pattern.compile("(\\d{13,19})");

    /** Reads the magnetic tracks: the PAN from track 2 (or 1, or the raw data), the holder from track 1. */
    static Card readMagstripe(String track1, String track2, String raw) {
        Card c = new Card();
        for (String t : new String[]{track2, track1, raw}) {
            Matcher m = DIGITS.matcher(t == null ? "" : t);
            if (m.find()) { c.pan = m.group(1); break; }
        }
        Matcher name = Pattern.compile("\\^([^^]*)\\^").matcher(track1 == null ? "" : track1);
        if (name.find()) c.name = name.group(1).trim();
        return c;
    }

    static String scheme(String pan) {
        if (pan.startsWith("4")) return "VISA";
        if (pan.matches("^(5[1-5]|2[2-7]).*")) return "MASTERCARD";
        if (pan.startsWith("35")) return "JCB";
        if (pan.startsWith("34") || pan.startsWith("37")) return "AMEX";
        if (pan.startsWith("9704")) return "NAPAS";
        return "CARD";
    }

    static String mask(String pan) {
        if (pan.length() < 12) return pan;
        return pan.substring(0, 6) + "*".repeat(pan.length() - 10) + pan.substring(pan.length() - 4);
    }

    /**
     * The approval rule of data "approval": 0 approves, otherwise the ISO decline code (its
     * "codes") for an unreadable card, a bad amount, an amount over "amountLimit", a card of
     * "declinedCards"/"declinedPrefixes", a foreign card (BIN not in "listBinLocal") when the
     * merchant restricts them, or a udid already approved.
     */
    static int decide(Store st, JsonObject merchant, Card card, String amount, String udid, boolean restrictForeign) {
        JsonObject rule = st.data.getAsJsonObject("approval");
        JsonObject codes = rule.getAsJsonObject("codes");
        if (card.pan.length() < 12) return codes.get("unreadableCard").getAsInt();
        long value;
        try {
            value = Long.parseLong(amount.trim());
        } catch (NumberFormatException e) {
            return codes.get("invalidAmount").getAsInt();
        }
        if (value <= 0) return codes.get("invalidAmount").getAsInt();
        if (value > rule.get("amountLimit").getAsLong()) return codes.get("overLimit").getAsInt();
        for (JsonElement p : rule.getAsJsonArray("declinedCards")) {
            if (card.pan.equals(p.getAsString())) return codes.get("declined").getAsInt();
        }
        for (JsonElement p : rule.getAsJsonArray("declinedPrefixes")) {
            if (card.pan.startsWith(p.getAsString())) return codes.get("declined").getAsInt();
        }
        if (restrictForeign && !domestic(st, card.pan)) return codes.get("foreignCard").getAsInt();
        Sale earlier = st.sale(s(merchant, "muid"), "udid", udid);
        if (earlier != null && !"DECLINED".equals(earlier.status)) return codes.get("duplicate").getAsInt();
        return 0;
    }

    static boolean domestic(Store st, String pan) {
        for (JsonElement bin : st.data.getAsJsonArray("listBinLocal")) if (pan.startsWith(bin.getAsString())) return true;
        return false;
    }

    /** Records the sale, approved (code 0: status UNSIGN until its signature arrives) or declined. */
    static Sale record(Store st, JsonObject m, String user, String reader, JsonObject req, Card card, int code, String kind) {
        Sale x = new Sale();
        x.muid = s(m, "muid");
        x.user = user;
        x.reader = reader;
        x.udid = s(req, "udid");
        x.amount = s(req, "amount");
        x.trxType = s(req, "trxType").isEmpty() ? "1" : s(req, "trxType");
        x.description = s(req, "description");
        x.customerEmail = s(req, "customerEmail");
        x.customerPhone = s(req, "customerPhone");
        x.kind = kind;
        x.pan = card.pan;
        x.holder = card.name;
        x.aid = card.aid;
        x.arqc = card.arqc;
        x.label = card.label.isEmpty() ? scheme(card.pan) : card.label;
        x.mid = s(m, "mid");
        x.tid = s(m, "tid");
        x.acquirer = Store.isMacq(m) ? s(m, "acquirerMagstripe") : s(m, "bankName");
        x.txid = String.valueOf(st.nextTxid++);
        x.requestId = st.nextRequestId++;
        x.wfId = "WF" + x.txid;
        x.created = System.currentTimeMillis();
        x.resCode = code == 0 ? "00" : String.format("%02d", code);
        if (code == 0) {
            x.status = "UNSIGN";
            x.state = "SALE";
            x.authCode = BankServer.randomDigits(6);
            x.invoiceNo = String.format("%06d", st.nextInvoice++);
            x.rrn = new SimpleDateFormat("yyMMdd").format(new Date(x.created)) + BankServer.randomDigits(6);
            x.batchNo = s(m, "batchNo").isEmpty() ? "000001" : s(m, "batchNo");
        } else {
            x.status = "DECLINED";
            x.state = "SALE";
        }
        st.sales.add(x);
        BankServer.log("sale " + x.txid + " udid=" + x.udid + " amount=" + x.amount + " card=" + mask(x.pan)
                + (s(req, "latitude").isEmpty() ? "" : " at " + s(req, "latitude") + "," + s(req, "longitude"))
                + " -> " + (code == 0 ? "approved " + x.authCode : "declined " + code));
        return x;
    }

    /**
     * The issuer's answer for the card, as the app reads it from "scriptField": tag 91
     * (an ARPC over the ARQC and the approval code, then ARC "00").
     */
    static String issuerScript(Sale x) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((x.arqc + x.authCode + x.txid).getBytes(StandardCharsets.UTF_8));
            String arpc = BankServer.hex(java.util.Arrays.copyOf(d, 8));
            return "{KEY_RAW_ARRAY_91=[910A" + arpc + "3030]}";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static class Sale {
        String muid, user, reader, udid, amount, trxType, description, customerEmail, customerPhone, kind;
        String pan, holder, aid, arqc, label, mid, tid, acquirer, txid, wfId, resCode, status, state;
        String authCode = "", invoiceNo = "", rrn = "", batchNo = "", signature = "";
        int requestId;
        long created, voided;
        boolean emvConfirmed;

        int statusCode() {
            switch (status) {
                case "APPROVED": return 100;
                case "REVERSED": return 101;
                case "VOIDED": return 102;
                case "UNSIGN": return 103;
                default: return 0;
            }
        }

        /** The bank's view (TransItem.transactionDetail and listPendingSig entries). */
        JsonObject bankDetail() {
            int type;
            try {
                type = Integer.parseInt(trxType);
            } catch (NumberFormatException e) {
                type = 0;
            }
            return obj("transactionID", txid, "udid", udid, "wfId", wfId, "amountAuthorized", amount,
                    "maskedPAN", mask(pan), "cardHolderName", holder, "applicationLabel", label,
                    "approvalCode", authCode, "invoiceNumber", invoiceNo, "batchNo", batchNo, "RREFNo", rrn,
                    "traceNo", invoiceNo, "AIDICC", aid, "transactionCert", arqc, "transactionDate", created,
                    "transactionTime", new SimpleDateFormat("HH:mm:ss dd/MM/yyyy").format(new Date(created)),
                    "transactionStatus", statusCode(), "trxType", type, "itemDescription", description,
                    "application", obj("applicationName", acquirer, "MID", mid, "TID", tid));
        }

        /** The multi-acquirer gateway's view (WfDetailRes). */
        JsonObject wfDetail() {
            return obj("AID", aid, "APPL", label, "ARQC", arqc, "acquirer", acquirer, "amount", amount,
                    "authCode", authCode, "batchNo", batchNo, "cardHolderName", holder,
                    "createdTimestamp", String.valueOf(created), "currStateId", state, "currStateStatus", status,
                    "customerEmail", customerEmail, "customerPhone", customerPhone, "description", description,
                    "flagConfirmEMV", emvConfirmed, "flagPassPinRequired", false, "invoiceNo", invoiceNo,
                    "issuerCode", label, "mid", mid, "mposMID", mid, "mposTID", tid, "muid", muid, "pan", mask(pan),
                    "readerSerial", reader, "rrn", rrn, "saleResCode", resCode, "settledTimestamp", "",
                    "status", status, "tid", tid, "transactionDate", String.valueOf(created), "trxType", trxType,
                    "txid", txid, "udid", udid, "voidedTimestamp", voided > 0 ? String.valueOf(voided) : "",
                    "wfId", wfId, "wfStatus", status);
        }

        /** The fields a bank login shows for a sale still waiting for its signature. */
        JsonObject waitSign() {
            return obj("amount", amount, "trxType", trxType, "PAN", mask(pan), "itemDesc", description,
                    "cardholderName", holder, "transactionRequestID", String.valueOf(requestId),
                    "transactionDate", String.valueOf(created), "udid", udid);
        }
    }

    static JsonArray list(Iterable<Sale> sales, boolean bank) {
        JsonArray a = new JsonArray();
        for (Sale x : sales) a.add(bank ? x.bankDetail() : x.wfDetail());
        return a;
    }
}
