/*
 * Keeps a map from campaign names to lists of user ids, and picks a raw guide resource based on
 * the campaign that BuyChannelApi reports for this install. The single instance is built lazily.
 * Its constructor registers two fixed campaigns through addChannel, and each registration may also
 * set the LED-guide flag in AppConfig. Lookups return null for a campaign that was never
 * registered.
 */
package com.calvofen.call.screen.ringtones.guide;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.bean.BuyChannelBean;
import com.phone.call.flash.light.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampaignGuide {

    private static CampaignGuide instance;

    /**
     * Keyed by campaign name; calling addChannel again with the same name replaces the earlier
     * list.
     */
    Map<String, List<Long>> channelUserIds = new HashMap<>();

    private CampaignGuide() {
        addChannel("Hay-colorphone-videoonly-US", new ArrayList<Long>() {{
            add(102114091L);
            add(102114062L);
        }});
        addChannel("Hay-colorphone-T123", new ArrayList<Long>() {{
            add(102114062L);
        }});
    }

    public static synchronized CampaignGuide getInstance() {
        if (instance == null) {
            instance = new CampaignGuide();
        }
        return instance;
    }

    /**
     * Besides storing the list, this checks the current install: if it is bought, its campaign
     * equals channelName and has_shown_led_guide is already true, then should_show_led_guide is
     * set to true.
     */
    public void addChannel(String channelName, ArrayList<Long> userIds) {
        channelUserIds.put(channelName, userIds);
        BuyChannelBean bean = BuyChannelApi.getBuyChannelBean(AppApplication.getAppContext());
        // Runs only for a bought user whose campaign is this channel.
        if (bean.isBought() && channelName.equals(bean.getCampaign())) {
            if (AppConfigManager.getInstance().getConfig().isHasShownLedGuide()) {
                AppConfigManager.getInstance().getConfig().setShouldShowLedGuide(true);
            }
        }
    }

    public List<Long> getChannelIds(String channelName) {
        return channelUserIds.get(channelName);
    }

    public List<Long> getCurrentChannelIds() {
        BuyChannelBean bean = BuyChannelApi.getBuyChannelBean(AppApplication.getAppContext());
        // Returns null for an organic user or an unknown campaign.
        return bean.isBought() ? getChannelIds(bean.getCampaign()) : null;
    }

    /**
     * The first registered campaign name gives campaign_guide_2, the second gives
     * campaign_guide_single, and any other campaign gives -1, which callers must treat as no
     * guide.
     */
    public int getGuideRawRes() {
        String channel = BuyChannelApi.getBuyChannelBean(AppApplication.getAppContext()).getCampaign();
        if (channel.equals("Hay-colorphone-videoonly-US")) {
            return R.raw.campaign_guide_2;
        } else if (channel.equals("Hay-colorphone-T123")) {
            return R.raw.campaign_guide_single;
        } else {
            return -1;
        }
    }
}
