package com.ralnora.Subscribe;

/** The PayPal and crypto options of the Store: CheckOut reads payment_option, so it is all this needs. */
public class MakePayment extends CheckOut {
}
