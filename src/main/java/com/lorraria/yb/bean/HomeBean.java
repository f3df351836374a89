/*
 * Data holder that Gson fills from the home answer's data object. Fields with no matching key stay
 * null or 0, so callers must check the lists for null. Each list carries one block of the home
 * page, and the nested types give the shape of one item in each. Only getters exist, because
 * instances are built by parsing rather than by hand.
 */
package com.lorraria.yb.bean;

import java.util.List;

/**
 * The home page content for one city. Field names are the server's JSON keys.
 */
public class HomeBean {
    /**
     * The ids of the city and province the answer is for, next to their display names.
     */
    private int province_id;
    private String province_name;
    private int city_id;
    private String city_name;
    /**
     * Banner items; only the image address is kept for each.
     */
    private List<Aditem> aditem_list;
    /**
     * Notice lines, each arriving as one ready-made string.
     */
    private List<Tenders> tenders_list;
    private List<Company> company_list;
    private List<YouHui> youhui_list;
    private List<Case> case_list;
    /**
     * Unlike the other blocks this is one object, not a list; it holds one list per article tab.
     */
    private Artic artic_list;
    /**
     * Same item type as the cities in SortBean, so both pages can share city rows.
     */
    private List<CityBean> hotcity_list;
    /**
     * Gson matches this field to the JSON key with exactly this spelling, so renaming it would
     * leave it null.
     */
    private String more_compnay;
    private String more_case;
    private String more_article;

    public int getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public List<Aditem> getAditem_list() {
        return aditem_list;
    }

    public List<Tenders> getTenders_list() {
        return tenders_list;
    }

    public List<Company> getCompany_list() {
        return company_list;
    }

    public List<YouHui> getYouhui_list() {
        return youhui_list;
    }

    public List<Case> getCase_list() {
        return case_list;
    }

    public Artic getArtic_list() {
        return artic_list;
    }

    public List<CityBean> getHotcity_list() {
        return hotcity_list;
    }

    public String getMore_compnay() {
        return more_compnay;
    }

    public String getMore_case() {
        return more_case;
    }

    public String getMore_article() {
        return more_article;
    }

    /** A banner image. */
    public static class Aditem {
        private String thumb;

        public String getThumb() {
            return thumb;
        }
    }

    /** One line of the scrolling tender notice. */
    public static class Tenders {
        private String str;

        public String getStr() {
            return str;
        }
    }

    /** A recommended decoration company. */
    public static class Company {
        private String logo;
        private String name;
        /**
         * Kept as a double so fractional ratings parse.
         */
        private double star_num;
        private String url;

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public double getStar_num() {
            return star_num;
        }

        public String getUrl() {
            return url;
        }
    }

    /** A special offer. */
    public static class YouHui {
        private String title;
        /**
         * Start and end of the offer as the server's strings; nothing here parses them as dates.
         */
        private String bg_date;
        private String end_date;
        /**
         * Matched to the JSON key with exactly this spelling; renaming it would leave it null.
         */
        private String compnay_name;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getBg_date() {
            return bg_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getCompnay_name() {
            return compnay_name;
        }

        public String getUrl() {
            return url;
        }
    }

    /** A finished-decoration photo. */
    public static class Case {
        private String photo;
        private String url;

        public String getPhoto() {
            return photo;
        }

        public String getUrl() {
            return url;
        }
    }

    /** Articles by tab: process, style, house decoration, feng shui. */
    public static class Artic {
        /**
         * One list per tab. Any of them is null when its key is absent from the answer.
         */
        private List<ArticContent> zxlc;
        private List<ArticContent> zxfg;
        private List<ArticContent> zxfw;
        private List<ArticContent> zxfs;

        public List<ArticContent> getZxlc() {
            return zxlc;
        }

        public List<ArticContent> getZxfg() {
            return zxfg;
        }

        public List<ArticContent> getZxfw() {
            return zxfw;
        }

        public List<ArticContent> getZxfs() {
            return zxfs;
        }

        /** One article row. */
        public static class ArticContent {
            private String title;
            private String desc;
            private String thumb;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getThumb() {
                return thumb;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
