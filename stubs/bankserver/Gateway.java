// Stands in for the bank's and gateway's servers: the plain JSON ones (merchant config on gateway.example, logs on service.example, reports on report.example).
package bankserver;

import static bankserver.BankServer.obj;
import static bankserver.BankServer.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class Gateway {

    private static JsonObject error(String code, String message) {
        return obj("error", obj("code", code, "message", message));
    }

    /** https://gateway.example/api/gateway: GATEWAY_MERCHANT_LOGIN_SDK, GET_BIN_LOCAL, GET_COMMON_CONFIG. */
    static BankServer.Reply handle(BankServer.Req q) {
        Store st = BankServer.store;
        JsonObject req = BankServer.parse(q.body);
        if (req == null) return BankServer.Reply.json(400, error("1099", "body is not JSON"));
        switch (s(req, "serviceName")) {
            case "GATEWAY_MERCHANT_LOGIN_SDK":
                return BankServer.Reply.json(200, merchantConfig(st, req));
            case "GET_BIN_LOCAL":
                return BankServer.Reply.json(200, obj("error", obj("code", "1000", "message", "OK"),
                        "check", true, "version", s(st.data, "versionBinLocal"), "listBinLocal", st.data.get("listBinLocal")));
            case "GET_COMMON_CONFIG": {
                JsonObject m = st.merchant(s(req, "muid"));
                if (m == null) return BankServer.Reply.json(200, error("1001", "unknown merchant"));
                JsonObject out = st.data.getAsJsonObject("commonConfig").deepCopy();
                out.add("error", obj("code", "1000", "message", "OK"));
                return BankServer.Reply.json(200, out);
            }
            default:
                return BankServer.Reply.json(200, error("1098", "unknown service " + s(req, "serviceName")));
        }
    }

    /**
     * The merchant's config for this reader: the merchant's "config" fields, its bank, the flow,
     * and kData = hex AES (key: the app's package name from "bundle") of {"keyInit": K}.
     */
    private static JsonObject merchantConfig(Store st, JsonObject req) {
        JsonObject outage = st.data.getAsJsonObject("outage");
        if (outage != null && outage.get("active").getAsBoolean()) {
            return obj("outage", "true", "outageMessage", s(outage, "message"), "error", obj("code", "1000"));
        }
        JsonObject m = st.merchant(s(req, "muid"));
        if (m == null) return error("1001", "merchant " + s(req, "muid") + " is not registered");
        if (!Store.hasReader(m, s(req, "readerSerial"))) {
            return error("1002", "reader " + s(req, "readerSerial") + " is not registered for " + s(m, "muid"));
        }
        String bundle = s(req, "bundle");
        if (!st.data.getAsJsonArray("bundles").toString().contains("\"" + bundle + "\"")) {
            return error("1003", "application " + bundle + " is not registered");
        }
        JsonObject out = obj("error", obj("code", "1000", "message", "OK"), "outage", "false",
                "muid", s(m, "muid"), "bankName", s(m, "bankName"), "isMacqFlow", s(m, "isMacqFlow"),
                "merchantId", s(m, "merchantId"), "versionBinLocal", s(st.data, "versionBinLocal"),
                "kData", BankServer.aesEncrypt(BankServer.GSON.toJson(obj("keyInit", st.keyInit.get(s(m, "muid")))), bundle));
        for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("config").entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    /** https://service.example/api: SAVE_LOG_ACTION keeps the uploaded log. */
    static BankServer.Reply saveLog(BankServer.Req q) {
        JsonObject req = BankServer.parse(q.body);
        if (req == null || !"SAVE_LOG_ACTION".equals(s(req, "serviceName"))) {
            return BankServer.Reply.json(400, error("1099", "not a SAVE_LOG_ACTION"));
        }
        BankServer.store.logs.add(obj("muid", s(req, "muid"), "os", s(req, "os"), "description", s(req, "description"),
                "time", System.currentTimeMillis()));
        BankServer.log("log from " + s(req, "muid") + ": " + s(req, "description").length() + " chars");
        return BankServer.Reply.json(200, obj("error", obj("code", "1000", "message", "OK"),
                "count", BankServer.store.logs.size()));
    }

    /** https://report.example/report-api/api: SAVE_TRANSACTION_FAIL keeps the report. */
    static BankServer.Reply report(BankServer.Req q) {
        JsonObject req = BankServer.parse(q.body);
        if (req == null || !"SAVE_TRANSACTION_FAIL".equals(s(req, "serviceName"))) {
            return BankServer.Reply.json(400, error("1099", "not a SAVE_TRANSACTION_FAIL"));
        }
        BankServer.store.reports.add(req);
        BankServer.log("failure report from " + s(req, "muid") + ": code " + s(req, "errorCode") + " udid " + s(req, "udid"));
        return BankServer.Reply.json(200, obj("error", obj("code", "1000", "message", "OK"),
                "count", BankServer.store.reports.size()));
    }
}
