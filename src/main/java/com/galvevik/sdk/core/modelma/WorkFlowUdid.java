package com.galvevik.sdk.core.modelma;

/** A WorkFlow carrying only the udid: serializes as {"udid": …}. */
public class WorkFlowUdid extends WorkFlow {
    public WorkFlowUdid(String udid) {
        super(null);
        this.udid = udid;
    }
}
