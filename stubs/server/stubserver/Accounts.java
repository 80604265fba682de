package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the replacement of the app's server for local runs and tests: the state it keeps in memory (users,
 * issued phone codes, recorded orders, withdrawals, likes, addresses, welfare) and what is computed from it
 * (orders joined with the order report, balances, income by day, capital records). Not thread-safe: the server
 * calls it under one lock.
 */
final class Accounts {

    static final class User {
        final String id;
        String name = "", type = "", phone = "", alipayAccount = "", alipayName = "";
        Map<String, String> address;
        /** Liked product ids, oldest first. */
        final LinkedHashSet<String> likes = new LinkedHashSet<String>();
        Catalogue.Invite welfare;
        LocalDateTime welfareAt;
        final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();

        User(String id) {
            this.id = id;
        }
    }

    static final class Withdrawal {
        long cents;
        String payAccount, payName;
        LocalDateTime at;
        /** "0" in progress; nothing pays out here, so it stays so. */
        String status = "0";
    }

    /** A recorded order joined with its report line (null when the report does not list it yet). */
    static final class Order {
        String orderNum;
        Catalogue.ReportOrder report;
        LocalDateTime created, confirmed;

        /** Settled: receipt confirmed and not invalid; only these count for capital and commission. */
        boolean settled() {
            return report != null && "6".equals(report.status) && !"1".equals(report.isInvalid) && confirmed != null;
        }
    }

    /** A capital record: type 1 from a settled order, type 2 new-user welfare. */
    static final class Capital {
        int type;
        long cents;
        LocalDateTime at;
    }

    private static final class Code {
        String userId, type, code, ecode;
    }

    private final Catalogue cat;
    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, Code> codes = new HashMap<String, Code>();
    /** Order number to the id of the user who recorded it, in recording order. */
    private final Map<String, String> orderOwner = new LinkedHashMap<String, String>();
    private final Map<String, LocalDateTime> recordedAt = new HashMap<String, LocalDateTime>();

    Accounts(Catalogue cat) {
        this.cat = cat;
    }

    /** The user with this id, or null (empty or unknown id). */
    User user(String id) {
        return users.get(id);
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User login(String id, String name, String type) {
        User u = users.get(id);
        if (u == null) {
            u = new User(id);
            users.put(id, u);
        }
        u.name = name;
        u.type = type;
        return u;
    }

    static boolean validPhone(String phone) {
        return phone.matches("1[0-9]{10}");
    }

    /** Issues a code for phone (replacing an earlier one) and writes it to the log, as no SMS is sent. */
    String issueCode(String userId, String phone, String type) {
        Code c = new Code();
        c.userId = userId;
        c.type = type;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.ecode = Long.toHexString(random.nextLong());
        codes.put(phone, c);
        System.out.println("stubserver: phone code for " + phone + " (type " + type + "): " + c.code);
        return c.ecode;
    }

    String codeFor(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** Checks and uses up the code issued for phone; returns the failure message, or null when it matches. */
    String useCode(String userId, String phone, String type, String verifycode, String ecode) {
        Code c = codes.get(phone);
        if (c == null || !c.userId.equals(userId) || !c.type.equals(type)) {
            return "请先获取验证码";
        }
        if (!c.ecode.equals(ecode)) {
            return "验证码已失效，请重新获取";
        }
        if (!c.code.equals(verifycode)) {
            return "验证码错误";
        }
        codes.remove(phone);
        return null;
    }

    /** Links the order numbers to the user; a number another user recorded first stays theirs. */
    List<String> record(User u, List<String> orderNums) {
        List<String> done = new ArrayList<String>();
        for (String n : orderNums) {
            String owner = orderOwner.get(n);
            if (owner == null) {
                orderOwner.put(n, u.id);
                recordedAt.put(n, LocalDateTime.now());
            }
            if (owner == null || owner.equals(u.id)) {
                done.add(n);
            }
        }
        return done;
    }

    /** The user's recorded orders, newest first. */
    List<Order> orders(User u) {
        LocalDate today = LocalDate.now();
        List<Order> out = new ArrayList<Order>();
        for (Map.Entry<String, String> e : orderOwner.entrySet()) {
            if (!e.getValue().equals(u.id)) {
                continue;
            }
            Order o = new Order();
            o.orderNum = e.getKey();
            o.report = cat.reportOrder(o.orderNum);
            if (o.report == null) {
                o.created = recordedAt.get(o.orderNum);
            } else {
                o.created = today.minusDays(o.report.createdDaysAgo).atTime(10, 0);
                if (o.report.confirmedDaysAgo != null) {
                    o.confirmed = today.minusDays(o.report.confirmedDaysAgo).atTime(18, 0);
                }
            }
            out.add(o);
        }
        out.sort(Comparator.comparing((Order o) -> o.created).reversed());
        return out;
    }

    /** Commission of the user's settled orders, all of it (day null) or those confirmed on day. */
    long commission(User u, LocalDate day) {
        long sum = 0;
        for (Order o : orders(u)) {
            if (o.settled() && (day == null || o.confirmed.toLocalDate().equals(day))) {
                sum += Catalogue.cents(o.report.commission);
            }
        }
        return sum;
    }

    long balance(User u) {
        long sum = commission(u, null);
        for (Withdrawal w : u.withdrawals) {
            sum -= w.cents;
        }
        return sum;
    }

    /** Moves the whole balance into a withdrawal record. */
    Withdrawal withdraw(User u, String payAccount, String payName) {
        Withdrawal w = new Withdrawal();
        w.cents = balance(u);
        w.payAccount = payAccount;
        w.payName = payName;
        w.at = LocalDateTime.now();
        u.withdrawals.add(w);
        return w;
    }

    /** Capital records, newest first: settled orders' paid prices and the welfare received. */
    List<Capital> capital(User u) {
        List<Capital> out = new ArrayList<Capital>();
        for (Order o : orders(u)) {
            if (o.settled()) {
                out.add(capital(1, Catalogue.cents(o.report.actualPrice), o.confirmed));
            }
        }
        if (u.welfare != null) {
            out.add(capital(2, Catalogue.cents(u.welfare.worth), u.welfareAt));
        }
        out.sort(Comparator.comparing((Capital c) -> c.at).reversed());
        return out;
    }

    private static Capital capital(int type, long cents, LocalDateTime at) {
        Capital c = new Capital();
        c.type = type;
        c.cents = cents;
        c.at = at;
        return c;
    }

    long capitalSum(User u) {
        long sum = 0;
        for (Capital c : capital(u)) {
            sum += c.cents;
        }
        return sum;
    }

    /** Number of users who like each product. */
    Map<String, Integer> likeCounts() {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (User u : users.values()) {
            for (String id : u.likes) {
                counts.merge(id, 1, Integer::sum);
            }
        }
        return counts;
    }

    /** Likes the product, or unlikes it when liked; returns whether it is liked now. */
    boolean toggleLike(User u, String outProductId) {
        if (u.likes.remove(outProductId)) {
            return false;
        }
        u.likes.add(outProductId);
        return true;
    }
}
