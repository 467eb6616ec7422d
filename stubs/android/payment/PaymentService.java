// Stands in for the store billing (google_pay), PayPal (paypal_pay) and crypto (crypto_pay)
// payment services behind CheckOut/MakePayment: they need merchant accounts and a network.
// It answers unpaid; only a test's own call to answerPaidForTest(true) makes the next payment paid.
package payment;

import java.util.UUID;

public class PaymentService {

    private static boolean paid = false;

    /** For tests only: the next pay() answers paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean answer) {
        paid = answer;
    }

    /** Pays for product_id through the payment option; returns the order id, or throws with the reason it was not paid. */
    public static String pay(String option, String productId) throws Exception {
        boolean answer = paid;
        paid = false;
        if (!answer) {
            throw new Exception("Payment not completed: the " + option + " service is not available on this device.");
        }
        return option + "-" + productId + "-" + UUID.randomUUID();
    }
}
