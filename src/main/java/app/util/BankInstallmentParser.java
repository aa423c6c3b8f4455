/*
 * Turns a JSON array of installment entries into a map from six-character card prefix to entry.
 * Every bin in an entry's binList becomes a key cut to its first six characters, so different bins
 * can share a key and the entry read last wins: bins 123456789 and 1234560 both give the key
 * 123456.
 */
package app.util;

import android.text.TextUtils;

import com.galvevik.sdk.core.model.BankInstallment;

import com.google.gson.JsonSyntaxException;

import json.JsonMapper;

import app.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class BankInstallmentParser {

    public HashMap<String, BankInstallment> parseInstallments(String installmentData) {
        HashMap<String, BankInstallment> bankInstallments = new HashMap<String, BankInstallment>();
        if (!TextUtils.isEmpty(installmentData)) {
            try {
                ArrayList<BankInstallment> bankInstallmentList = JsonMapper.getGson()
                        .fromJson(installmentData, new TypeToken<ArrayList<BankInstallment>>() { }.getType());
                if(bankInstallmentList != null && bankInstallmentList.size() > 0) {
                    for (BankInstallment bi : bankInstallmentList) {
                        for (String bin : bi.binList) {
                            String tmpKey = bin;
                            if (bin.length() > 6) {
                                tmpKey = bin.substring(0, 6);
                            }
                            bankInstallments.put(tmpKey, bi);
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON throws before any put, so the result is an empty map.
                e.printStackTrace();
            }
        }
        return  bankInstallments;
    }

}
