/*
 * Stand-in for the app's backend API server (the host that com.calsaren.network.ApiUrls points at,
 * https://api.shopfeed.example in the code), which can't be had here. A small HTTP server on
 * 127.0.0.1 at a free port: each path is the ApiUrls getter's name with "get" and "Url" stripped
 * (getLoginUrl() -> /login). Answers are computed from a data set (JSON, see sample-data.json) and
 * the request's parameters, read from the query string and from a form or JSON body. What the app
 * writes (join, login, profile, likes, push token, ad id, clicks) is kept in memory for the run.
 * Strings in the data may hold "{base}", which is replaced by this server's base URL, so image
 * URLs point at /img/..., where a plain one-colour placeholder PNG is served.
 * Unknown paths answer {"code":"404"} with status 404.
 * Data set keys (all optional): settings (app-version answer; main_menu_order, the main tab's sections), menus (main tabs), categories (cid/cname tree
 * in cate_list; cids in the app's path form, the first 1, 4, 7, 10 digits naming each level), lines (the category lines
 * deeper than one level: a top category's cid and its depth, 2 showing the third level as the line's tabs), shops, sorts, deals (with cid, sid,
 * dc_price, like_count, the tab ids "mids" and the area "aid" that s_aids picks), banners
 * (kind popup/floating/main/terminate: the start, floating, list and exit banners), notices (popup_yn "Y" is the one the splash shows), keywords, feedback_types,
 * personal_recommend, brands, areas, members (with encoded_mid, token_authkey, liked dids "likes" and inquiries sent before "feedbacks"; an SNS member
 * also has join_class_cg_cid and sns_id), shopping_options and prices (the filter lists' fd_code/fd_name; a price's min/max), search_filters
 * (the search results' filter codes: 5 sort, 3 shops, 9 price, 98 keyword within the results),
 * parcel_companies (Name, Code) and parcels; start_popup_sdks (the start ad round's SDK order), group_keywords (the
 * keyword ranking of each gender/age group, by prgid), baby_ages, travel_dates and radii (filter lists 6, 7, 8),
 * mall_link_banners (the main tab's mall-link banners: mbid, img_path, img_name, ...) and mall_link_logos (its shop logos: mlid, sid, img_path,
 * img_name, ...), syndication_deals (a category list's
 * sponsored deals, with cid or mids as the deals and the app's fields: title, price, discPrice, shopName, resizeImageUrl, ...).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubBackend {

    /** The sample data set that ships beside this file (path relative to the project root). */
    public static final String SAMPLE_DATA = "stubs/stubserver/sample-data.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final HttpServer server;
    private final String base;
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();

    // What the app writes, kept for the run.
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    /** The gender and age choice /demoSetting received, per device (mdid), answered as "demo" at the next start. */
    private final Map<String, JsonObject> demos = new HashMap<>();
    /** Every write request the app made that has no other store (push token, ad id, clicks, ...). */
    public final List<Map<String, String>> received = new ArrayList<>();
    private int tokenSeq = 0;

    private StubBackend(JsonObject data) throws IOException {
        this.data = data;
        for (JsonElement e : arr(data, "members")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            members.put(str(m, "mid"), m);
            likes.put(str(m, "mid"), new LinkedHashSet<>(strings(arr(m, "likes"))));
            m.remove("likes");
            for (JsonObject f : objects(arr(m, "feedbacks"))) {
                f.addProperty("mid", str(m, "mid"));
                f.addProperty("iid", String.valueOf(++feedbackSeq));
                feedbacks.add(f);
            }
            m.remove("feedbacks");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        routes();
        server.createContext("/", this::serve);
        server.setExecutor(null);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at a free port, answering from the given data set. */
    public static StubBackend start(JsonObject data) throws IOException {
        return new StubBackend(data);
    }

    /** Reads a data set (JSON text). */
    public static JsonObject loadData(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public static JsonObject loadData(Path file) throws IOException {
        return loadData(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    /** Base URL, e.g. http://127.0.0.1:41234, for the calsaren.api.base setting. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server with a data set file (default: the sample data) until the process ends. */
    public static void main(String[] args) throws IOException {
        StubBackend b = start(loadData(Paths.get(args.length > 0 ? args[0] : SAMPLE_DATA)));
        System.out.println(b.baseUrl());
    }

    // ---- the handler table ----

    private void routes() {
        // start chain (SplashActivity)
        routes.put("/login", this::login);
        routes.put("/member", p -> ok("mdate_hhmiss", str(data, "mdate_hhmiss"),
                "type_url_list", arr(data, "account_link_urls"), "type_script_list", arr(data, "account_link_scripts")));
        routes.put("/marketInfo", p -> {
            JsonObject o = ok();
            for (Map.Entry<String, JsonElement> e : obj(data, "settings").entrySet()) o.add(e.getKey(), e.getValue());
            if (demos.containsKey(p.get("mdid"))) o.add("demo", demos.get(p.get("mdid")));
            return o;
        });
        routes.put("/appVersion", routes.get("/marketInfo"));
        routes.put("/samplePurchaseShops", p -> {
            JsonArray list = new JsonArray();
            int sort = 0;
            for (JsonElement e : arr(data, "shops")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("sort", ++sort);
                s.addProperty("svc_yn", "Y");
                // the app joins path and name (PurchaseShopHelper): the server's path ends in "/"
                s.addProperty("enable_img_path", str(s, "enable_img_path") + "/");
                // the account-link URLs are NOT NULL columns on the app's side
                for (String k : new String[]{"join_url", "search_id_url", "search_pw_url"}) if (!s.has(k)) s.addProperty(k, "");
                list.add(s);
            }
            JsonArray groups = new JsonArray();
            groups.add(o("title", str(data, "purchase_shop_title"), "shop_list", list));
            return ok("purchase_shop_list", groups);
        });
        routes.put("/categoryList", this::categories);
        routes.put("/category", this::categories);
        routes.put("/overseasShops", p -> {
            JsonArray sids = new JsonArray();
            JsonArray tabs = new JsonArray();
            for (JsonElement e : arr(data, "shops")) {
                JsonObject s = e.getAsJsonObject();
                if ("Y".equals(str(s, "overseas_yn"))) sids.add(str(s, "sid"));
                tabs.add(o("shop_name", str(s, "sname")));
            }
            JsonObject o = ok("overseas_shipping_sids", sids, "search_tab_shops", tabs);
            // without start_popup_sdks in the data the key is left out, so the app keeps its default (mezzo)
            if (data.has("start_popup_sdks")) o.addProperty("start_popup_sdk", String.join(",", strings(arr(data, "start_popup_sdks"))));
            return o;
        });
        routes.put("/adPopup", p -> banner("popup_banner", "popup", ""));
        routes.put("/floatingPopup", p -> banner("floating_banner", "floating", p.get("exclusion_banner_ids")));
        routes.put("/terminatePopup", p -> banner("terminate_popup_banner", "terminate", ""));
        routes.put("/recommendParams", p -> ok("param_list", arr(data, "recommend_params")));
        routes.put("/autoLoginShop", p -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonElement e : arr(data, "shops")) {
                JsonObject s = e.getAsJsonObject();
                String g = str(s, "auto_login_group");
                if (!g.isEmpty()) groups.computeIfAbsent(g, k -> new JsonArray()).add(str(s, "sid"));
            }
            JsonArray list = new JsonArray();
            groups.forEach((g, sids) -> list.add(o("group_sid", g, "shop_list", sids)));
            return ok("group_sid_list", list);
        });
        routes.put("/hasId", p -> ok("useyn", 0));
        routes.put("/userAgent", p -> ok("change_yn", str(obj(data, "settings"), "user_agent").isEmpty() ? "N" : "Y",
                "user_agent", str(obj(data, "settings"), "user_agent")));
        routes.put("/advertisingId", this::record);
        routes.put("/pushRegister", this::record);
        routes.put("/personalRecommendClick", this::record);
        routes.put("/clickLog", this::record);
        routes.put("/shopLog", this::record);
        routes.put("/encodeKey", p -> ok("encode_key", str(obj(data, "settings"), "encode_key")));
        routes.put("/personalRecommend", p -> {
            // The settings screens send the chosen values under the items' param_keys: kept as a write.
            for (JsonObject i : objects(arr(data, "personal_recommend"))) if (p.containsKey(str(i, "param_key"))) return record(p);
            return ok("item_list", arr(data, "personal_recommend"));
        });
        routes.put("/feedbackType", p -> ok("feedback_type", arr(data, "feedback_types")));
        routes.put("/noticeList", p -> {
            List<JsonObject> list = objects(arr(data, "notices"));
            list.sort(Comparator.comparingLong((JsonObject n) -> num(str(n, "bcid"))).reversed());
            JsonObject o = ok("notice_list", page(list, p), "total_cnt", list.size());
            for (JsonObject n : list) if ("Y".equals(str(n, "popup_yn"))) { o.add("notice", n); break; }
            return o;
        });
        routes.put("/noticeDetail", p -> {
            for (JsonObject n : objects(arr(data, "notices"))) if (str(n, "bcid").equals(p.get("bcid"))) return ok("notice", n);
            return code("404", "no such notice");
        });
        // likes
        routes.put("/jjimList", p -> withMember(p, m -> ok("did_list", toArray(likes.get(str(m, "mid"))))));
        routes.put("/jjimAdd", p -> withMember(p, m -> { likes.get(str(m, "mid")).addAll(list(p.get("did"))); return ok(); }));
        // The detail screens take a removal as done by its msg "Success".
        routes.put("/jjimDelete", p -> withMember(p, m -> { likes.get(str(m, "mid")).removeAll(list(p.get("did"))); return code("200", "Success"); }));
        routes.put("/jjimRemove", p -> withMember(p, m -> { likes.get(str(m, "mid")).removeAll(list(p.get("s_dids"))); return ok(); }));
        // account
        routes.put("/idDuplicationCheck", p -> ok("resultyn", members.containsKey(p.get("mid")) ? "Y" : "N"));
        routes.put("/join", this::join);
        // SNS accounts: a join keeps the member under the mid <type>_<sns_id>; /checkSnsMember, /snsLogin and /login
        // with sns_id find it by join_class_cg_cid and sns_id
        routes.put("/snsJoin", p -> {
            Map<String, String> q = new HashMap<>(p);
            q.put("mid", p.getOrDefault("sns_id", "").isEmpty() ? "" : p.get("join_class_cg_cid") + "_" + p.get("sns_id"));
            return join(q);
        });
        routes.put("/checkSnsMember", p -> snsMember(p) == null ? code("410", "no such member") : ok());
        routes.put("/snsLogin", this::login);
        routes.put("/memberInfo", p -> withMember(p, m -> ok("member", shown(m))));
        routes.put("/profileEdit", p -> {
            // account2: a standard member proves itself with its current password, an SNS member with its token
            synchronized (received) { received.add(p); }
            String old = p.getOrDefault("old_mpwd", "");
            JsonObject m = old.isEmpty() ? member(p) : members.get(p.getOrDefault("mid", ""));
            if (m == null) return code("310", "login required");
            if (!old.isEmpty() && !str(m, "mpwd").equals(old)) return code("510", "wrong password");
            for (String k : new String[]{"mpwd", "email", "hp", "smsyn", "emailyn", "birth", "sex", "nickname"}) {
                if (p.containsKey(k)) m.addProperty(k, p.get(k));
            }
            return ok("member", shown(m));
        });
        // main screen (MainDataLoader and the main tabs)
        routes.put("/mainList", p -> ok("menu_list", arr(data, "menus"), "linemap_list", arr(data, "lines")));
        routes.put("/slidingMenu", p -> {
            JsonArray cates = new JsonArray();
            for (JsonObject c : objects(arr(data, "categories"))) cates.add(o("cid", str(c, "cid"), "cname", str(c, "cname")));
            JsonArray main = new JsonArray();
            main.add(o("mid", "C", "title", str(data, "category_title"), "cate_list", cates));
            return ok("main_cate_list", main);
        });
        routes.put("/popularCategory", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : objects(arr(data, "categories"))) {
                list.add(o("cid", str(c, "cid"), "cname", str(c, "cname"), "img_url", "{base}/img/cate" + str(c, "cid") + ".png"));
            }
            return ok("popular_cate_list", list);
        });
        routes.put("/local", p -> ok("mdate_hhmiss", str(data, "mdate_hhmiss"), "area_list", arr(data, "areas")));
        routes.put("/filterList", p -> {
            JsonArray shops = new JsonArray();
            for (JsonObject s : objects(arr(data, "shops"))) shops.add(o("name", str(s, "sname"), "sid", str(s, "sid"), "shop_group_code", str(s, "shop_group_code")));
            JsonArray filters = new JsonArray();
            filters.add(o("fid", 3, "fname", "shop", "filter_list", shops));
            filters.add(o("fid", 4, "fname", "option", "filter_list", arr(data, "shopping_options")));
            filters.add(o("fid", 5, "fname", "sort", "filter_list", arr(data, "sorts")));
            filters.add(o("fid", 6, "fname", "baby_age", "filter_list", arr(data, "baby_ages")));
            filters.add(o("fid", 7, "fname", "travel_date", "filter_list", arr(data, "travel_dates")));
            filters.add(o("fid", 8, "fname", "radius", "filter_list", arr(data, "radii")));
            filters.add(o("fid", 9, "fname", "price", "filter_list", arr(data, "prices")));
            return ok("mdate_hhmiss", str(data, "mdate_hhmiss"), "filter_list", filters);
        });
        routes.put("/otherFilter", p -> {
            // The search results' filter codes (sort button, drawer groups) as the data names them.
            JsonArray search = new JsonArray();
            if (data.has("search_filters")) search.add(o("filter_list", arr(data, "search_filters")));
            return ok("mytown_list", new JsonArray(), "search_list", search, "mytown_map_list", new JsonArray());
        });
        routes.put("/brandList", p -> ok("mdate_hhmiss", str(data, "mdate_hhmiss"), "brand_filter_list", arr(data, "brands")));
        // A category's list also carries the sponsored (syndication) deals of its tab: the data's syndication_deals by cid/mids.
        routes.put("/productList", p -> {
            JsonArray syndication = new JsonArray();
            for (JsonObject d : objects(arr(data, "syndication_deals"))) if (inTab(d, first(p, "cid", "s_cid")) && inTab(d, first(p, "smid", ""))) syndication.add(d);
            JsonObject page = dealPage(p);
            page.add("syndication_deal_list", syndication);
            return page;
        });
        // The best tab's list also carries the "best_themes" of its tab (mid = smid): a category theme (theme_type 3) as the
        // swipe-theme row, its cards the categories its deals sit in; the others as theme cells, placed by rank among the deals.
        routes.put("/dealList", p -> {
            JsonObject page = dealPage(p);
            JsonArray cells = new JsonArray(), swipes = new JsonArray();
            for (JsonObject th : objects(arr(data, "best_themes"))) {
                if (!str(th, "mid").equals(p.get("smid"))) continue;
                JsonObject row = o("id", str(th, "id"), "title", str(th, "title"), "theme_type", str(th, "theme_type"), "rank", num(str(th, "rank")));
                if (!"3".equals(str(th, "theme_type"))) { cells.add(row); continue; }
                JsonArray cards = new JsonArray();
                for (JsonObject c : objects(themeCategories(th))) {
                    c.addProperty("id", str(th, "id"));
                    c.addProperty("img_path", "{base}/img/");
                    c.addProperty("img_name", "cate" + str(c, "cid") + ".png");
                    cards.add(c);
                }
                row.add("cate_list", cards);
                swipes.add(row);
            }
            page.add("deal_theme_list", cells);
            page.add("swipe_theme_list", swipes);
            return page;
        });
        routes.put("/recommendDealList", p -> { List<JsonObject> list = deals(p); return ok("total_deal_cnt", list.size(), "list_by_product", page(list, p)); });
        routes.put("/likeProductList", p -> withMember(p, m -> {
            Map<String, String> q = new HashMap<>(p);
            q.put("s_dids", String.join(",", likes.get(str(m, "mid"))));
            List<JsonObject> list = deals(q);
            return ok("total_deal_cnt", list.size(), "list_by_product", page(list, q));
        }));
        routes.put("/mainInfo", this::info);
        routes.put("/infoList", this::info);
        routes.put("/subPowerShopping", p -> ok("power_shopping_list", new JsonArray()));
        routes.put("/hotKeyword", p -> {
            JsonArray list = new JsonArray();
            int idx = 0;
            JsonArray images = new JsonArray();
            // the ranking of the asked gender/age group (prgid) when the data has one, else the overall one
            JsonObject groups = obj(data, "group_keywords");
            for (String k : strings(groups.has(p.getOrDefault("prgid", "")) ? arr(groups, p.get("prgid")) : arr(data, "keywords"))) {
                // the keyword's matching deals are its image cells (imageList, the keyword ranking's top rows); search2
                // shows each keyword's first one as an image cell when there is no history (image_list)
                JsonArray own = new JsonArray();
                for (JsonObject d : objects(arr(data, "deals"))) {
                    if (!str(d, "deal_name").contains(k)) continue;
                    own.add(o("keyword", k, "did", str(d, "did"), "sid", str(d, "sid"), "httpImgUrl1", str(d, "img_url"), "mwebUrlCc", str(d, "mweb_url")));
                }
                if (own.size() > 0) images.add(own.get(0));
                list.add(o("idx", ++idx, "keyword", k, "imageList", own));
            }
            return ok("keyword_list", list, "image_list", images, "publish_time", String.valueOf(System.currentTimeMillis()));
        });
        // web views and push: the push arrival and receive logs are recorded
        routes.put("/pushArrivalLog", this::record);
        routes.put("/pushReceiveLog", this::record);
        // in-app browser and hand-off screens: the deal click log is recorded
        routes.put("/dealClickLog", this::record);
        // main screen: the lists' impression logs, which the hidden log web view loads
        routes.put("/epLog", this::record);
        routes.put("/autocomplete", p -> {
            JsonArray list = new JsonArray();
            String kw = p.getOrDefault("keyword", "");
            for (String k : strings(arr(data, "keywords"))) if (!kw.isEmpty() && k.contains(kw)) list.add(o("keyword", k));
            // sub categories whose name holds the keyword are category rows (dataType "c")
            for (JsonObject top : objects(arr(data, "categories")))
                for (JsonObject c : objects(arr(top, "cate_list")))
                    if (!kw.isEmpty() && str(c, "cname").contains(kw)) list.add(o("keyword", str(top, "cname") + ">" + str(c, "cname"), "cid", str(c, "cid"), "dataType", "c"));
            return ok("keyword_list", list);
        });
        // -- search part: deal detail, purchase logs, search filter counts --
        routes.put("/productDetail", p -> {
            for (JsonObject d : objects(arr(data, "deals"))) {
                if (!str(d, "did").equals(p.get("did"))) continue;
                return ok("deal", o("did", str(d, "did"), "dealname", str(d, "deal_name"), "cid", str(d, "cid"),
                        "dc_price", num(str(d, "dc_price")), "dc_ratio", num(str(d, "dc_ratio")), "cname", str(d, "shop_name"),
                        "shop_name", str(d, "shop_name"), "sid", str(d, "sid"),
                        "o_img_path", str(d, "img_url"), "mweb_url", str(d, "mweb_url"),
                        // the deal's end and the server's now, when the data gives them
                        "edate_hhmiss", d.has("edate_hhmiss") ? str(d, "edate_hhmiss") : null,
                        "cdate_hhmiss", d.has("cdate_hhmiss") ? str(d, "cdate_hhmiss") : null,
                        "interestyn", likedBy(p).contains(str(d, "did")) ? 1 : 0,
                        // the price shows (1) unless the deal's data says price_info_use_yn 0
                        "price_info_use_yn", d.has("price_info_use_yn") ? d.get("price_info_use_yn") : new JsonPrimitive(1)));
            }
            return code("404", "no deal");
        });
        routes.put("/buyAmount", this::record);
        routes.put("/orderSheetLog", this::record);
        routes.put("/categoryCount", p -> {
            Map<String, Long> counts = new LinkedHashMap<>();
            List<JsonObject> found = deals(p);
            for (JsonObject d : found) counts.merge(str(d, "cid"), 1L, Long::sum);
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Long> e : counts.entrySet()) list.add(o("cid", e.getKey(), "cname", cname(arr(data, "categories"), e.getKey()), "count", e.getValue()));
            return ok("total_count", found.size(), "filter_list", list);
        });
        routes.put("/shopCount", p -> {
            Map<String, Long> counts = new LinkedHashMap<>();
            for (JsonObject d : deals(p)) counts.merge(str(d, "sid"), 1L, Long::sum);
            JsonArray list = new JsonArray();
            for (JsonObject s : objects(arr(data, "shops"))) {
                if (counts.containsKey(str(s, "sid"))) list.add(o("sid", str(s, "sid"), "name", str(s, "sname"), "count", counts.get(str(s, "sid"))));
            }
            return ok("filter_list", list);
        });
        // filters part: sold-out purge of likes, liked shops (by member or by seen dids), one shop's deals
        routes.put("/deleteSoldOutLike", p -> withMember(p, m -> {
            Set<String> liked = likes.get(str(m, "mid"));
            for (JsonObject d : objects(arr(data, "deals"))) if ("Y".equals(str(d, "sold_out_yn"))) liked.remove(str(d, "did"));
            return ok();
        }));
        routes.put("/likeShop", p -> withMember(p, m -> byShop(String.join(",", likes.get(str(m, "mid"))), p)));
        routes.put("/likeShopByDids", p -> byShop(p.getOrDefault("s_dids", ""), p));
        routes.put("/likeShopDetail", p -> withMember(p, m -> shopDetail(String.join(",", likes.get(str(m, "mid"))), p)));
        routes.put("/savedShopDetail", p -> shopDetail(p.getOrDefault("s_dids", ""), p));
        // -- likes part: the liked deals of the seen screen's second tab, paged by page_start_idx and page_size --
        routes.put("/selectProductList", p -> withMember(p, m -> {
            Map<String, String> q = new HashMap<>(p);
            q.put("s_dids", String.join(",", likes.get(str(m, "mid"))));
            List<JsonObject> list = deals(q);
            return ok("deal_cnt", list.size(), "deal_list", page(list, q));
        }));
        accountRoutes();
        // -- search2 part: popular keywords by gender and birth year: the choice is kept as /demoSetting keeps it --
        routes.put("/demographic", routes.get("/demoSetting"));
        compareRoutes();
        rankRoutes();
        themeRoutes();
        talkRoutes();
    }

    // ---- account, settings, notices and support ----

    /** Inquiries the members sent, newest last; each keeps its sender's mid. */
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private int feedbackSeq = 0;

    private void accountRoutes() {
        routes.put("/findId", p -> {
            for (JsonObject m : members.values()) {
                if (!str(m, "email").equals(p.get("email")) || !str(m, "hp").equals(p.get("hp"))) continue;
                if (!str(m, "join_class_cg_cid").isEmpty()) return code("320", "sns member");
                String mid = str(m, "mid");
                return ok("mid_star", mid.substring(0, Math.min(2, mid.length())) + "*".repeat(Math.max(0, mid.length() - 2)));
            }
            return code("315", "no such member");
        });
        routes.put("/sendMail", p -> {
            for (JsonObject m : members.values()) if (str(m, "email").equals(p.get("email"))) return code("317", "e-mail in use");
            return ok();
        });
        routes.put("/memberLeaveCodeList", p -> ok("codelist", arr(data, "member_leave_codes")));
        routes.put("/memberLeave", p -> {
            synchronized (received) { received.add(p); }
            JsonObject m = member(p);
            if (m == null || !str(m, "mid").equals(p.get("mid"))) return code("404", "no such member");
            if (p.containsKey("mpwd") && !str(m, "mpwd").equals(p.get("mpwd"))) return code("-200", "wrong password");
            members.remove(str(m, "mid"));
            likes.remove(str(m, "mid"));
            return ok();
        });
        routes.put("/releaseDormancy", p -> withMember(p, m -> {
            if (!"Y".equals(str(m, "dormancy_yn"))) return code("210", "not dormant");
            m.addProperty("dormancy_yn", "N");
            return ok("member", shown(m));
        }));
        routes.put("/pushList", p -> ok("pushList", arr(data, "push_list")));
        // misc part: the "more" tab's menu (data key more_menus: menu_location "U" fixed row / "D" down menu,
        // name, img_path, link_url)
        routes.put("/moreMenu", p -> ok("more_menu_list", arr(data, "more_menus")));
        // misc part: the shop click and impression logs (ClickTracker.sendClickShopLog, e.g. the exit dialog's 1021/1020)
        routes.put("/shopClickLog", this::record);
        // the web view schema of a shop (BaseActivity's out-link): a shop the data knows opens in the in-app browser
        // unless its webview_yn is "N"
        routes.put("/endpoint", p -> {
            for (JsonObject s : objects(arr(data, "shops")))
                if (str(s, "sid").equals(p.get("sid"))) return ok("webview_yn", !"N".equals(str(s, "webview_yn")), "webview_schema_list", new JsonArray());
            return ok("webview_yn", false, "webview_schema_list", new JsonArray());
        });
        routes.put("/demoSetting", p -> {
            JsonObject m = member(p);
            if (m != null) for (String k : new String[]{"gender", "birth"}) if (p.containsKey(k)) m.addProperty(k, p.get(k));
            String gender = p.getOrDefault("gender", "");
            String age = String.valueOf(Math.max(0, java.time.Year.now().getValue() - (int) num(p.get("birth"))) / 10 * 10);
            demos.put(p.getOrDefault("mdid", ""), o("gender_prdid", gender, "age_prdid", age, "birth", p.getOrDefault("birth", ""), "prgid", gender + age));
            return ok("gender_did", gender, "age_did", age, "prgid", gender + age);
        });
        routes.put("/upload", p -> withMember(p, m -> {
            if (p.getOrDefault("title", "").isEmpty() || p.getOrDefault("contents", "").isEmpty()) return code("400", "title and contents are needed");
            JsonObject f = new JsonObject();
            f.addProperty("mid", str(m, "mid"));
            f.addProperty("iid", String.valueOf(++feedbackSeq));
            f.addProperty("i_type", p.getOrDefault("i_type_code", ""));
            f.addProperty("i_sub_type", p.getOrDefault("i_type_sub_code", ""));
            f.addProperty("title", p.get("title"));
            f.addProperty("contents", p.get("contents"));
            f.addProperty("answer_yn", "N");
            f.addProperty("i_status", "0");
            f.addProperty("rdate_time", str(data, "mdate_hhmiss"));
            if (p.containsKey("attachment")) f.addProperty("file_url", "{base}/img/" + p.get("attachment"));
            feedbacks.add(f);
            return ok("iid", f.get("iid").getAsString());
        }));
        routes.put("/feedbackHistory", p -> withMember(p, m -> {
            List<JsonObject> mine = new ArrayList<>();
            for (int i = feedbacks.size() - 1; i >= 0; i--) if (str(feedbacks.get(i), "mid").equals(str(m, "mid"))) mine.add(feedbacks.get(i));
            return ok("feedback_list", page(mine, p));
        }));
        routes.put("/feedbackDelete", p -> withMember(p, m -> {
            boolean gone = feedbacks.removeIf(f -> str(f, "mid").equals(str(m, "mid")) && str(f, "iid").equals(p.get("iid")));
            return gone ? ok() : code("404", "no such inquiry");
        }));
        routes.put("/appKey", p -> ok());
        routes.put("/mainCategory", p -> ok("Company", arr(data, "parcel_companies")));
        routes.put("/tracking", p -> {
            for (JsonObject t : objects(arr(data, "parcels"))) {
                if (str(t, "t_code").equals(p.get("t_code")) && str(t, "invoiceNo").equals(p.get("t_invoice"))) {
                    JsonObject o = ok("result", "Y");
                    for (Map.Entry<String, JsonElement> e : t.entrySet()) o.add(e.getKey(), e.getValue());
                    return o;
                }
            }
            return ok("result", "N");
        });
    }

    /** A multipart/form-data body (UploadTask's): URL-encoded text parts, and a file part kept by its name. */
    private static void multipart(String text, Map<String, String> into) {
        for (String part : text.split("\r\n--[^\r\n]*")) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String disposition = part.substring(0, head);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(disposition);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(disposition);
            if (!name.find()) continue;
            into.put(name.group(1), file.find() ? URLDecoder.decode(file.group(1), StandardCharsets.UTF_8)
                    : URLDecoder.decode(part.substring(head + 4), StandardCharsets.UTF_8));
        }
    }

    private static String cname(JsonArray tree, String cid) {
        for (JsonObject c : objects(tree)) {
            String n = cid.equals(str(c, "cid")) ? str(c, "cname") : cname(arr(c, "cate_list"), cid);
            if (!n.isEmpty()) return n;
        }
        return "";
    }
    // -- end of search part --

    // ---- price comparison, themes, style shops, outlet ----
    // Data keys: compare_models (did, deal_name, cid, brand, img_url, spec_*, delivery_free_view_yn, options [oid, option_name],
    // sellers [oid, sid, shop_name, price, delivery_fee, card_name, card_price, mweb_url, simple_pay_arr: pay
    // type codes], reviews);
    // style_shops (sid, shopName, shopDesc, gender "1" women / "2" men, score: the ranking order, newYn "Y" a new shop) and main_style_shop_count
    // (how many the style-shop tab lists);
    // special_themes (tabs: mid, mname, img_url, themes [mid, mname, theme_desc, dids]).

    private void compareRoutes() {
        routes.put("/comparePriceDealList", p -> {
            JsonObject m = model(p.get("did"));
            if (m == null) return code("404", "no model");
            List<JsonObject> sellers = sellers(m, p);
            JsonObject info = o("did", str(m, "did"), "deal_name", str(m, "deal_name"), "img_url", str(m, "img_url"),
                    "regist_date", str(m, "regist_date"), "spec_title", str(m, "spec_title"), "tip", str(m, "tip"),
                    "like_count", m.has("like_count") ? m.get("like_count") : new JsonPrimitive(0),
                    "lower_price", sellers.isEmpty() ? "" : comma(effective(sellers.get(0), p)));
            info.add("spec_summary", arr(m, "spec_summary"));
            info.add("spec_detail", arr(m, "spec_detail"));
            int shown = "Y".equals(p.get("all_yn")) ? sellers.size() : Math.min(sellers.size(), 3);
            return ok("model_info", info, "deal_cnt", String.valueOf(sellers.size()),
                    "show_all_yn", sellers.size() > shown ? "Y" : "N", "deal_list", page(sellers, p));
        });
        routes.put("/comparePriceOptionList", p -> {
            JsonObject m = model(p.get("did"));
            if (m == null) return code("404", "no model");
            List<JsonObject> options = new ArrayList<>();
            long lowest = Long.MAX_VALUE;
            for (JsonObject opt : objects(arr(m, "options"))) {
                Map<String, String> q = new HashMap<>();
                q.put("oid", str(opt, "oid"));
                List<JsonObject> s = sellers(m, q);
                long low = s.isEmpty() ? 0 : num(str(s.get(0), "price"));
                if (!s.isEmpty()) lowest = Math.min(lowest, low);
                options.add(o("oid", str(opt, "oid"), "did", str(m, "did"), "option_name", str(opt, "option_name"),
                        "low_price", s.isEmpty() ? "" : comma(low), "stand_yn", str(opt, "oid").equals(p.get("oid")) ? "Y" : "N"));
            }
            for (JsonObject opt : options) opt.addProperty("lowest_yn", comma(lowest).equals(str(opt, "low_price")) ? "Y" : "N");
            List<JsonObject> reviews = objects(arr(m, "reviews"));
            return ok("option_list", page(options, p), "zzim_cnt", m.has("like_count") ? m.get("like_count") : new JsonPrimitive(0),
                    "delivery_free_view_yn", str(m, "delivery_free_view_yn"), "delivery_free_yn", "N",
                    "review_sum_info", reviewSum(m), "review_list", page(reviews, Map.of("page_size", "3")),
                    "same_brand_deal_list", related(m, "brand", true), "same_brand_deal_list_title", str(m, "brand"),
                    "other_brand_deal_list", related(m, "brand", false), "other_brand_deal_list_title", "",
                    "same_cate_deal_list", related(m, "cid", true), "same_cate_deal_list_title", cname(arr(data, "categories"), str(m, "cid")));
        });
        routes.put("/styleShopRanking", p -> {
            String gender = p.getOrDefault("gender", "").isEmpty() ? "1" : p.get("gender");
            List<JsonObject> shops = new ArrayList<>();
            for (JsonObject s : objects(arr(data, "style_shops"))) if (gender.equals(str(s, "gender"))) shops.add(s.deepCopy());
            shops.sort(Comparator.comparingLong((JsonObject s) -> num(str(s, "score"))).reversed());
            for (int i = 0; i < shops.size(); i++) shops.get(i).addProperty("rank", i + 1);
            // the 신규 row: the gender's best shop marked new, which keeps its rank in the list too
            JsonObject fresh = null;
            for (JsonObject s : shops) if (fresh == null && "Y".equals(str(s, "newYn"))) fresh = s;
            return ok("gender", gender, "swich_yn", "Y", "new_shop_add", fresh, "shop_list", page(shops, p));
        });
        routes.put("/outletMore", p -> {
            Map<String, String> q = new HashMap<>(p);
            q.put("cid", p.getOrDefault("s_cid", ""));
            q.put("keyword", p.getOrDefault("kwdid", ""));
            List<JsonObject> list = deals(q);
            return ok("title", "샘플스토어", "deal_list_title", "핫딜", "deal_cnt", String.valueOf(list.size()),
                    "filter_list", arr(data, "sorts"), "deal_list", page(list, p));
        });
        routes.put("/specialThemeList", p -> {
            JsonArray tabs = new JsonArray();
            JsonObject chosen = null;
            for (JsonObject t : objects(arr(data, "special_themes"))) {
                tabs.add(o("mid", str(t, "mid"), "mname", str(t, "mname"), "img_url", str(t, "img_url")));
                if (chosen == null || str(t, "mid").equals(p.get("mid"))) chosen = t;
            }
            List<JsonObject> themes = new ArrayList<>();
            if (chosen != null) {
                for (JsonObject th : objects(arr(chosen, "themes"))) {
                    JsonObject row = th.deepCopy();
                    row.remove("dids");
                    row.addProperty("view_deal_count", arr(th, "dids").size());
                    themes.add(row);
                }
            }
            return ok("swipe_theme_tab_list", tabs, "swipe_theme_list", page(themes, p));
        });
        routes.put("/review", p -> {
            JsonObject m = model(p.get("did"));
            if (m == null) return code("404", "no model");
            return ok("review_info", reviewSum(m), "review_list", page(objects(arr(m, "reviews")), p));
        });
    }

    // ---- ranking and event tabs ----
    // Hot-deal and Top100 ranks hold the matching deals, most liked first; deals with equal like counts share a
    // rank, and pages count ranks. Partners and Top100 shops come from "shops", the sub menus from the top
    // "categories", the event banners from "events" (event_id, sid, did, file_path, file_name, sdate, edate, ...).

    private void rankRoutes() {
        routes.put("/socialTopPartners", p -> {
            JsonArray partners = new JsonArray();
            for (JsonObject s : objects(arr(data, "shops")))
                partners.add(o("sid", str(s, "sid"), "sname", str(s, "sname"), "shop_logo_url", str(s, "enable_img_path") + "/" + str(s, "enable_img_name")));
            return ok("partners", partners);
        });
        routes.put("/socialTopDeals", p -> {
            JsonArray tabs = new JsonArray();
            for (JsonObject c : objects(arr(data, "categories"))) tabs.add(o("cid", str(c, "cid"), "cname", str(c, "cname")));
            Map<String, String> q = new HashMap<>(p);
            q.remove("smid");
            // 핫딜 TOP50 (S_113) marks the first category when it asks for none; 소셜TOP50 sends no smid and gets all.
            if ("S_113".equals(p.get("smid")) && p.getOrDefault("s_cid", "").isEmpty() && tabs.size() > 0) q.put("s_cid", str(tabs.get(0).getAsJsonObject(), "cid"));
            JsonArray ranks = page(ranks(deals(q)), p);
            // The social top-50 tab reads the rank groups as "ranking_list".
            return ok("social_top_categoty", tabs, "social_top_rank", ranks, "ranking_list", ranks);
        });
        routes.put("/top100", p -> {
            Map<String, String> q = new HashMap<>(p);
            q.remove("smid");
            if (p.containsKey("sid")) q.put("s_shops", p.get("sid"));
            JsonArray shops = new JsonArray(), cates = new JsonArray();
            for (JsonObject s : objects(arr(data, "shops")))
                shops.add(o("sid", str(s, "sid"), "sname", str(s, "sname"), "shop_logo_path", str(s, "enable_img_path") + "/", "shop_logo_name", str(s, "enable_img_name")));
            for (JsonObject c : objects(arr(data, "categories")))
                cates.add(o("cid", str(c, "cid"), "cname", str(c, "cname"), "icon_img_path", "", "icon_img_name", ""));
            // neither shop nor category (the shop tab's first load): the first shop's, the one the app marks
            if (!p.containsKey("sid") && !p.containsKey("s_cid") && shops.size() > 0) q.put("s_shops", str(shops.get(0).getAsJsonObject(), "sid"));
            return ok("social_top_shops", shops, "social_top_category", cates, "social_top_rank", page(ranks(deals(q)), p));
        });
        routes.put("/eventSwipe", p -> ok("swipe_list", arr(data, "events")));
    }

    /** Rank groups {rank, deal_list}: the most liked first; deals with equal like counts share a rank. */
    private static List<JsonObject> ranks(List<JsonObject> deals) {
        deals.sort(Comparator.comparingLong((JsonObject d) -> num(str(d, "like_count"))).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < deals.size(); i++) {
            if (i == 0 || num(str(deals.get(i), "like_count")) != num(str(deals.get(i - 1), "like_count")))
                out.add(o("rank", i + 1, "deal_list", new JsonArray()));
            out.get(out.size() - 1).getAsJsonArray("deal_list").add(deals.get(i));
        }
        return out;
    }

    // ---- theme and style-shop tabs and details ----
    // The theme tab shows the themes of the tab asked by mid (the first tab otherwise) from "special_themes", each
    // with its deals ("dids"); a theme's detail ranks its deals in that order. The style-shop tab lists the
    // "style_shops" of the asked gender, best score first, with the first category's sub categories as its sub menu;
    // their deals are those of the asked cid. A style shop's detail gives its name, those sub categories and the sorts.

    private void themeRoutes() {
        routes.put("/swipeThemeDealList", p -> {
            JsonObject chosen = null;
            for (JsonObject t : objects(arr(data, "special_themes"))) if (chosen == null || str(t, "mid").equals(p.get("mid"))) chosen = t;
            List<JsonObject> themes = new ArrayList<>();
            if (chosen != null) for (JsonObject th : objects(arr(chosen, "themes"))) themes.add(theme(th, true));
            return ok("swipe_theme_tab_list", themeTabs(), "swipe_theme_deal_list", page(themes, p));
        });
        routes.put("/swipeThemeDetail", p -> {
            for (JsonObject t : objects(arr(data, "special_themes")))
                for (JsonObject th : objects(arr(t, "themes"))) {
                    if (!str(th, "mid").equals(p.get("mid"))) continue;
                    List<JsonObject> ranks = new ArrayList<>();
                    for (JsonElement d : arr(theme(th, true), "deal_list")) ranks.add(o("rank", ranks.size() + 1, "deal_list", one(d)));
                    return ok("swipe_theme_info", o("theme_info", theme(th, false), "rank_deal_list", page(ranks, p)),
                            "swipe_theme_tab_list", themeTabs());
                }
            return code("404", "no theme");
        });
        routes.put("/mainStyleShopInfo", p -> {
            // no gender chosen: the splash stores "0"
            String gender = List.of("", "0").contains(p.getOrDefault("gender", "")) ? "1" : p.get("gender");
            List<JsonObject> shops = new ArrayList<>();
            for (JsonObject s : objects(arr(data, "style_shops"))) if (gender.equals(str(s, "gender"))) shops.add(s);
            shops.sort(Comparator.comparingLong((JsonObject s) -> num(str(s, "score"))).reversed());
            // the tab lists the data's main_style_shop_count best shops (all when 0); "more" when the gender has more
            int count = (int) num(str(data, "main_style_shop_count"));
            List<JsonObject> listed = count > 0 && shops.size() > count ? shops.subList(0, count) : shops;
            // the gender's shops marked new, which the app lists before these
            JsonArray fresh = new JsonArray();
            for (JsonObject s : shops) if ("Y".equals(str(s, "newYn"))) fresh.add(s);
            return ok("gender", gender, "swich_yn", "Y", "more_yn", shops.size() > listed.size() ? "Y" : "N", "shop_list", page(listed, Map.of()),
                    "new_shop_list", fresh, "category_list", styleCategories());
        });
        routes.put("/styleShopDealList", p -> {
            List<JsonObject> list = deals(p);
            return ok("deal_cnt", list.size(), "deal_list", page(list, p));
        });
        routes.put("/styleShopDetail", p -> {
            for (JsonObject s : objects(arr(data, "style_shops")))
                if (str(s, "sid").equals(p.get("sid")))
                    return ok("shop_name", str(s, "shopName"), "shop_desc", str(s, "shopDesc"), "shop_bg_img_url", str(s, "mainImgUrl"),
                            "gender", str(s, "gender"), "category_list", styleCategories(), "filter_list", arr(data, "sorts"));
            return code("404", "no shop");
        });
    }

    // ---- shopping-talk tab and best-theme detail ----
    // The shopping-talk tab lists "talk_categories" and the "talks" of the asked category_id, paged. Without one, the first
    // category's (the one the app marks when there are two or more), else all.
    // A best theme ("best_themes": id, title, content, theme_type, dids; mid and rank: its tab and place there) gives its deals in the dids' order (or the
    // asked sort), those of the asked cid only when one is given, the categories its deals sit in and the sorts.

    private void talkRoutes() {
        routes.put("/shoppingNTalkList", p -> {
            String cid = p.getOrDefault("category_id", "");
            JsonArray cates = arr(data, "talk_categories");
            if (cid.isEmpty() && cates.size() > 1) cid = str(cates.get(0).getAsJsonObject(), "category_id");
            List<JsonObject> talks = new ArrayList<>();
            for (JsonObject t : objects(arr(data, "talks"))) if (cid.isEmpty() || cid.equals(str(t, "category_id"))) talks.add(t);
            return ok("pikicast_category_list", cates, "pikicast_content_list", page(talks, p));
        });
        routes.put("/d_BEST_THEME_DETAIL", p -> {
            for (JsonObject th : objects(arr(data, "best_themes"))) {
                if (!str(th, "id").equals(p.get("id"))) continue;
                Map<String, String> q = new HashMap<>(p);
                q.put("s_dids", String.join(",", strings(arr(th, "dids"))));
                List<JsonObject> list = deals(q);
                return ok("title", str(th, "title"), "content", str(th, "content"), "theme_type", str(th, "theme_type"),
                        "deal_title", str(th, "title"), "deal_cnt", list.size(), "cate_list", themeCategories(th), "filter_list", arr(data, "sorts"),
                        "deal_list", page(list, p));
            }
            return code("404", "no theme");
        });
    }

    /** The second-level categories a best theme's deals sit in, as {cid, cname}. */
    private JsonArray themeCategories(JsonObject th) {
        List<JsonObject> all = deals(Map.of("s_dids", String.join(",", strings(arr(th, "dids")))));
        JsonArray cates = new JsonArray();
        for (JsonObject top : objects(arr(data, "categories")))
            for (JsonObject c : objects(arr(top, "cate_list")))
                for (JsonObject d : all) if (under(one(c), str(c, "cid"), str(d, "cid"), false)) { cates.add(o("cid", str(c, "cid"), "cname", str(c, "cname"))); break; }
        return cates;
    }

    private JsonArray themeTabs() {
        JsonArray tabs = new JsonArray();
        for (JsonObject t : objects(arr(data, "special_themes")))
            tabs.add(o("mid", str(t, "mid"), "mname", str(t, "mname"), "img_url", str(t, "img_url")));
        return tabs;
    }

    /** A theme without its dids; with its deals in the dids' order when asked. */
    private JsonObject theme(JsonObject th, boolean withDeals) {
        JsonObject row = th.deepCopy();
        row.remove("dids");
        row.addProperty("view_deal_count", arr(th, "dids").size());
        if (withDeals) {
            JsonArray list = new JsonArray();
            for (JsonObject d : deals(Map.of("s_dids", String.join(",", strings(arr(th, "dids")))))) list.add(d);
            row.add("deal_list", list);
        }
        return row;
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** The first top category's sub categories, as {cid, cname}. */
    private JsonArray styleCategories() {
        JsonArray out = new JsonArray();
        List<JsonObject> top = objects(arr(data, "categories"));
        if (!top.isEmpty()) for (JsonObject c : objects(arr(top.get(0), "cate_list"))) out.add(o("cid", str(c, "cid"), "cname", str(c, "cname")));
        return out;
    }

    private JsonObject model(String did) {
        for (JsonObject m : objects(arr(data, "compare_models"))) if (str(m, "did").equals(did)) return m;
        return null;
    }

    /** The price a seller is ranked by: card price when asked and lower, plus the delivery fee when asked. */
    private static long effective(JsonObject s, Map<String, String> p) {
        long price = num(str(s, "price")), card = num(str(s, "card_price"));
        if ("Y".equals(p.get("include_card_discount_yn")) && card > 0 && card < price) price = card;
        return "Y".equals(p.get("include_delivery_fee_yn")) ? price + num(str(s, "delivery_fee")) : price;
    }

    /** DealInfo rows of the option's sellers (all options when oid is empty), cheapest first. */
    private static List<JsonObject> sellers(JsonObject m, Map<String, String> p) {
        String oid = p.getOrDefault("oid", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : objects(arr(m, "sellers"))) {
            if (!oid.isEmpty() && !oid.equals(str(s, "oid"))) continue;
            long price = num(str(s, "price")), fee = num(str(s, "delivery_fee"));
            JsonObject d = o("did", str(m, "did"), "oid", str(s, "oid"), "sid", str(s, "sid"), "shop_name", str(s, "shop_name"),
                    "price", price, "delivery_fee", fee, "nm_price", comma(price), "delivery_price_sum", comma(price + fee),
                    "deal_delivery_fee_text", fee == 0 ? "무료배송" : "배송비 " + comma(fee), "mweb_url", str(s, "mweb_url"),
                    "card_name", str(s, "card_name"), "card_price", num(str(s, "card_price")), "simple_pay_arr", arr(s, "simple_pay_arr"));
            out.add(d);
        }
        out.sort(Comparator.comparingLong(s -> effective(s, p)));
        return out;
    }

    private static String comma(long v) {
        return String.format("%,d", v);
    }

    private static JsonObject reviewSum(JsonObject m) {
        List<JsonObject> reviews = objects(arr(m, "reviews"));
        double sum = 0;
        for (JsonObject r : reviews) sum += num(str(r, "review_score"));
        return o("did", str(m, "did"), "review_cnt", reviews.size(), "review_score_avg", reviews.isEmpty() ? 0 : sum / reviews.size());
    }

    /** The other models of the category whose key (brand or cid) is (same) or isn't this one's, as recommended deals. */
    private JsonArray related(JsonObject m, String key, boolean same) {
        JsonArray out = new JsonArray();
        for (JsonObject o : objects(arr(data, "compare_models"))) {
            if (o == m || !str(o, "cid").equals(str(m, "cid")) || str(o, key).equals(str(m, key)) != same) continue;
            List<JsonObject> s = sellers(o, new HashMap<>());
            out.add(o("did", str(o, "did"), "oid", str(objects(arr(o, "options")).get(0), "oid"), "deal_name", str(o, "deal_name"),
                    "img_url", str(o, "img_url"), "lower_price", s.isEmpty() ? "" : comma(num(str(s.get(0), "price")))));
        }
        return out;
    }
    // -- end of compare part --

    // filters part: liked shops
    /** LikeShopVo: the given deals grouped by shop name, in the order the dids were given. */
    private JsonObject byShop(String dids, Map<String, String> p) {
        Map<String, String> q = new HashMap<>(p);
        q.put("s_dids", dids);
        Map<String, JsonArray> shops = new LinkedHashMap<>();
        List<JsonObject> found = deals(q);
        for (JsonObject d : found) shops.computeIfAbsent(str(d, "shop_name"), k -> new JsonArray()).add(d);
        JsonArray list = new JsonArray();
        shops.forEach((name, ds) -> list.add(o("shopName", name, "deal_cnt", ds.size(), "dealList", ds)));
        return ok("total_deal_cnt", found.size(), "list_by_shop", list);
    }

    /** LikeShopDetailVo: the given deals of one shop (shop_name). */
    private JsonObject shopDetail(String dids, Map<String, String> p) {
        Map<String, String> q = new HashMap<>(p);
        q.put("s_dids", dids);
        JsonArray ds = new JsonArray();
        for (JsonObject d : deals(q)) if (str(d, "shop_name").equals(p.getOrDefault("shop_name", ""))) ds.add(d);
        return ok("shop_detail", o("shopName", p.getOrDefault("shop_name", ""), "deal_cnt", ds.size(), "dealList", ds));
    }

    // ---- handlers ----

    private JsonObject login(Map<String, String> p) {
        JsonObject m = p.containsKey("sns_id") ? snsMember(p) : member(p);
        if (p.containsKey("mpwd")) {
            m = members.get(p.get("mid"));
            if (m == null || !str(m, "mpwd").equals(p.get("mpwd"))) return code("310", "login failed");
        }
        if (m == null) return code("410", "login expired");
        return ok("member", shown(m), "dormancy_yn", "Y".equals(str(m, "dormancy_yn")) ? "Y" : "N");
    }

    private JsonObject join(Map<String, String> p) {
        synchronized (received) { received.add(p); }
        String mid = p.getOrDefault("mid", "");
        if (mid.isEmpty() || members.containsKey(mid)) return code("314", "id in use");
        JsonObject m = new JsonObject();
        for (String k : new String[]{"mid", "mpwd", "email", "hp", "smsyn", "emailyn", "birth", "sex", "join_class_cg_cid", "sns_id"}) {
            if (p.containsKey(k)) m.addProperty(k, p.get(k));
        }
        m.addProperty("encoded_mid", Base64.getEncoder().encodeToString(mid.getBytes(StandardCharsets.UTF_8)));
        m.addProperty("token_authkey", "tk" + (++tokenSeq) + "-" + mid);
        members.put(mid, m);
        likes.put(mid, new LinkedHashSet<>());
        return ok("member", shown(m));
    }

    private JsonObject record(Map<String, String> p) {
        synchronized (received) {
            received.add(p);
        }
        return ok();
    }

    private JsonObject categories(Map<String, String> p) {
        return ok("mdate_hhmiss", str(data, "mdate_hhmiss"), "cate_list", arr(data, "categories"));
    }

    private JsonObject banner(String key, String kind, String excluded) {
        List<String> ex = list(excluded);
        for (JsonObject b : objects(arr(data, "banners"))) {
            if (kind.equals(str(b, "kind")) && !ex.contains(str(b, "banner_id"))) return ok(key, b);
        }
        return code("204", "no banner");
    }

    /** InfoListVo: the first deals of the tab (smid/cid) and the data's banners. */
    private JsonObject info(Map<String, String> p) {
        Map<String, String> q = new HashMap<>(p);
        q.put("page_start_idx", "0");
        q.put("page_size", p.getOrDefault("pageSize", "10"));
        JsonArray banners = new JsonArray();
        for (JsonObject b : objects(arr(data, "banners"))) if ("main".equals(str(b, "kind"))) banners.add(b);
        JsonObject out = ok("deal_list", page(deals(q), q), "banner_list", banners, "main_menu_order",
                arr(obj(data, "settings"), "main_menu_order"));
        // the main tab's mall-link banners, when the data has them
        if (data.has("mall_link_banners")) out.add("mall_link_banner_list", arr(data, "mall_link_banners"));
        if (data.has("mall_link_logos")) out.add("mall_link_logo_list", arr(data, "mall_link_logos"));
        // the tab's menu (smid) or category (s_cid) gives its sub menu tabs and its list type (1 list, 2 grid)
        JsonObject tab = node(arr(data, "categories"), p.getOrDefault("s_cid", ""));
        for (JsonObject m : objects(arr(data, "menus"))) if (str(m, "mid").equals(p.get("smid"))) tab = m;
        if (tab != null) {
            out.add("swipe_sub_menu_list", arr(tab, "swipe_sub_menu_list"));
            if (tab.has("display_type")) out.add("display_type", tab.get("display_type"));
        }
        return out;
    }

    private static JsonObject node(JsonArray tree, String cid) {
        for (JsonObject c : objects(tree)) {
            JsonObject found = cid.equals(str(c, "cid")) ? c : node(arr(c, "cate_list"), cid);
            if (found != null) return found;
        }
        return null;
    }

    private JsonObject dealPage(Map<String, String> p) {
        List<JsonObject> list = deals(p);
        return ok("deal_cnt", list.size(), "deal_list", page(list, p));
    }

    /** Deals of the data set that match the request's filters, in the asked order. */
    private List<JsonObject> deals(Map<String, String> p) {
        String cid = first(p, "cid", "s_cid");
        String smid = first(p, "smid", "");
        String keyword = first(p, "keyword", "inner_keyword").toLowerCase();
        String inner = p.getOrDefault("inner_keyword", "").toLowerCase();
        List<String> shops = list(first(p, "s_shops", "").replace('|', ','));
        List<String> exShops = list(first(p, "s_exclusion_shops", "").replace('|', ','));
        List<String> dids = list(first(p, "s_dids", "dids"));
        long min = num(p.get("min_price")), max = p.containsKey("max_price") ? num(p.get("max_price")) : Long.MAX_VALUE;
        // The main lists send a price preset's code as max_price (a typed range comes with min_price): the preset's min/max.
        for (JsonObject b : objects(arr(data, "prices"))) if (!p.containsKey("min_price") && str(b, "fd_code").equals(p.get("max_price"))) { min = num(str(b, "min")); max = b.has("max") ? num(str(b, "max")) : Long.MAX_VALUE; }
        List<String> aids = list(p.get("s_aids"));
        Set<String> liked = likedBy(p);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : objects(arr(data, "deals"))) {
            String did = str(d, "did"), sid = str(d, "sid");
            long price = num(str(d, "dc_price"));
            if (!inTab(d, cid) || !inTab(d, smid)) continue;
            if (!keyword.isEmpty() && !str(d, "deal_name").toLowerCase().contains(keyword)) continue;
            if (!str(d, "deal_name").toLowerCase().contains(inner)) continue;
            if (!shops.isEmpty() && !shops.contains(sid) || exShops.contains(sid)) continue;
            if (p.containsKey("s_dids") && !dids.contains(did) || price < min || price > max) continue;
            if (!aids.isEmpty() && !aids.contains(str(d, "aid"))) continue;
            d = d.deepCopy();
            d.addProperty("like_yn", liked.contains(did) ? "Y" : "N");
            out.add(d);
        }
        switch (first(p, "s_default_order", "sort")) {
            case "2": out.sort(Comparator.comparingLong(d -> num(str(d, "dc_price")))); break;
            case "3": out.sort(Comparator.comparingLong((JsonObject d) -> num(str(d, "dc_price"))).reversed()); break;
            case "4": out.sort(Comparator.comparingLong((JsonObject d) -> num(str(d, "like_count"))).reversed()); break;
            default:
                if (p.containsKey("s_dids")) out.sort(Comparator.comparingInt(d -> dids.indexOf(str(d, "did"))));
        }
        return out;
    }

    /** A menu id matches the deal's "mids"; a category id matches its own and its sub-categories' deals. */
    private boolean inTab(JsonObject deal, String id) {
        if (id.isEmpty() || "S".equals(id)) return true;
        for (JsonElement m : arr(deal, "mids")) if (id.equals(m.getAsString())) return true;
        return under(arr(data, "categories"), id, str(deal, "cid"), false);
    }

    private static boolean under(JsonArray tree, String id, String cid, boolean inside) {
        for (JsonObject c : objects(tree)) {
            boolean in = inside || id.equals(str(c, "cid"));
            if (in && cid.equals(str(c, "cid")) || under(arr(c, "cate_list"), id, cid, in)) return true;
        }
        return false;
    }

    // ---- members ----

    /** The member named by encoded_mid (or mid / s_mid) together with its token_authkey, else null. */
    private JsonObject member(Map<String, String> p) {
        String token = p.getOrDefault("token_authkey", "");
        for (JsonObject m : members.values()) {
            boolean named = str(m, "encoded_mid").equals(p.get("encoded_mid")) || str(m, "mid").equals(first(p, "mid", "s_mid"));
            if (named && !token.isEmpty() && token.equals(str(m, "token_authkey"))) return m;
        }
        return null;
    }

    /** The SNS member of the request's join_class_cg_cid and sns_id, else null. */
    private JsonObject snsMember(Map<String, String> p) {
        for (JsonObject m : members.values()) {
            if (!str(m, "sns_id").isEmpty() && str(m, "sns_id").equals(p.get("sns_id"))
                    && str(m, "join_class_cg_cid").equals(p.get("join_class_cg_cid"))) return m;
        }
        return null;
    }

    /** The member as answered: without its password. */
    private static JsonObject shown(JsonObject m) {
        JsonObject c = m.deepCopy();
        c.remove("mpwd");
        return c;
    }

    private JsonObject withMember(Map<String, String> p, Function<JsonObject, JsonObject> f) {
        JsonObject m = member(p);
        return m == null ? code("310", "login required") : f.apply(m);
    }

    private Set<String> likedBy(Map<String, String> p) {
        JsonObject m = member(p);
        return m == null ? Set.of() : likes.get(str(m, "mid"));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/img/")) {
            body = placeholder(path);
            type = "image/png";
        } else if (path.startsWith("/deal/")) {
            // web views: a deal's shop page, a small HTML page that the app's web views load
            body = dealHtml(path.substring("/deal/".length())).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else if (text.startsWith("--")) {
                multipart("\r\n" + text, p);
            } else {
                parse(text, p);
            }
            Function<Map<String, String>, JsonObject> h = routes.get(path);
            JsonObject answer;
            if (h == null) {
                status = 404;
                answer = code("404", "unknown path " + path);
            } else {
                synchronized (this) {
                    answer = h.apply(p);
                }
            }
            body = GSON.toJson(answer).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** web views: the deal's name and price; a button hands the shop link to the app's "CoochaClient". */
    private String dealHtml(String did) {
        for (JsonObject d : objects(arr(data, "deals"))) {
            if (!str(d, "did").equals(did)) continue;
            return "<html><head><title>" + str(d, "deal_name") + "</title></head><body><h1>" + str(d, "deal_name")
                    + "</h1><p>" + str(d, "dc_price") + "</p><button onclick=\"CoochaClient.sendOutLink(location.href)\">"
                    + str(d, "shop_name") + "</button></body></html>";
        }
        return "<html><body><h1>404</h1></body></html>";
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A 16x16 PNG of one colour, taken from the image's name so that images tell apart. */
    private static byte[] placeholder(String name) throws IOException {
        int h = name.hashCode(), w = 16;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + 3 * w);
            raw[i] = (byte) (x == 0 ? 0 : 80 + ((h >> (7 * ((x - 1) % 3))) & 0x7f));
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] d) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        out.writeInt(d.length);
        out.write(t);
        out.write(d);
        out.writeInt((int) crc.getValue());
    }

    // ---- JSON helpers ----

    /** A JsonObject from key, value, key, value, ... */
    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    /** {"code":"200","msg":"success"} with the given key/value pairs. */
    private static JsonObject ok(Object... kv) {
        JsonObject o = code("200", "success");
        for (Map.Entry<String, JsonElement> e : o(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject code(String code, String msg) {
        return o("code", code, "msg", msg);
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        int start = (int) num(p.get("page_start_idx"));
        int size = p.containsKey("page_size") ? (int) num(p.get("page_size")) : 30;
        JsonArray out = new JsonArray();
        for (int i = Math.max(start, 0); i < list.size() && i < start + size; i++) out.add(list.get(i));
        return out;
    }

    private static String first(Map<String, String> p, String a, String b) {
        String v = p.get(a);
        return v != null && !v.isEmpty() ? v : p.getOrDefault(b, "");
    }

    private static List<String> list(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static JsonArray toArray(Set<String> set) {
        JsonArray a = new JsonArray();
        set.forEach(a::add);
        return a;
    }

    private static long num(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }
}
