/*
 * Checks BankInstallmentParser's map from bin prefix to offer, and that empty or cut-off input
 * yields an empty map rather than an exception.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvevik.sdk.core.model.BankInstallment;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parser keys each bank's installment offer by the first six digits of each of its bins. */
@RunWith(RobolectricTestRunner.class)
public class BankInstallmentParserTest {

    @Test
    public void keysOffersBySixDigitBins() {
        // The TreeMap sorts the keys, so the key list below has a fixed order.
        Map<String, BankInstallment> byBin = new TreeMap<>(new BankInstallmentParser().parseInstallments(
                "[{\"bankName\":\"VCB\",\"binList\":[\"97043612\",\"4111\"],\"listPeriod\":[{\"period\":\"3\"},{\"period\":\"6\"}]},"
                        + "{\"bankName\":\"TCB\",\"binList\":[\"970436\"]}]"));
        // "97043612" is cut to "970436", and "4111" is shorter than six digits and stays whole.
        // TCB's own "970436" lands on the same key.
        assertEquals("[4111, 970436]", byBin.keySet().toString());
        assertEquals("[97043612, 4111]", byBin.get("4111").binList.toString());
        // At the shared key "970436" the TCB offer, parsed later, has replaced VCB's.
        assertEquals("[970436]", byBin.get("970436").binList.toString());
    }

    @Test
    public void emptyOrMalformedDataGivesNoOffers() {
        assertTrue(new BankInstallmentParser().parseInstallments("").isEmpty());
        // Input that ends mid-object gives no offers rather than a partial list.
        assertTrue(new BankInstallmentParser().parseInstallments("[{\"bankName\":").isEmpty());
    }
}
