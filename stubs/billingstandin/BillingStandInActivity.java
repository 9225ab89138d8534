/*
 * Purchase screen of the Google Play billing stand-in (an outside billing service). Started for a
 * result with BillingStandIn.getBuyIntent's BUY_INTENT, it shows nothing and at once answers, then
 * finishes: unpaid (RESULT_CANCELED, RESPONSE_CODE_USER_CANCELED) unless test code called
 * BillingStandIn.setNextPurchasePaid(true), then paid (RESULT_OK with the purchase data and
 * signature; the purchase becomes owned).
 */
package billingstandin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BillingStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        int resultCode = BillingStandIn.answerPurchase(getIntent(), result);
        setResult(resultCode, result);
        finish();
    }
}
