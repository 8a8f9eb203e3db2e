package qsbk.app.stubs;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the pay page, which is billing outside this app and not rebuilt: it answers unpaid.
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
