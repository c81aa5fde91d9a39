/*
 * Reply of the market-news list: PageBean's status and page count plus one row per news item,
 * which MarketListAdapter reads.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：市场快讯列表
 */
public class MarketListBean extends PageBean {
    private List<MarketList> marketList;

    public List<MarketList> getMarketList() {
        return marketList;
    }

    public class MarketList {
        private String marketTitle;
        private String marketTime;
        /**
         * Not shown in the list row; only the title and the time are bound there.
         */
        private String marketDetailsUrl;

        public String getMarketTitle() {
            return marketTitle;
        }

        public String getMarketTime() {
            return marketTime;
        }

        public String getMarketDetailsUrl() {
            return marketDetailsUrl;
        }
    }
}
