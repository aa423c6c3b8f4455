package app.trade;

import app.pin.PinBlockResult;

/**
 * What a sale needs to hear from the terminal: the PIN pad's result and the card's answer to the
 * host response.
 */
public interface TradeEventListener {
    void onPinEntered(PinBlockResult result);

    void onTradeResponse(int code);
}
