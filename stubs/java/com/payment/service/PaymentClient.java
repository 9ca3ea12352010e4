// Stand-in for an outside payment service (the app names no payment SDK, and none can be had from
// Maven Central). It takes a payment request for an order and answers the order's status. No real
// payment happens here, so every order answers UNPAID. Only a test's own call to markPaid() makes an
// order answer PAID; no setting, seed data or start option does.
package com.payment.service;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PaymentClient {

    public enum Status {
        PAID, UNPAID
    }

    /** Orders a test marked paid. */
    private static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());

    /** For tests only: from now on a payment request for orderId answers PAID. */
    public static void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /** Asks the payment service to pay orderId and answers its status. */
    public Status pay(String orderId) {
        return paidOrders.contains(orderId) ? Status.PAID : Status.UNPAID;
    }
}
