package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.galvevik.sdk.core.model.PrefLibTV;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.BitSet;

import ber.tlv.BerTag;
import ber.tlv.BerTlv;
import ber.tlv.HexUtil;
import ber.tlv.TlvParser;

/**
 * Helper class để xử lý TLV tags và amount validation.
 */
public class TlvHelper {

	/**
	 * Encode length thành hex string theo chuẩn BER.
	 * @param length Độ dài bytes
	 * @return Hex string của length
	 */
	public static String encodeLengthHex(int length) {
		// The argument counts hex characters and is halved to a byte count, and an odd count drops
		// the half byte. For example, 300 hex characters give 150 bytes, encoded as 0x81 0x96.
		String lengthHex = HexUtil.toHex(encodeBerLength(length / 2));
		return lengthHex.replace(" ", "");
	}

	/**
	 * Encode length thành BER format bytes.
	 * @param length Độ dài
	 * @return BER encoded bytes
	 */
	public static byte[] encodeBerLength(int length) {
		// Short form: lengths up to 127 fit in one byte.
		if (length <= 0x7F) {
			return new byte[]{(byte) length};
		} else {
			BigInteger bigInt = BigInteger.valueOf(length);
			byte[] lengthBytes = bigInt.toByteArray();
			// toByteArray prepends a zero sign byte when the top bit is set, for example 200 gives
			// 00 C8. It is dropped so only C8 is emitted.
			if (lengthBytes[0] == 0) {
				lengthBytes = Arrays.copyOfRange(lengthBytes, 1, lengthBytes.length);
			}
			// Long form: the first byte is 0x80 or'd with the count of length bytes. For example,
			// 300 becomes 0x82 0x01 0x2C.
			BitSet bitSet = BitSet.valueOf(new long[]{lengthBytes.length});
			int lengthOfLength = bitSet.length() / Byte.SIZE + 1;
			bitSet.set(lengthOfLength * Byte.SIZE - 1);
			byte[] lengthOfLengthBytes = bitSetToBytes(bitSet);
			byte[] result = new byte[lengthOfLengthBytes.length + lengthBytes.length];
			System.arraycopy(lengthOfLengthBytes, 0, result, 0, lengthOfLengthBytes.length);
			System.arraycopy(lengthBytes, 0, result, lengthOfLengthBytes.length, lengthBytes.length);
			return result;
		}
	}

	/**
	 * Convert BitSet thành byte array.
	 * @param bitSet BitSet cần convert
	 * @return Byte array
	 */
	private static byte[] bitSetToBytes(BitSet bitSet) {
		// Big-endian: bit 0 lands in the lowest bit of the last byte.
		byte[] bytes = new byte[((bitSet.length() + 7) / Byte.SIZE)];
		for (int index = 0; index < bitSet.length(); index++) {
			if (bitSet.get(index)) {
				int targetIndex = bytes.length - index / Byte.SIZE - 1;
				bytes[targetIndex] |= (1 << ((index % Byte.SIZE) * 1));
			}
		}
		return bytes;
	}

	/**
	 * Kiểm tra amount có trong giới hạn không.
	 * @param context Android context
	 * @param amount String amount cần check
	 * @return true nếu amount <= max amount
	 */
	public boolean isWithinMaxAmount(Context context, String amount) {
		// Returns false when the limit is missing, "-1", zero, or not an int, and also when amount
		// is not an int.
		String maxAmount = PrefLibTV.getMaxAmountSignature(context);

		if (TextUtils.isEmpty(maxAmount)
				|| maxAmount.equals("-1")) {
			return false;
		}

		try {
			int maxAmountInt = Integer.parseInt(maxAmount);
			int amountInt = Integer.parseInt(amount);
			return maxAmountInt > 0 && amountInt <= maxAmountInt;

		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return false;
	}

	/**
	 * Decode TLV string và extract tag 0xC4.
	 * @param input Hex string TLV data
	 * @return String value của tag 0xC4 hoặc null
	 */
	public String decodeTlv(String input) {
		// Returns null when tag 0xC4 is absent.
		byte[] inputBytes = HexUtil.hexToBytes(input);

		TlvParser parser = new TlvParser();


		// parse all data, then look up tag 0xC4
		BerTlv foundTlv = parser.parse(inputBytes, 0, inputBytes.length).find(new BerTag(0xC4));

		return foundTlv != null ? foundTlv.getValueString() : null;
	}
}
