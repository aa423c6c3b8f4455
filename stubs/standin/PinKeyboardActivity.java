// Stand-in for the SP01 (P20L) terminal's secure PIN keyboard, the screen the terminal shows for
// the intent "com.cylalix.tysecuritypin.keyboard.main". The person's PIN comes from the run
// (the start's line "pin 1234", or a test calling enter): given before the keyboard shows, it is
// typed as soon as it shows. The keyboard answers with the broadcast "...keyboard.result": type -1
// and "pinblock", the ISO 9564 format 0 PIN block under the terminal's PIN key (3DES), or type 22
// (cancelled) when the terminal holds no PIN key.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class PinKeyboardActivity extends Activity {

    static final String RESULT = "com.cylalix.tysecuritypin.keyboard.result";

    private static String pending;
    private static PinKeyboardActivity showing;

    /** The person types the PIN and confirms. */
    public static void enter(String pin) {
        if (showing != null) {
            showing.answer(pin);
        } else {
            pending = pin;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("PIN " + getIntent().getStringExtra("amount"));
        setContentView(text);
        showing = this;
        if (pending != null) {
            String pin = pending;
            pending = null;
            answer(pin);
        }
    }

    void answer(String pin) {
        showing = null;
        Intent result = new Intent(RESULT);
        String key = P20LTerminal.pinKey();
        String pan = getIntent().getStringExtra("cardNum");
        if (key.length() != 32 && key.length() != 48 || pan == null || pan.length() < 13) {
            result.putExtra("type", 22);
        } else {
            String pinField = ("0" + pin.length() + pin + "FFFFFFFFFFFFFF").substring(0, 16);
            String panField = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
            byte[] block = new byte[8];
            for (int i = 0; i < 8; i++) {
                block[i] = (byte) (Integer.parseInt(pinField.substring(2 * i, 2 * i + 2), 16)
                        ^ Integer.parseInt(panField.substring(2 * i, 2 * i + 2), 16));
            }
            result.putExtra("type", -1);
            result.putExtra("pinblock", PresentedCard.hex(P20LTerminal.encryptBlock(key, block)));
        }
        sendBroadcast(result);
        finish();
    }
}
