package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the replacement of the app's server for local runs and tests: the catalogue read from its data file
 * (stubs/server/data.json, or the path in the system property "stubserver.data"), with the look-ups and the
 * search the server's paths need.
 */
final class Catalogue {

    static final class Version {
        String current, oldest, updateUrl, describe;
    }

    static final class Shop {
        String id, name, mallType;
    }

    static final class Product {
        String outProductId, name, desc, price, orginalPrice, image, shop, category;
        int sales;
    }

    /** A hot-market tile (opens a category) or a deserve-buy tile (opens a keyword search). */
    static final class Tile {
        String image, category, keyword;
    }

    /** A banner; action is "search", "product", "web" or "share", target the keyword, product id or page. */
    static final class Banner {
        String image, action, target, shareText;
    }

    static final class Activity {
        int id;
        String title, order, image;
        List<String> products;
    }

    static final class HotWord {
        String text, keyWord;
    }

    /** One line of the order report; dates are days before today. */
    static final class ReportOrder {
        String orderNum, outProductId, actualPrice, commission, status, isInvalid;
        int quantity, createdDaysAgo;
        Integer confirmedDaysAgo;
    }

    static final class Invite {
        String code, name, worth;
    }

    /** A rule page of the about screen. */
    static final class Rule {
        String title, text;
    }

    Version version;
    List<Double> rates;
    Map<String, String> notices;
    Map<String, Rule> rules;
    List<String> categories;
    List<Shop> shops;
    List<Product> products;
    List<Tile> hotMarket, deserveBuy;
    Map<String, List<Banner>> banners;
    List<Activity> activities;
    List<HotWord> hotWords;
    List<ReportOrder> orderReport;
    List<Invite> inviteCodes;

    private transient Map<String, Product> productById;
    private transient Map<String, Shop> shopById;

    static Catalogue load() {
        String path = System.getProperty("stubserver.data", "stubs/server/data.json");
        try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            Catalogue c = new Gson().fromJson(in, Catalogue.class);
            c.productById = new HashMap<String, Product>();
            for (Product p : c.products) {
                c.productById.put(p.outProductId, p);
            }
            c.shopById = new HashMap<String, Shop>();
            for (Shop s : c.shops) {
                c.shopById.put(s.id, s);
            }
            return c;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + path, e);
        }
    }

    Product product(String id) {
        return productById.get(id);
    }

    Shop shop(String id) {
        return shopById.get(id);
    }

    List<Product> products(List<String> ids) {
        List<Product> out = new ArrayList<Product>();
        for (String id : ids) {
            out.add(productById.get(id));
        }
        return out;
    }

    List<Product> productsOfShop(String shopId) {
        List<Product> out = new ArrayList<Product>();
        for (Product p : products) {
            if (p.shop.equals(shopId)) {
                out.add(p);
            }
        }
        return out;
    }

    Activity activity(int id) {
        for (Activity a : activities) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    ReportOrder reportOrder(String orderNum) {
        for (ReportOrder o : orderReport) {
            if (o.orderNum.equals(orderNum)) {
                return o;
            }
        }
        return null;
    }

    Invite invite(String code) {
        for (Invite i : inviteCodes) {
            if (i.code.equalsIgnoreCase(code)) {
                return i;
            }
        }
        return null;
    }

    /** The annualised rate of the day that many days before today; past the data, the oldest rate. */
    double rate(int daysAgo) {
        return rates.get(Math.min(daysAgo, rates.size() - 1));
    }

    /**
     * Products whose category is category ("" or "全部" for all) and whose name, description, category or shop
     * name holds keywords (spaces ignored), sorted by sort: "field,asc|desc" with field hot (likes, then sales),
     * salesVolume or price; any other sort keeps the data file's order.
     */
    List<Product> search(String keywords, String category, String sort, Map<String, Integer> likes) {
        String key = norm(keywords);
        List<Product> out = new ArrayList<Product>();
        for (Product p : products) {
            if (!category.isEmpty() && !"全部".equals(category) && !category.equals(p.category)) {
                continue;
            }
            if (!key.isEmpty() && !norm(p.name + p.desc + p.category + shop(p.shop).name).contains(key)) {
                continue;
            }
            out.add(p);
        }
        String[] parts = sort.split(",");
        Comparator<Product> order;
        if ("price".equals(parts[0])) {
            order = Comparator.comparingLong(p -> cents(p.price));
        } else if ("salesVolume".equals(parts[0]) || "sales".equals(parts[0])) {
            order = Comparator.comparingInt(p -> p.sales);
        } else if ("hot".equals(parts[0])) {
            order = Comparator.<Product>comparingInt(p -> likes.getOrDefault(p.outProductId, 0))
                    .thenComparingInt(p -> p.sales);
        } else {
            return out;
        }
        out.sort(parts.length > 1 && "asc".equals(parts[1]) ? order : order.reversed());
        return out;
    }

    private static String norm(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("\\s+", "");
    }

    /** "1.2.10" against "1.2.9" part by part, numerically; missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static long cents(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).longValueExact();
    }

    static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }
}
