/*
 * Declares preference-backed accessors in the "abtest" file for three flow ad settings. The switch
 * is read by FlowAdManager with default false, the show times are read by FlowAdLoader as its
 * limit with default 1, and the third setting is the pair space.
 */
package com.calvofen.call.screen.ringtones.ad.flow;

import github.hellocsl.prefs.GetKey;

@github.hellocsl.prefs.PrefsFile("abtest")
public interface FlowAdConfig {

    @GetKey("flow_ad_active")
    boolean isFlowAdActive(boolean defValue);

    @github.hellocsl.prefs.SetKey("flow_ad_active")
    void setFlowAdActive(boolean active);

    @GetKey("flow_ad_show_times")
    int getFlowAdShowTimes(int defValue);

    @github.hellocsl.prefs.SetKey("flow_ad_show_times")
    void setFlowAdShowTimes(int showTimes);

    @GetKey("flow_ad_pair_space")
    int getFlowAdPairSpace(int defValue);

    @github.hellocsl.prefs.SetKey("flow_ad_pair_space")
    void setFlowAdPairSpace(int pairSpace);
}
