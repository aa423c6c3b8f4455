// Stand-in for the SP01 (P20L) terminal's device side: its "posservice" binder (the app reaches it
// through PosServiceLocator and IPosService's Proxy, by transaction code), its card reader (the
// card the run gives standin.PresentedCard: chip, tap or swipe), its EMV kernel, its key store and
// its security chip with the firmware update. Nothing here is the vendor's: the APDUs that reach
// the terminal through hashData (1214) are this stand-in's own, CLA F0 (the app's own commands for key
// groups, DUKPT, encryption and the chip's versions are blank, and a blank command gets 6D00; the
// firmware steps are those that chip/ChipProtocol sends):
//   F0 10 00 00 01 gg          select key group gg
//   F0 20 00 tt Lc ..          DUKPT: tt 4 reads the KSN (10 bytes)
//   F0 30 p2 p1 Lc data        encrypt data with the data key, 3DES-ECB;
//   F0 BC p2 p1 Lc iv+data     the same in CBC, the 8-byte IV first
//   F0 60 00 00 00             security chip main version: 60 len version
//   F0 61 00 00 00             child application version: 61 len version (6A86 when none)
//   F0 62 00 00 05 id[5]       select the child application id (9000, or 6A86 when another or none)
//   F0 70..74 00 00 Lc data    firmware: check package head (answers its version), check main app,
//                              prepare (stage, length), block (stage, block no, data), install stage
// and its status words: 9000 done, 6A86 no such application, 6A80 bad data, 6581 write failed,
// 6D00 unknown command. A firmware package of this stand-in is text: its "version=VV.VV.VV" is the
// version (bytes VV VV VV); a child package holds its 5-byte application id at offset 5.
package standin;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.cylalix.smartpos.service.PosServiceListener;

import emv.parcel.EmvConfig;
import emv.parcel.OnlineResult;
import emv.parcel.PinResult;
import emv.parcel.TaggedValue;
import emv.parcel.TransactionResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class P20LTerminal extends Binder {

    static final String DESCRIPTOR = "com.cylalix.smartpos.service.IPosService";

    /** The terminal's serial number (property terminal.serial). */
    public static final String SERIAL = System.getProperty("terminal.serial", "SP01-00000001");
    /** The data key loaded at the stand-in bank's key ceremony; bankserver data.json "terminalDataKeys" holds the same. */
    static final String DATA_KEY = "8A3E5C07D1B2946F0E7A18C35B6D2F49";

    // the terminal's state (shared by every binder object; reset() restores all but the keys)
    static final Map<String, String> keys = new HashMap<>();
    static int keyGroup;
    static int ksnCounter;
    static byte[] mainVersion;
    static byte[] childVersion;
    static byte[] childId;
    static final ByteArrayOutputStream[] downloads = new ByteArrayOutputStream[2];
    static final boolean[] channels = new boolean[3];   // magstripe, chip, contactless open
    static final PosServiceListener[] searchers = new PosServiceListener[3];
    static final List<PosServiceListener> listeners = new CopyOnWriteArrayList<>();
    static volatile int searchId;
    // the kernel's tags for the card of the last EMV process, and its listener
    static final Map<Integer, byte[]> tags = new LinkedHashMap<>();
    static volatile PosServiceListener kernelListener;
    static volatile PresentedCard kernelCard;

    /**
     * The terminal as a run starts: firmware main 01.00.01 and child application SUB01 00.09.00 as
     * shipped, the reader idle. Its secure key store keeps the keys loaded earlier, as the device's does.
     */
    public static void reset() {
        mainVersion = new byte[]{1, 0, 1};
        childVersion = new byte[]{0, 9, 0};
        childId = "SUB01".getBytes(StandardCharsets.US_ASCII);
        Arrays.fill(channels, false);
        Arrays.fill(searchers, null);
        listeners.clear();
        tags.clear();
    }

    static {
        reset();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 2007: // search magstripe
            case 2008: // search chip
            case 2009: // search contactless
                searchers[code - 2007] = listener(data.readStrongBinder());
                reply.writeNoException();
                return true;
            case 2109: // open magstripe / chip / contactless
            case 2111:
            case 2113:
                open((code - 2109) / 2);
                return status(reply, 0x9000, null);
            case 2110: // close magstripe / chip / contactless
            case 2112:
            case 2114:
                channels[(code - 2110) / 2] = false;
                return status(reply, 0x9000, null);
            case 2101: // master key
                keys.put(keyGroup + ":m", key(data.readString()));
                return status(reply, 0x9000, null);
            case 2104: // work keys 0, 1, 2
            case 2102:
            case 2103:
                keys.put(keyGroup + ":" + (code == 2104 ? 0 : code == 2102 ? 1 : 2), key(data.readString()));
                return status(reply, 0x9000, null);
            case 2006: // terminal serial number
                reply.writeNoException();
                reply.writeInt(1);
                new EmvConfig(SERIAL).writeToParcel(reply, 0);
                return true;
            case 1212:
                reply.writeNoException();
                reply.writeString(SERIAL);
                return true;
            case 1214: // APDU to the security module
                byte[] answer = apdu(data.createByteArray());
                reply.writeNoException();
                reply.writeByteArray(answer);
                return true;
            case 1035: // start the EMV process
                long amount = 0;
                if (data.readInt() != 0) {
                    amount = data.readLong();
                }
                // the rest of EmvTransData (other amount, type, date, time, trace, flags, flow,
                // channel, map) is the kernel's default here
                PosServiceListener kernel = listener(readBinderAfterTransData(data));
                reply.writeNoException();
                startKernel(amount, kernel);
                return true;
            case 1037: // read EMV tags as TLV
                reply.writeNoException();
                reply.writeByteArray(readTags(data.createIntArray()));
                return true;
            case 1048: // read one EMV tag
                reply.writeNoException();
                reply.writeByteArray(tags.get(data.readInt()));
                return true;
            case 2003: // online answer: response code and issuer data, the card's second GENERATE AC
                int result = complete(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            case 2106: // read the magstripe
                data.readString();
                data.readByte();
                PresentedCard card = PresentedCard.current();
                reply.writeNoException();
                if (card == null || !card.isSwipe()) {
                    reply.writeInt(0);
                } else {
                    TransactionResult r = new TransactionResult();
                    r.setPan(card.pan);
                    r.setStatus(0);
                    reply.writeInt(1);
                    r.writeToParcel(reply, 0);
                }
                return true;
            case 1046: // stop the EMV process
            case 2408:
                kernelListener = null;
                reply.writeNoException();
                return true;
            case 2601: // AIDs, CAPKs and their clearing: the kernel keeps its own defaults
            case 2604:
            case 2603:
            case 2606:
            case 1041:
            case 1043:
                reply.writeNoException();
                return true;
            default:
                return false;
        }
    }

    private static PosServiceListener listener(IBinder binder) {
        PosServiceListener l = PosServiceListener.Stub.asInterface(binder);
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
        return l;
    }

    private static IBinder readBinderAfterTransData(Parcel data) {
        data.readLong();
        data.readByte();
        data.readString();
        data.readString();
        data.readString();
        for (int i = 0; i < 5; i++) {
            data.readByte();
        }
        data.readInt();
        data.readInt();
        data.readMap(new HashMap<>(), P20LTerminal.class.getClassLoader());
        return data.readStrongBinder();
    }

    private static boolean status(Parcel reply, int sw, Object value) {
        reply.writeNoException();
        reply.writeInt(1);
        new TaggedValue(sw, value).writeToParcel(reply, 0);
        return true;
    }

    /** A key as the app sends it: key hex followed by its 8-hex check value. */
    private static String key(String keyAndKcv) {
        return keyAndKcv == null || keyAndKcv.length() <= 8 ? "" : keyAndKcv.substring(0, keyAndKcv.length() - 8);
    }

    /** The PIN key (work key 2) of the selected key group, for the secure keyboard. */
    static String pinKey() {
        return keys.getOrDefault(keyGroup + ":2", "");
    }

    // --- card reader ---

    /** Opens a channel; the card in front of the reader is reported to that channel's searcher. */
    private static void open(int channel) {
        channels[channel] = true;
        int id = ++searchId;
        new Thread(() -> {
            PresentedCard card = PresentedCard.await(60000, () -> searchId != id || !channels[channel]);
            if (card == null) {
                return;
            }
            int wanted = card.isSwipe() ? 0 : card.isChip() ? 1 : 2;
            // the watcher of the channel opened last reports the card to the channel it fits
            for (int c = 0; c < 3; c++) {
                if (c == wanted && channels[c] && searchers[c] != null) {
                    try {
                        if (c == 0) {
                            searchers[0].onReceiveData(("%" + card.track1() + "?;" + card.track2() + "?").getBytes(StandardCharsets.ISO_8859_1));
                        } else if (c == 1) {
                            searchers[1].setMode(0x01);            // contact card powered: ATR ok
                        } else {
                            searchers[2].onErrorData(new byte[]{0x02}); // one contactless card in the field
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "terminal-search").start();
    }

    // --- EMV kernel ---

    private static void startKernel(long amount, PosServiceListener listener) {
        kernelListener = listener;
        new Thread(() -> {
            try {
                PresentedCard card = PresentedCard.current();
                kernelCard = card;
                tags.clear();
                if (card == null || card.isSwipe()) {
                    listener.showMessage(64, "no EMV application");
                    return;
                }
                parse(unhex(card.emvTags(amount, "0704", "0704")), tags);
                if (listener.queryCard(card.pan) != 0 || kernelListener != listener) {
                    listener.showMessage(32, "card number refused");
                    return;
                }
                if (card.isChip()) {
                    // the card's CVM list asks for an online PIN
                    PinResult pin = listener.readCardInfo(true, 0);
                    if (pin == null || kernelListener != listener) {
                        return;
                    }
                }
                OnlineResult online = listener.getDeviceInfo();
                if (kernelListener != listener) {
                    return;
                }
                // first GENERATE AC gave an ARQC: the transaction goes online
                listener.showMessage(0, "ARQC");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "terminal-emv").start();
    }

    private static byte[] readTags(int[] wanted) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (wanted != null) {
            for (int tag : wanted) {
                byte[] v = tags.get(tag);
                if (v != null) {
                    StringBuilder sb = new StringBuilder();
                    PresentedCard.tlv(sb, Integer.toHexString(tag).toUpperCase(), PresentedCard.hex(v));
                    out.write(unhex(sb.toString()), 0, sb.length() / 2);
                }
            }
        }
        return out.toByteArray();
    }

    /** The issuer's answer: "00" with tag 91 ending in ARC 3030 is approved by the card (0), else declined (1). */
    private static int complete(String responseCode, String issuerData) {
        PresentedCard card = kernelCard;
        if (card == null || !"00".equals(responseCode) || issuerData == null) {
            return 1;
        }
        Map<Integer, byte[]> issuer = new HashMap<>();
        try {
            parse(unhex(issuerData), issuer);
        } catch (RuntimeException e) {
            return 1;
        }
        byte[] arpc = issuer.get(0x91);
        return arpc != null && arpc.length >= 2 && arpc[arpc.length - 2] == 0x30 && arpc[arpc.length - 1] == 0x30 ? 0 : 1;
    }

    static void parse(byte[] b, Map<Integer, byte[]> into) {
        int i = 0;
        while (i < b.length) {
            int tag = b[i] & 0xFF;
            if ((b[i++] & 0x1F) == 0x1F) {
                do {
                    tag = (tag << 8) | (b[i] & 0xFF);
                } while ((b[i++] & 0x80) != 0);
            }
            int len = b[i++] & 0xFF;
            if (len > 0x80) {
                int n = len - 0x80;
                len = 0;
                for (int k = 0; k < n; k++) {
                    len = (len << 8) | (b[i++] & 0xFF);
                }
            }
            into.put(tag, Arrays.copyOfRange(b, i, i + len));
            i += len;
        }
    }

    // --- security module and chip ---

    static byte[] apdu(byte[] c) {
        if (c == null || c.length < 4 || (c[0] & 0xFF) != 0xF0) {
            return sw(0x6D00);
        }
        byte[] body = c.length > 5 ? Arrays.copyOfRange(c, 5, c.length) : new byte[0];
        switch (c[1] & 0xFF) {
            case 0x10:
                keyGroup = body.length > 0 ? body[0] : 0;
                return sw(0x9000);
            case 0x20:
                if (c[3] == 4) {
                    String ksn = SERIAL.replaceAll("\\D", "") + String.format("%05d", ksnCounter);
                    return ok(unhex(("FFFF" + ksn + "00000000000000000000").substring(0, 20)));
                }
                return sw(0x9000);
            case 0x30:
            case 0xBC:
                return ok(encrypt(body, (c[1] & 0xFF) == 0xBC));
            case 0x60:
                return ok(concat(new byte[]{0x60, (byte) mainVersion.length}, mainVersion));
            case 0x61:
                return childVersion == null ? sw(0x6A86) : ok(concat(new byte[]{0x61, (byte) childVersion.length}, childVersion));
            case 0x62:
                return childId != null && Arrays.equals(childId, body) ? sw(0x9000) : sw(0x6A86);
            case 0x70: {
                byte[] v = version(body);
                return v == null ? sw(0x6A80) : ok(v);
            }
            case 0x71:
                return sw(0x9000);
            case 0x72:
                downloads[body[0]] = new ByteArrayOutputStream();
                return sw(0x9000);
            case 0x73:
                if (downloads[body[0]] == null) {
                    return sw(0x6581);
                }
                downloads[body[0]].write(body, 3, body.length - 3);
                return sw(0x9000);
            case 0x74:
                return install(body[0]);
            default:
                return sw(0x6D00);
        }
    }

    private static byte[] install(int stage) {
        if (downloads[stage] == null) {
            return sw(0x6A80);
        }
        byte[] pkg = downloads[stage].toByteArray();
        byte[] v = version(pkg);
        if (v == null || (stage == 1 && pkg.length < 10)) {
            return sw(0x6A80);
        }
        downloads[stage] = null;
        if (stage == 0) {
            mainVersion = v;
            // the chip restarts with the new firmware and the service says so to its listeners
            for (PosServiceListener l : listeners) {
                try {
                    l.onDataReceived(new byte[]{0x01});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return sw(0x9000);
        }
        childId = Arrays.copyOfRange(pkg, 5, 10);
        childVersion = v;
        return ok(v);
    }

    private static final Pattern VERSION = Pattern.compile("version=(\\d\\d)\\.(\\d\\d)\\.(\\d\\d)");

    private static byte[] version(byte[] pkg) {
        Matcher m = VERSION.matcher(new String(pkg, StandardCharsets.ISO_8859_1));
        if (!m.find()) {
            return null;
        }
        return new byte[]{(byte) Integer.parseInt(m.group(1)), (byte) Integer.parseInt(m.group(2)), (byte) Integer.parseInt(m.group(3))};
    }

    private static byte[] encrypt(byte[] body, boolean cbc) {
        try {
            ksnCounter++;
            byte[] k = unhex(DATA_KEY);
            byte[] k3 = concat(k, Arrays.copyOf(k, 8));
            Cipher cipher = Cipher.getInstance(cbc ? "DESede/CBC/NoPadding" : "DESede/ECB/NoPadding");
            if (cbc) {
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k3, "DESede"), new IvParameterSpec(Arrays.copyOf(body, 8)));
                return cipher.doFinal(Arrays.copyOfRange(body, 8, body.length));
            }
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k3, "DESede"));
            return cipher.doFinal(body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 3DES-ECB of one block under a 16-byte key given in hex (the secure keyboard's PIN block). */
    static byte[] encryptBlock(String keyHex, byte[] block) {
        try {
            byte[] k = unhex(keyHex);
            byte[] k3 = k.length == 16 ? concat(k, Arrays.copyOf(k, 8)) : k;
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k3, "DESede"));
            return cipher.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ok(byte[] data) {
        return concat(data, new byte[]{(byte) 0x90, 0x00});
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    static byte[] unhex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
