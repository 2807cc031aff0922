package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.PaymentCb;
import com.telrelix.PaymentSdkV2.PaymentJoy;

/**
 * A tiny game, the SDK's host: it starts the SDK with a callback that prints each result.
 */
public class ExampleGame extends Activity {

    /**
     * Builds its own view before init so the screen is up while the SDK loads its settings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Example game");
        setContentView(view);

        // The callback is stored before anything else in init, and init can already call it to
        // hand on a key redeemed while the game was closed.
        PaymentJoy.init(this, new PaymentCb() {
            @Override
            public void PaymentResult(int code, String[] msgs) {
                // Both entries are always present: the charge point and a message that is empty on
                // success.
                System.out.println("game: PaymentResult code=" + code + " (" + (code == 1 ? "success" : "failure")
                        + "), charge point=" + msgs[0] + ", message=\"" + msgs[1] + "\"");
            }
        });
    }

    /** The player asks for an item. */
    public void buy(int chargePoint) {
        System.out.println("game: asks for charge point " + chargePoint);
        // An unknown charge point comes back at once through the callback with code 2.
        PaymentJoy.doCharge(this, chargePoint);
    }
}
