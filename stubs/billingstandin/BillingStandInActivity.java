/*
 * Purchase screen of the Google Play billing stand-in (an outside billing service). Started for a
 * result with BillingStandIn.getBuyIntent's BUY_INTENT, it shows nothing and at once answers
 * unpaid (RESULT_CANCELED, RESPONSE_CODE_USER_CANCELED), then finishes.
 */
package billingstandin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BillingStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(BillingStandIn.RESPONSE_CODE, BillingStandIn.RESPONSE_CODE_USER_CANCELED));
        finish();
    }
}
