/*
 * An empty class with no fields or methods.
 */
package com.calvofen.call.screen.ringtones.buychannel.support;

public class BuyChannelSupport {
}
