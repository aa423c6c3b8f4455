/*
 * Wraps a remote POS service so callers can exchange card commands and manage channels and keys.
 * Command methods build a byte array from a header, a length byte and data, then pass it as hex to
 * transceive. transceive sends it through hashData and splits the reply into a two-byte status
 * (the tag) and a data part (the value). Channel and key methods call dedicated service methods
 * and treat status 0x9000 as success. A null service is allowed: sends return an empty
 * TaggedValue, and service calls are skipped, which leaves null results.
 */
package app.pos;

import android.os.RemoteException;
import android.util.Log;

import com.cylalix.smartpos.service.IPosService;

import java.util.Arrays;

import codec.ChipCodec;
import emv.parcel.EmvConfig;
import emv.parcel.TaggedValue;

public class ApduExecutor {

    private final String TAG = getClass().getSimpleName();
    /**
     * May be null; every method checks it before calling and otherwise returns an empty or null
     * result.
     */
    private IPosService service;

    public ApduExecutor(IPosService service) {
        this.service = service;
    }

    /**
     * Returns a fresh TaggedValue that stays empty if the service is null, the reply is empty or
     * any exception is thrown, because the exception is only printed.
     */
    private TaggedValue transceive(String sendApdu) {
        TaggedValue taggedValue = new TaggedValue();
        byte[] resp = null;
        try {
            if(service != null)
                resp = service.hashData(ChipCodec.hexToBytes(sendApdu));

            if (resp != null && resp.length > 0) {
                Log.d(TAG, "transceive res: " + ChipCodec.bytesToHex(resp));
                int len = resp.length;
                // The last two reply bytes are the status word, e.g. reply 01 02 03 90 00 gives
                // status 90 00 and data 01 02 03.
                byte[] sw = Arrays.copyOfRange(resp, len-2, len);
                taggedValue.setTag(ChipCodec.bytesToInt(sw));

                // Data is kept only on status 90 00; any other status sets the tag but leaves the
                // value unset.
                if(sw[0] == (byte)0x90 && sw[1]==0)
                    taggedValue.setValue(Arrays.copyOfRange(resp, 0, len-2));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taggedValue;

    }

    /**
     * Returns true only when at least one channel was asked for and every requested close returned
     * 0x9000. With all three flags false it returns false, and any RemoteException also gives
     * false.
     */
    public boolean closeChannels(boolean closeMs, boolean closeIc, boolean closeNfc) {
        TaggedValue taggedValue = null;
        boolean retValue = false;
        boolean failed = false;
        try {
            if (closeMs) {
                if (service != null) {
                    taggedValue = service.getResult();
                    Log.d(TAG, "关闭磁条卡通道:" + (taggedValue == null ? "null" : taggedValue.getTag()));

                }
                // taggedValue is carried over between the three blocks, so with a null service
                // each requested check sees null and counts as failed.
                if (taggedValue != null && taggedValue.getTag() == 0x9000) {
                    retValue = true;
                } else {
                    Log.e(TAG, "");
                    failed = true;
                }
            }
            if (closeIc) {
                if (service != null) {
                    taggedValue = service.getTransactionInfo();
                    Log.d(TAG, "" + (taggedValue == null ? "null" : taggedValue.getTag()));
                }
                if (taggedValue != null && taggedValue.getTag() == 0x9000) {
                    retValue = true;
                } else {
                    Log.e(TAG, "关闭IC卡通道失败");
                    failed = true;
                }
            }
            if (closeNfc) {
                if (service != null) {
                    taggedValue = service.getSessionResult();
                    Log.d(TAG, "" + (taggedValue != null ? taggedValue.getTag() : "null"));
                }
                if (taggedValue != null && taggedValue.getTag() == 0x9000) {
                    retValue = true;
                } else {
                    Log.e(TAG, "");
                    failed = true;
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            retValue = false;
        }
        // failed records any single failure, so one good close cannot hide another that failed.
        return retValue && !failed;
    }

    /**
     * Appends the hex data after the header, with its byte count in header byte 4 and the data
     * starting at offset 5.
     */
    public TaggedValue sendDataCommand(String apduData) {
        byte[] hdr = ChipCodec.hexToBytes("");
        byte[] cmd;

        cmd = ChipCodec.hexToBytes(apduData);
        // The length is cast to one byte, so data over 255 bytes wraps, e.g. 256 becomes 0.
        hdr[4] = (byte) cmd.length;
        byte[] apdu = Arrays.copyOf(hdr, hdr.length + cmd.length);

        System.arraycopy(cmd, 0, apdu, 5, cmd.length);

        return transceive(ChipCodec.bytesToHex(apdu));

    }



    /**
     * paramType goes into header byte 3. Types 0x01 and 0x03 carry data from paramValue[0], which
     * must then be given; every other type sends the bare header.
     */
    public TaggedValue sendParamCommand(int paramType, String... paramValue) {
        byte[] hdr = ChipCodec.hexToBytes("");
        byte[] cmd;
        hdr[3] = (byte) paramType;

        if (paramType == 0x01 || paramType==0x03) {
            cmd = ChipCodec.hexToBytes(paramValue[0]);
            hdr[4] = (byte) cmd.length;
            byte[] apdu = Arrays.copyOf(hdr, hdr.length + cmd.length);

            System.arraycopy(cmd, 0, apdu, 5, cmd.length);
            return transceive(ChipCodec.bytesToHex(apdu));
        } else
            return transceive(ChipCodec.bytesToHex(hdr));
    }

    /**
     * p2 is written to header byte 2 and p1 to byte 3. For p1 of 0x02 or 0x03 with a ticket given,
     * byte 1 is set and the ticket is put before the data.
     */
    public TaggedValue sendSecureCommand(int p2, byte[] apduData, int p1, byte[]... sessionTicket) {
        byte[] hdr = ChipCodec.hexToBytes("");

        hdr[2] = (byte) p2;

        hdr[3] = (byte) p1;

        if (p1 == 0x02 || p1 == 0x03) {
            if (sessionTicket != null && sessionTicket.length > 0) {
                hdr[1] = (byte) 0xBC;
                // The combined buffer is sized for an 8-byte ticket; the data is copied right
                // after the ticket's real length, so a shorter ticket leaves zero bytes at the
                // end.
                byte[] ticket = null, result = new byte[8 + apduData.length];

                ticket = sessionTicket[0];
                System.arraycopy(ticket, 0, result, 0, ticket.length);
                System.arraycopy(apduData, 0, result, ticket.length, apduData.length);
                apduData = result;
            }
        }

        hdr[4] = (byte) apduData.length;
        byte[] apdu = Arrays.copyOf(hdr, hdr.length + apduData.length);
        System.arraycopy(apduData, 0, apdu, 5, apduData.length);

        TaggedValue taggedValue = transceive(ChipCodec.bytesToHex(apdu));
        // On success the raw data bytes are replaced by their hex string, so callers get a String
        // value only for status 0x9000.
        if (taggedValue.getTag() == 0x9000)
            taggedValue.setValue(ChipCodec.bytesToHex((byte[]) taggedValue.getValue()));
        return taggedValue;
    }

    public TaggedValue getTerminalId() {

        // On success the first two data bytes are dropped and the rest is decoded as text with the
        // platform default charset.
        TaggedValue resp = transceive("");
        if (resp.getTag() == 0x9000) {
            byte[] data = (byte[]) resp.getValue();
            byte[] hdr = Arrays.copyOfRange(data, 0, 2);
            byte[] tmp = Arrays.copyOfRange(data, 2, data.length);
            resp.setValue(new String(tmp));
        }
        return resp;

    }

    /**
     * Reads the serial number from the service's EmvConfig; returns null if the service, the
     * config or the call fails.
     */
    public String getSerialNumber() {
        String serialNumber = null;
        try {
            if (service != null) {
                EmvConfig emvConfig = service.getEmvConfig();
                if (emvConfig != null)
                    serialNumber = emvConfig.getSerialNumber();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }



    /**
     * 此方法返回后表示所有通道已准备就绪，可调用采集函数，如果出现异常关闭所有通道
     *
     * @return 通道是否已打开
     */
    public boolean openChannels(boolean openMs, boolean openIc, boolean openNfc) {
        // Channels are opened in a fixed order; the first one that does not return 0x9000 closes
        // all three channels, even those not yet opened, and returns false.
        TaggedValue taggedValue = null;

        try {
            if (openMs) {
                if (service != null) {
                    taggedValue = service.getCurrentResult();
                    Log.d(TAG, "打开磁条卡通道:" + (taggedValue == null ? "null" : taggedValue.getTag()));
                }
                // If the service is null, taggedValue stays null here, so any requested channel
                // fails.
                if (taggedValue == null || taggedValue.getTag() != 0x9000) {
                    closeChannels(true, true, true);
                    return false;
                }
            }
            if (openIc) {
                if (service != null) {
                    taggedValue = service.getPendingResult();
                    Log.d(TAG, "" + (taggedValue == null ? "null" : taggedValue.getTag()));
                }
                if (taggedValue == null || taggedValue.getTag() != 0x9000) {

                    closeChannels(true, true, true);
                    return false;
                }
            }

            if (openNfc) {
                if (service != null) {
                    taggedValue = service.getLastTransaction();
                    Log.d(TAG, "" + (taggedValue != null ? taggedValue.getTag() : "null"));
                }
                if (taggedValue == null || taggedValue.getTag() != 0x9000) {
                    closeChannels(true, true, true);
                    return false;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            closeChannels(true, true, true);
            return false;
        }
        return true;
    }

    /**
     * @param keyGroup 密钥组
     */
    public TaggedValue selectKeyGroup(int keyGroup) {
        TaggedValue taggedValue = new TaggedValue();
        try {
            byte[] data = null;
            byte[] apdu = ChipCodec.hexToBytes("");

            apdu[5] = (byte) keyGroup;

            if (service != null) {
                data = service.hashData(apdu);
            }
            if (data != null && data.length > 0) {
                Log.d(TAG, "selectKeyGroup res: " + ChipCodec.bytesToHex(data));
                byte[] sw = Arrays.copyOfRange(data, data.length - 2, data.length);
                taggedValue.setTag(ChipCodec.bytesToInt(sw));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return taggedValue;
    }


    /**
     * Sends prebuilt command bytes unchanged through the same status and data split as the other
     * commands.
     */
    public TaggedValue transmitRaw(byte[] apdu) {
        return transceive(ChipCodec.bytesToHex(apdu));
    }

    //主密钥校验值,主密钥
    public TaggedValue updateMainKey(String keyVal, String kcv) {
        String queryParam = null;
        if(kcv==null)
            //未传校验值时由密钥计算
            queryParam= ChipCodec.encrypt( "ffffffffffffffffffffffffffffffff",keyVal,0)+ChipCodec.encrypt(keyVal,"00000000000000000000000000000000",0).substring(0, 8);
        else
            queryParam= keyVal+kcv;

        TaggedValue taggedValue = null;
        try {
            if (service != null)
                taggedValue = service.queryRecord(queryParam);

            if(taggedValue != null) {
                Log.e(TAG, "update main key response code:"+ ChipCodec.intToHex(taggedValue.getTag(),4));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return taggedValue;
    }


    /**
     * type picks the service call: 0 cancelTransaction, 1 queryTransaction, 2 queryBalance; any
     * other type sends nothing and returns null.
     */
    public TaggedValue updateWorkKey(int type, String keyValue, String passKcv) {

        // The key and check value are sent as one concatenated string.
        String val = keyValue + passKcv;

        TaggedValue taggedValue = null;
        try {
            if(service != null) {
                if (type == 2)
                    taggedValue = service.queryBalance(val);
                if (type == 0)
                    taggedValue = service.cancelTransaction(val);
                if (type == 1)
                    taggedValue = service.queryTransaction(val);
            }

            if(taggedValue != null)
            {
                Log.e(TAG, "update work key response code:"+ ChipCodec.intToHex(taggedValue.getTag(),4));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return taggedValue;
    }

}
