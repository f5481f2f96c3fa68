/*
 * Holds one page of the shop-only search reply: a status code and a DataBean with a list of shops
 * carrying the same eight fields as ShopListBean in MainTabSearchResultJsonBean.
 */
package com.telvelio.migo.bean.home;

import java.util.List;

/** Reply of the shop search (more results). */
public class SearchShopResultJsonBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Carries no page flag or total, so whether more results exist is not told here.
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * avg_price is a String here, while MarketGuideShopsJsonBean and MarketDetailsJsonBean
         * store it as an int, so moving a price between these beans needs a parse or a format.
         */
        public static class ListBean {
            private int id;
            private String pic;
            private String shop_name;
            private String distance;
            private String market_name;
            private String typename;
            private String floor;
            private String avg_price;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getDistance() {
                return distance;
            }

            public String getMarket_name() {
                return market_name;
            }

            public String getTypename() {
                return typename;
            }

            public String getFloor() {
                return floor;
            }

            public String getAvg_price() {
                return avg_price;
            }
        }
    }
}
