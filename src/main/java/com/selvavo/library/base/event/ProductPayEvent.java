/*
 * Event with no fields or constructor arguments; its type alone is the message.
 */
package com.selvavo.library.base.event;

/**
 * 产品支付
 */
public class ProductPayEvent {

    public ProductPayEvent() {
    }
}
