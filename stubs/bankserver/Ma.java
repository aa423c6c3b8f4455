// Stands in for the bank's and gateway's servers: the multi-acquirer gateway (api.example, api.gateway.example, presale.example, api.payments.example, ma.gateway.example), bodies {"data": Base64 of Tink AEAD}.
package bankserver;

import static bankserver.BankServer.obj;
import static bankserver.BankServer.s;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.BinaryKeysetReader;
import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.MGF1ParameterSpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * The init carries the app's Tink keyset under the server's RSA key (OAEP SHA-256); it opens a
 * session, named by the X-Secret-Session-Id header afterwards. The login gives the bearer token
 * the other calls need. Every body both ways is {"data": Base64(AEAD(json))} with that keyset.
 */
class Ma {
    private static KeyPair rsa;

    static class Session {
        String id, token, user;
        Aead aead;
        JsonObject merchant;
    }

    private static final Map<String, Session> sessions = new HashMap<>();

    /** A new RSA key pair; its public key goes to the app's setting app.payment.macqRsaPublicKey. */
    static void generateRsaKey() throws Exception {
        AeadConfig.register();
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        rsa = g.generateKeyPair();
        String pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(rsa.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
        System.setProperty("app.payment.macqRsaPublicKey", Base64.getEncoder().encodeToString(pem.getBytes(StandardCharsets.UTF_8)));
    }

    /** The reply for a multi-acquirer host and path, or null when it is not one. */
    static BankServer.Reply route(String where, BankServer.Req q) throws Exception {
        switch (where) {
            case "api.example/api/gateway/init":
                return init(q);
            case "api.gateway.example/api/users/login":
            case "api.gateway.example/api/users/get-config":
            case "presale.example/api/corewf/mobile-presale":
            case "api.payments.example/api/corewf/new-payment":
            case "api.payments.example/api/corewf/confirm-emv":
            case "api.payments.example/api/corewf/confirm-payment":
            case "api.gateway.example/api/corewf/get-wf-info-by-txid":
            case "api.gateway.example/api/corewf/get-wf-info-by-udid":
            case "api.gateway.example/api/corewf/sent-receipt":
            case "api.gateway.example/api/corewf/do-confirm-void":
            case "ma.gateway.example/api/corewf/do-reversal":
            case "api.payments.example/api/corewf/get-ipek":
                break;
            default:
                return null;
        }
        Session ss = sessions.get(q.header("X-Secret-Session-Id"));
        if (ss == null) return BankServer.Reply.json(401, obj("httpCode", 401, "code", 401, "message", "unknown session"));
        JsonObject req;
        try {
            JsonObject outer = BankServer.parse(q.body);
            byte[] clear = ss.aead.decrypt(Base64.getMimeDecoder().decode(s(outer, "data")), null);
            req = BankServer.parse(new String(clear, StandardCharsets.UTF_8));
        } catch (Exception e) {
            req = null;
        }
        if (req == null) return fail(ss, 400, 400, "body not encrypted with the session's keyset");
        String path = where.substring(where.indexOf('/'));
        if (path.equals("/api/users/login") || path.equals("/api/users/get-config")) return login(ss, req, path);
        String bearer = q.header("Authorization").replaceFirst("^Bearer ", "");
        if (ss.token == null || !ss.token.equals(bearer)) return fail(ss, 401, 401, "not logged in");
        return call(ss, path, req);
    }

    private static BankServer.Reply init(BankServer.Req q) throws Exception {
        JsonObject outer = BankServer.parse(q.body);
        Session ss = new Session();
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/OAEPPadding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate(),
                    new OAEPParameterSpec("SHA-256", "MGF1", new MGF1ParameterSpec("SHA-256"), PSource.PSpecified.DEFAULT));
            byte[] keyset = c.doFinal(Base64.getMimeDecoder().decode(s(outer, "data")));
            ss.aead = CleartextKeysetHandle.read(BinaryKeysetReader.withBytes(keyset)).getPrimitive(Aead.class);
        } catch (Exception e) {
            return BankServer.Reply.json(400, obj("httpCode", 400, "code", 400, "message", "no keyset under the server key: " + e));
        }
        ss.id = UUID.randomUUID().toString();
        sessions.put(ss.id, ss);
        return seal(ss, 201, ss.id);
    }

    private static BankServer.Reply seal(Session ss, int status, String clear) throws Exception {
        byte[] sealed = ss.aead.encrypt(clear.getBytes(StandardCharsets.UTF_8), null);
        return BankServer.Reply.json(status, obj("data", Base64.getEncoder().encodeToString(sealed)));
    }

    private static BankServer.Reply ok(Session ss, JsonObject body) throws Exception {
        return seal(ss, 200, BankServer.GSON.toJson(body));
    }

    /** An error as the app's DataError reads it: httpCode, code, message, details. */
    private static BankServer.Reply fail(Session ss, int status, int code, String message) throws Exception {
        return seal(ss, status, BankServer.GSON.toJson(obj("httpCode", status, "code", code, "message", message, "details", new JsonArray())));
    }

    /** LoginSend {username, password, readerSerial} or ConfigSend {muid, readerSerial} → LoginRes. */
    private static BankServer.Reply login(Session ss, JsonObject req, String path) throws Exception {
        Store st = BankServer.store;
        boolean config = path.endsWith("get-config");
        String user = config ? s(req, "muid") : s(req, "username");
        JsonObject m = st.merchantOfUser(user);
        if (m == null || !Store.isMacq(m)) return fail(ss, 401, st.error("unknownUser"), "unknown user " + user);
        // the reader is checked at get-config; the app's login sends a fixed readerSerial of its own
        if (config && !Store.hasReader(m, s(req, "readerSerial"))) {
            return fail(ss, 401, st.error("readerNotRegistered"), "reader not registered");
        }
        if (!config && !Store.pinMatches(m, user, s(req, "password"))) {
            return fail(ss, 401, st.error("wrongPin"), "wrong password");
        }
        ss.token = BankServer.randomHex(24);
        ss.user = user;
        ss.merchant = m;
        return ok(ss, obj("token", ss.token, "mId", s(m, "mid"), "tId", s(m, "tid"), "username", s(m, "muid")));
    }

    private static BankServer.Reply call(Session ss, String path, JsonObject req) throws Exception {
        Store st = BankServer.store;
        JsonObject m = ss.merchant;
        String muid = s(m, "muid");
        switch (path) {
            case "/api/corewf/mobile-presale": {
                if (!s(req, "mid").equals(s(m, "mid")) || !s(req, "tid").equals(s(m, "tid"))) {
                    return fail(ss, 400, st.error("notPermitted"), "mid/tid are not this merchant's");
                }
                return ok(ss, obj("acquirerMagstripe", s(m, "acquirerMagstripe"), "eZPKDomestic", st.ezpk.get(muid),
                        "eZPKIntenational", s(m, "eZPKInternational"), "mid", s(m, "mid"), "tid", s(m, "tid"),
                        "requirePinPrefixes", s(m, "requirePinPrefixes"), "trxPendings", Sales.list(st.unsigned(muid), false)));
            }
            case "/api/corewf/new-payment":
                return sale(ss, st, req);
            case "/api/corewf/confirm-emv": {
                Sales.Sale x = st.sale(muid, "wfId", s(req, "wfId"));
                if (x == null || "DECLINED".equals(x.status)) return fail(ss, 404, st.error("notFound"), "no such workflow");
                x.emvConfirmed = true;
                x.state = "CONFIRM_EMV";
                return ok(ss, x.wfDetail());
            }
            case "/api/corewf/confirm-payment": {
                // the signature (DataConfirmPaymentSend {wfId, receiptBase64}); the sale becomes APPROVED
                Sales.Sale x = st.sale(muid, "wfId", s(req, "wfId"));
                if (x == null) return fail(ss, 404, st.error("notFound"), "no such workflow");
                if (!"UNSIGN".equals(x.status) || s(req, "receiptBase64").isEmpty()) {
                    return fail(ss, 400, st.error("notPermitted"), "nothing to sign");
                }
                x.signature = s(req, "receiptBase64");
                x.status = "APPROVED";
                x.state = "SIGNED";
                return ok(ss, x.wfDetail());
            }
            case "/api/corewf/get-wf-info-by-txid":
            case "/api/corewf/get-wf-info-by-udid": {
                boolean byTxid = path.endsWith("txid");
                Sales.Sale x = st.sale(muid, byTxid ? "txid" : "udid", s(req, byTxid ? "txid" : "udid"));
                if (x == null) return fail(ss, 404, st.error("notFound"), "no such transaction");
                return ok(ss, x.wfDetail());
            }
            case "/api/corewf/sent-receipt": {
                Sales.Sale x = st.sale(muid, "txid", s(req, "txid"));
                if (x == null) return fail(ss, 404, st.error("notFound"), "no such transaction");
                st.receipts.add(obj("txid", x.txid, "email", s(req, "emailTo"), "width", s(req, "widthSize"),
                        "time", System.currentTimeMillis()));
                BankServer.log("receipt of " + x.txid + " sent to " + s(req, "emailTo"));
                return ok(ss, obj("txid", x.txid, "emailTo", s(req, "emailTo")));
            }
            case "/api/corewf/do-confirm-void": {
                // WorkFlow {wfId}: the app's void puts the sale's txid there
                Sales.Sale x = st.sale(muid, "wfId", s(req, "wfId"));
                if (x == null) x = st.sale(muid, "txid", s(req, "wfId"));
                if (x == null) return fail(ss, 404, st.error("notFound"), "no such transaction");
                if (!"1".equals(s(m.getAsJsonObject("config"), "permitVoid")) || !(x.statusCode() == 100 || x.statusCode() == 103)) {
                    return fail(ss, 400, st.error("notPermitted"), "void not permitted");
                }
                x.status = "VOIDED";
                x.state = "VOID";
                x.voided = System.currentTimeMillis();
                BankServer.log("sale " + x.txid + " voided");
                return ok(ss, x.wfDetail());
            }
            case "/api/corewf/do-reversal": {
                Sales.Sale x = st.sale(muid, "udid", s(req, "udid"));
                if (x == null) return fail(ss, 404, st.error("notFound"), "no such transaction");
                if (x.statusCode() == 100 || x.statusCode() == 103) {
                    x.status = "REVERSED";
                    x.state = "REVERSAL";
                    x.voided = System.currentTimeMillis();
                    BankServer.log("sale " + x.txid + " udid=" + x.udid + " reversed");
                }
                return ok(ss, x.wfDetail());
            }
            case "/api/corewf/get-ipek": {
                if (!Keys.isKsn(s(req, "ksn"))) return fail(ss, 400, st.error("notPermitted"), "ksn must be 20 hex");
                return ok(ss, Keys.ipekFor(st, m, s(req, "ksn")));
            }
            default:
                return fail(ss, 404, st.error("unknownService"), "unknown call " + path);
        }
    }

    /** DataSaleSend → DataSaleRes; a decline is a 200 with saleResCode other than "00". */
    private static BankServer.Reply sale(Session ss, Store st, JsonObject req) throws Exception {
        JsonObject m = ss.merchant;
        if (!s(req, "mposMID").equals(s(m, "mid")) || !s(req, "mposTID").equals(s(m, "tid"))) {
            return fail(ss, 400, st.error("notPermitted"), "mposMID/mposTID are not this merchant's");
        }
        int keyError = Keys.check(st, m, s(req, "ksn"));
        if (keyError != 0) {
            BankServer.log("sale udid=" + s(req, "udid") + " refused: reader key of KSN '" + s(req, "ksn") + "' not issued -> " + keyError);
            return ok(ss, obj("udid", s(req, "udid"), "saleResCode", String.valueOf(keyError)));
        }
        boolean emv = !s(req, "emvTags").isEmpty();
        Sales.Card card = emv ? Sales.readEmv(s(req, "emvTags"))
                : Sales.readMagstripe(Keys.track(st, m, s(req, "magstripeTrack1Data")), Keys.track(st, m, s(req, "magstripeTrack2Data")), s(req, "magstripeData"));
        int code = Sales.decide(st, m, card, s(req, "amount"), s(req, "udid"), "1".equals(s(m.getAsJsonObject("config"),
                emv ? "emvRestrictInternationalCard" : "restrictInternationalCard")));
        Sales.Sale x = Sales.record(st, m, ss.user, s(req, "readerSerialNo"), req, card, code, emv ? "EMV" : "MAGSTRIPE");
        x.acquirer = s(req, "forceAcquirer").isEmpty() ? x.acquirer : s(req, "forceAcquirer");
        boolean contactless = Boolean.parseBoolean(s(req, "isNFC"));
        JsonObject out = x.wfDetail();
        out.addProperty("scriptField", emv && code == 0 && !contactless ? Sales.issuerScript(x) : "");
        return ok(ss, out);
    }
}
