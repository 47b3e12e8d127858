// Stand-in for the cs buy-channel SDK (com.cs.bd.buychannel, not served by any registry): listener for
// buy-channel updates (none happen here).
package com.cs.bd.buychannel;

public interface BuyChannelListener {
}
