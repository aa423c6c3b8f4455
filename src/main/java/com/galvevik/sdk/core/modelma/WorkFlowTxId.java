package com.galvevik.sdk.core.modelma;

/** A WorkFlow carrying only the txid: serializes as {"txid": …}. */
public class WorkFlowTxId extends WorkFlow {
    public WorkFlowTxId(String txId) {
        super(null);
        this.txId = txId;
    }
}
