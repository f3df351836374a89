/*
 * Part of the stand-in for the app's backend (not available): the state it keeps, as read from
 * stubserver/seed.json.
 */
package com.lorraria.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The seed data and the server's state: field names are the keys of seed.json. */
class Seed {
    int min_version;
    Update update;
    String customer_service_tel, after_sale_tel;
    List<Province> provinces;
    List<Account> accounts;
    Map<String, String> pages;
    StyleTypes style_types;
    Home home;
    List<Order> orders;

    static class Update {
        int version_code;
        String version_name, version_msg;
    }

    static class Province {
        String id, name;
        List<City> cities = new ArrayList<>();
    }

    static class City {
        String id, name, letter, manager_name, manager_mobile;
        boolean hot;
        transient Province province;
    }

    static class Account {
        String uid, mobile, password, name, company_id = "", sort_name, slogan = "", addr = "", city_id = "";
    }

    static class StyleTypes {
        LinkedHashMap<String, String> type, style;
    }

    static class Home {
        List<JsonObject> banners, companies, activities, cases;
        LinkedHashMap<String, List<JsonObject>> articles;
    }

    static class Order {
        String id, uid, name, mobile, city_id, area_name = "", addr = "", area = "", home_name = "",
                house_type_name = "待沟通", budget_name = "待沟通", type_name = "", way_name = "", style_name = "",
                demand = "", class_name = "家装", service_name = "免费报价", is_timeout = "0", refuse_content = "";
        int state;
        double age_hours;
        Double state_age_hours;
        transient long dateline, state_time;
        List<Track> tracking = new ArrayList<>();
        Hetong hetong = new Hetong();

        /** all; dcj: not taken; yjd: taken (1-4); dfk: taken and no feedback since its last state change. */
        boolean inTab(String tab) {
            boolean taken = state >= 1 && state <= 4;
            switch (tab) {
                case "dcj": return state == 0;
                case "yjd": return taken;
                case "dfk": return taken && tracking.stream().noneMatch(t -> t.dateline >= state_time);
                default: return true;
            }
        }

        boolean matches(String keyword) {
            return keyword.isEmpty() || id.contains(keyword) || name.contains(keyword) || mobile.contains(keyword)
                    || home_name.contains(keyword);
        }

        void toState(int from, int to, String refusal) {
            if (state != from) {
                throw new Req.Answer(StubServer.REFUSED, refusal, null);
            }
            state = to;
            state_time = StubServer.now();
        }
    }

    static class Track {
        String tracking_id, content = "", reply = "";
        double age_hours, reply_age_hours;
        transient long dateline, reply_time;
    }

    static class Hetong {
        String type = "0", style = "0", money = "0";
        int can_edit = 1;
        List<String> imgs = new ArrayList<>();
    }
}
