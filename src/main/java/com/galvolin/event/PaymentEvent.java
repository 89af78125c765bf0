/*
 * Empty event passed to PaymentHandler.onPaymentSuccess; it carries no data.
 */
package com.galvolin.event;

public class PaymentEvent {
}
