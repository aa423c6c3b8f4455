// Stands in for the bank's and gateway's servers: the bank's AES calls <base>/s/init and <base>/s.
package bankserver;

import static bankserver.BankServer.obj;
import static bankserver.BankServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The init is encrypted with the merchant's keyInit; every later call with the session's current
 * key. Each reply is encrypted with the key of its request and carries the next "sessionKey",
 * which alone opens the next request.
 */
class Bank {
    static class Session {
        String key;
        JsonObject merchant;
        String reader, user, tokenL2 = "";
    }

    /** Sessions by their current key. */
    private static final Map<String, Session> sessions = new HashMap<>();

    static BankServer.Reply handle(BankServer.Req q, String tail, JsonObject bank) {
        Store st = BankServer.store;
        String body = q.body.trim();
        if (!tail.equals("/s")) {
            // /s/init: encrypted with the merchant's keyInit
            for (JsonObject m : st.merchants) {
                String k = st.keyInit.get(s(m, "muid"));
                JsonObject req = BankServer.aesDecryptJson(body, k);
                if (req == null) continue;
                return hexReply(init(st, bank, m, req), k);
            }
            return BankServer.Reply.text(400, "body not encrypted with a known key");
        }
        for (Session session : new ArrayList<>(sessions.values())) {
            JsonObject req = BankServer.aesDecryptJson(body, session.key);
            if (req == null) continue;
            String used = session.key;
            sessions.remove(used);
            session.key = newKey();
            sessions.put(session.key, session);
            JsonObject out = service(st, session, req);
            out.addProperty("sessionKey", session.key);
            return hexReply(out, used);
        }
        return BankServer.Reply.text(401, "no session opens this body");
    }

    private static BankServer.Reply hexReply(JsonObject out, String key) {
        return BankServer.Reply.text(200, BankServer.aesEncrypt(BankServer.GSON.toJson(out), key));
    }

    private static String newKey() {
        return BankServer.randomHex(8);
    }

    private static JsonObject error(int code, String message) {
        return obj("error", obj("code", code, "message", message));
    }

    private static JsonObject init(Store st, JsonObject bank, JsonObject m, JsonObject req) {
        String reader = s(req, "readerSerialNo");
        if (!st.bankServes(bank, s(m, "bankName")) || Store.isMacq(m)) {
            return error(st.error("wrongBank"), "merchant " + s(m, "muid") + " is not served by this bank");
        }
        if (!Store.hasReader(m, reader)) {
            return error(st.error("readerNotRegistered"), "reader " + reader + " is not registered");
        }
        Session session = new Session();
        session.key = newKey();
        session.merchant = m;
        session.reader = reader;
        sessions.put(session.key, session);
        return obj("sessionKey", session.key);
    }

    private static JsonObject service(Store st, Session ss, JsonObject req) {
        String service = s(req, "serviceName");
        String muid = s(ss.merchant, "muid");
        if (service.equals("LOGIN_LEVEL_1")) return login(st, ss, req);
        if (ss.user == null) return error(st.error("sessionExpired"), "not logged in");
        switch (service) {
            case "LOGIN_LEVEL_2": {
                if (!Store.pinMatches(ss.merchant, s(req, "userID"), s(req, "userPIN"))) {
                    return error(st.error("wrongPin"), "wrong PIN");
                }
                ss.tokenL2 = BankServer.randomHex(16);
                return obj("tokenL2", ss.tokenL2);
            }
            case "GET_TRANSACTION_STATUS": {
                Sales.Sale x = st.sale(muid, "txid", s(req, "transactionID"));
                if (x == null) x = st.sale(muid, "udid", s(req, "udid"));
                if (x == null) return error(st.error("notFound"), "no such transaction");
                return obj("transactionDetail", x.bankDetail());
            }
            case "SALES_HISTORY_DETAIL": {
                Sales.Sale x = st.sale(muid, "txid", s(req, "transactionID"));
                if (x == null) return error(st.error("notFound"), "no such transaction");
                ss.tokenL2 = BankServer.randomHex(16);
                return obj("transactionDetail", x.bankDetail(), "tokenL2", ss.tokenL2);
            }
            case "GET_LIST_PENDING_SIG":
                return obj("listPendingSig", Sales.list(st.unsigned(muid), true));
            case "SEND_RECEIPT": {
                Sales.Sale x = st.sale(muid, "txid", s(req, "transactionID"));
                if (x == null) return error(st.error("notFound"), "no such transaction");
                st.receipts.add(obj("txid", x.txid, "email", s(req, "email"), "time", System.currentTimeMillis()));
                BankServer.log("receipt of " + x.txid + " sent to " + s(req, "email"));
                return new JsonObject();
            }
            case "CONFIRM_VOID": {
                Sales.Sale x = st.sale(muid, "txid", s(req, "transactionID"));
                if (x == null) return error(st.error("notFound"), "no such transaction");
                if (!"1".equals(s(ss.merchant.getAsJsonObject("config"), "permitVoid")) || !(x.statusCode() == 100 || x.statusCode() == 103)) {
                    return error(st.error("notPermitted"), "void not permitted");
                }
                x.status = "VOIDED";
                x.state = "VOID";
                x.voided = System.currentTimeMillis();
                return obj("transactionID", x.txid);
            }
            case "DOWNLOAD_KEY_INJECT": {
                String code = s(BankServer.store.data.getAsJsonObject("readerKeys").getAsJsonObject("bankCodes"), s(ss.merchant, "bankName"));
                JsonObject keys = Keys.downloadFor(st, ss.merchant, ss.reader, code);
                return keys != null ? keys : error(st.error("notFound"), "no reader keys for bank " + s(ss.merchant, "bankName"));
            }
            case "CLEAR_TID_EZPK":
                // the terminal's working key is dropped: the next login hands out a new one
                st.ezpk.put(muid, BankServer.randomHex(16));
                return new JsonObject();
            default:
                return error(st.error("unknownService"), "unknown service " + service);
        }
    }

    private static JsonObject login(Store st, Session ss, JsonObject req) {
        String user = s(req, "userID");
        JsonObject m = ss.merchant;
        if (!m.getAsJsonObject("users").has(user)) return error(st.error("unknownUser"), "unknown user " + user);
        if (!Store.pinMatches(m, user, s(req, "userPIN"))) return error(st.error("wrongPin"), "wrong PIN");
        ss.user = user;
        String muid = s(m, "muid");
        if ("1".equals(s(req, "forceReversal"))) {
            for (Sales.Sale x : st.unsigned(muid)) {
                x.status = "REVERSED";
                x.state = "REVERSAL";
            }
        }
        JsonObject out = obj("applicationList", array(obj("applicationName", s(m, "bankName"), "MID", s(m, "mid"), "TID", s(m, "tid"))),
                "readerEncryptMode", s(m, "readerEncryptMode"),
                "parameterList", array(obj("name", "shopName", "value", s(m, "shopName"))),
                "eZPK", st.ezpk.get(muid),
                "caPublicKeyExpired", st.data.has("caPublicKey"));
        if (st.data.has("readerConfiguration")) out.add("readerConfiguration", st.data.get("readerConfiguration"));
        if (st.data.has("caPublicKey")) out.add("caPublicKey", st.data.get("caPublicKey"));
        // a sale of this reader still waiting for its signature is shown at login
        List<Sales.Sale> pending = st.unsigned(muid);
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (pending.get(i).reader.equalsIgnoreCase(ss.reader)) {
                pending.get(i).waitSign().entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
                break;
            }
        }
        return out;
    }

    private static JsonArray array(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }
}
