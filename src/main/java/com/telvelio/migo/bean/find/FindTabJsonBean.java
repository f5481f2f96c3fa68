/*
 * Holds one page of the find tab as a flat list; each item carries both find_type and pic_type.
 * One list holds both kinds of item, so a reader chooses the row type from these two ints rather
 * than from separate lists.
 */
package com.telvelio.migo.bean.find;

import java.util.List;

/** Reply of the find tab: cards (find_type 0; pic_type 0 big, 1 small) and videos (find_type 1). */
public class FindTabJsonBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * Page flag from the reply; false when the key is missing.
         */
        private boolean firstPage;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public static class ListBean {
            private int id;
            private String name;
            private String pic;
            /**
             * Present on every item whatever its find_type; nothing here checks whether it is
             * empty.
             */
            private String url;
            private String tag;
            /**
             * Count as sent, an int; 0 when absent.
             */
            private int view_number;
            private int find_type;
            private int pic_type;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getUrl() {
                return url;
            }

            public String getTag() {
                return tag;
            }

            public int getView_number() {
                return view_number;
            }

            public int getFind_type() {
                return find_type;
            }

            public int getPic_type() {
                return pic_type;
            }
        }
    }
}
