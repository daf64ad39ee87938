/*
 * Models the home answer as three lists and four single ad entries. head feeds HomeBannerAdapter,
 * icon feeds MyRecyclerViewAdapter1, and bottomlist feeds HomeMoviceRvAdapter. The four AdvBean
 * fields share one shape of picture plus url, and every field has only a getter.
 */
package com.synerel.housekeeper.jy.bean;

import java.util.List;

/**
 * Answer of "home": banner, tool icons, movies and the four ad images.
 */
public class PrivilegeNewEntity extends BaseResponse {
    /**
     * Handed to HomeBannerAdapter, whose page count is this list's size, so the list must not be
     * null there.
     */
    private List<HeadBean> head;
    private List<IconBean> icon;
    private List<BottomlistBean> bottomlist;
    private AdvBean health;
    private AdvBean addoil;
    private AdvBean travelcard;
    private AdvBean phonefee;

    public List<HeadBean> getHead() {
        return head;
    }

    public List<IconBean> getIcon() {
        return icon;
    }

    public List<BottomlistBean> getBottomlist() {
        return bottomlist;
    }

    public AdvBean getHealth() {
        return health;
    }

    public AdvBean getAddoil() {
        return addoil;
    }

    public AdvBean getTravelcard() {
        return travelcard;
    }

    public AdvBean getPhonefee() {
        return phonefee;
    }

    public static class HeadBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }

    public static class IconBean {
        private String name;
        private String pic;
        /**
         * tag and link travel with each icon, but MyRecyclerViewAdapter1 binds only name and pic.
         */
        private String tag;
        private String link;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getTag() {
            return tag;
        }

        public String getLink() {
            return link;
        }
    }

    public static class BottomlistBean {
        private String title;
        private String pic;
        private String tag;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        /**
         * HomeMoviceRvAdapter reads only title and pic and does not use tag or url.
         */
        public String getTag() {
            return tag;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The health, addoil, travelcard and phonefee ad images.
     */
    public static class AdvBean {
        private String pic;
        private String url;

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
