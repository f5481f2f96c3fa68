/*
 * Holds one page of the market-only search reply: a status code and a DataBean with a list of
 * markets whose fields match MarketListBean in MainTabSearchResultJsonBean.
 */
package com.telvelio.migo.bean.home;

import java.util.List;

/** Reply of the market search (more results). */
public class SearchMarketResultJsonBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Carries no paging flag or total, so the end of results has to be judged from the list
     * itself.
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Same fields and types as MainTabSearchResultJsonBean.DataBean.MarketListBean, including
         * the float score, but a separate class, so code written for one does not accept the other
         * without converting.
         */
        public static class ListBean {
            private int id;
            private String name;
            private String pic;
            private float score;
            private int shop_count;
            private int browse;
            private String typename;
            private String distance;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public float getScore() {
                return score;
            }

            public int getShop_count() {
                return shop_count;
            }

            public int getBrowse() {
                return browse;
            }

            public String getTypename() {
                return typename;
            }

            public String getDistance() {
                return distance;
            }
        }
    }
}
