// Stands in for the bank's and gateway's servers: their data (read from data.json) and their state in memory.
package bankserver;

import static bankserver.BankServer.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Merchants, banks, rules and files from the data file; keys, sales, receipts, logs and reports made since start. */
class Store {
    final JsonObject data;
    final List<JsonObject> merchants = new ArrayList<>();
    /** muid → the key sent in kData (keyInit) and used for the bank init. */
    final Map<String, String> keyInit = new HashMap<>();
    /** muid → the working key the bank hands out at login; CLEAR_TID_EZPK replaces it. */
    final Map<String, String> ezpk = new HashMap<>();
    final List<Sales.Sale> sales = new ArrayList<>();
    final List<JsonObject> receipts = new ArrayList<>();
    final List<JsonObject> logs = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    int nextTxid = 100001;
    int nextRequestId = 5001;
    int nextInvoice = 1;
    /** Reader keys issued, as muid/initial KSN (Keys). */
    final java.util.Set<String> issuedKsn = new java.util.HashSet<>();

    static Store load(String file) throws IOException {
        String text = Files.readString(Paths.get(file), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    private Store(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("merchants")) {
            JsonObject m = e.getAsJsonObject();
            merchants.add(m);
            String muid = s(m, "muid");
            keyInit.put(muid, m.has("keyInit") ? s(m, "keyInit") : BankServer.randomHex(8));
            ezpk.put(muid, s(m, "eZPK"));
        }
    }

    JsonObject merchant(String muid) {
        for (JsonObject m : merchants) if (s(m, "muid").equals(muid)) return m;
        return null;
    }

    /** The merchant one of whose users is userID. */
    JsonObject merchantOfUser(String userID) {
        for (JsonObject m : merchants) if (m.getAsJsonObject("users").has(userID)) return m;
        return null;
    }

    static boolean pinMatches(JsonObject m, String userID, String pin) {
        JsonObject users = m.getAsJsonObject("users");
        return users.has(userID) && users.get(userID).getAsString().equals(pin);
    }

    static boolean hasReader(JsonObject m, String serial) {
        for (JsonElement r : m.getAsJsonArray("readers")) if (r.getAsString().equalsIgnoreCase(serial)) return true;
        return false;
    }

    static boolean isMacq(JsonObject m) {
        return "1".equals(s(m, "isMacqFlow"));
    }

    /** The bank whose base URL is host[:port]/path (https:// and trailing slashes left out). */
    JsonObject bankAt(String base) {
        String want = base.replaceAll("/+$", "");
        for (JsonElement e : data.getAsJsonArray("banks")) {
            JsonObject bank = e.getAsJsonObject();
            String b = s(bank, "base").replaceFirst("^https://", "").replaceAll("/{2,}", "/").replaceAll("/+$", "");
            if (b.equalsIgnoreCase(want)) return bank;
        }
        return null;
    }

    /** Whether the bank serves merchants of that bankName; "*" serves the names no other bank lists. */
    boolean bankServes(JsonObject bank, String bankName) {
        for (JsonElement n : bank.getAsJsonArray("names")) if (n.getAsString().equals(bankName)) return true;
        if (!bank.getAsJsonArray("names").toString().contains("\"*\"")) return false;
        for (JsonElement e : data.getAsJsonArray("banks")) {
            for (JsonElement n : e.getAsJsonObject().getAsJsonArray("names")) if (n.getAsString().equals(bankName)) return false;
        }
        return true;
    }

    /** A file served by GET, under "host/path": {"hex": …} for bytes or {"text": …}. */
    byte[] file(String where) {
        JsonObject files = data.getAsJsonObject("files");
        if (files == null || !files.has(where)) return null;
        JsonObject f = files.getAsJsonObject(where);
        return f.has("hex") ? BankServer.unhex(s(f, "hex")) : s(f, "text").getBytes(StandardCharsets.UTF_8);
    }

    /** An error code named in data "errors". */
    int error(String name) {
        return data.getAsJsonObject("errors").get(name).getAsInt();
    }

    /**
     * The merchant's sale whose field (udid, txid or wfId) has that value: the latest
     * one not declined, else the latest declined one.
     */
    Sales.Sale sale(String muid, String field, String value) {
        Sales.Sale declined = null;
        for (int i = sales.size() - 1; i >= 0; i--) {
            Sales.Sale x = sales.get(i);
            if (!x.muid.equals(muid) || value == null || value.isEmpty()) continue;
            String v = field.equals("udid") ? x.udid : field.equals("txid") ? x.txid : x.wfId;
            if (!value.equals(v)) continue;
            if (!"DECLINED".equals(x.status)) return x;
            if (declined == null) declined = x;
        }
        return declined;
    }

    /** The merchant's approved sales still waiting for their signature. */
    List<Sales.Sale> unsigned(String muid) {
        List<Sales.Sale> out = new ArrayList<>();
        for (Sales.Sale x : sales) if (x.muid.equals(muid) && "UNSIGN".equals(x.status)) out.add(x);
        return out;
    }
}
