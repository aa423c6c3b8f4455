// Stand-in for the dspread QPOS SDK transport base class com.dspread.xpos.GenericChannel: the link
// (Bluetooth, UART, USB serial) the reader service talks through. Written from the app's
// subclasses (pos/transport) only: the abstract members they implement, defaults for the ones only
// some override, and the flags they share with the service.
package com.dspread.xpos;

import android.content.Context;

public abstract class GenericChannel {

    private volatile boolean needQuit;
    private volatile boolean writeSuccess;
    private volatile boolean update;

    protected abstract String getAddress();

    protected abstract void setAddress(String address);

    public abstract boolean open();

    public abstract byte[] read();

    public abstract void write(byte[] data);

    public abstract void close();

    protected abstract void release();

    protected abstract boolean isConnected();

    /** Prepares the link; channels that need no context keep this default. */
    protected boolean init(Context context) {
        return true;
    }

    /** Drops bytes read but not yet taken; channels without a buffer keep this default. */
    protected void clearBuffer() {
    }

    /** Asks a blocking read to give up (set on close or on a fault). */
    public void setNeedQuit(boolean needQuit) {
        this.needQuit = needQuit;
    }

    public boolean isNeedQuit() {
        return needQuit;
    }

    public void setWriteSuccess(boolean writeSuccess) {
        this.writeSuccess = writeSuccess;
    }

    public boolean isWriteSuccess() {
        return writeSuccess;
    }

    /** True while a firmware update runs (frames then use the update format). */
    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
