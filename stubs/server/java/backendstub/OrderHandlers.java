// Stand-in for the app's backend, used by the tests and the start command: order pricing with coupons,
// orders and their status (30-minute pay window), the Alipay order string and its notify, coupons, exchange codes.
package backendstub;

import backendstub.BackendServer.ApiError;
import com.google.gson.*;
import java.nio.charset.*;
import java.security.*;
import java.util.*;
import static backendstub.Store.*;

final class OrderHandlers {
    private OrderHandlers() {}

    /** Price of a product for a user: the usable coupons, the chosen one and what is left to pay. */
    record Quote(JsonObject product, double origin, double base, List<UserCoupon> usable, UserCoupon chosen, double reduce, double pay) {}

    static Quote quote(Store st, User u, int productId, Integer couponCode, boolean useDefault) {
        JsonObject p = st.need("products", productId, "商品不存在");
        if (I(p, "status") != 1) throw new ApiError("商品已下架");
        double base = basePrice(p);
        List<UserCoupon> usable = new ArrayList<>();
        for (UserCoupon uc : st.userCoupons) if (uc.userId == u.id && st.couponReduce(uc, p, base) > 0) usable.add(uc);
        usable.sort(Comparator.comparingDouble((UserCoupon uc) -> -st.couponReduce(uc, p, base)).thenComparing(uc -> uc.expires == null ? Long.MAX_VALUE : uc.expires));
        UserCoupon chosen = null;
        if (couponCode != null) {
            chosen = usable.stream().filter(uc -> uc.id == couponCode).findFirst().orElseThrow(() -> new ApiError("该优惠券不可用"));
        } else if (useDefault && !usable.isEmpty()) chosen = usable.get(0);
        double reduce = chosen == null ? 0 : st.couponReduce(chosen, p, base);
        return new Quote(p, D(p, "price"), base, usable, chosen, reduce, money(Math.max(0, base - reduce)));
    }

    static void register(BackendServer s) {
        Store st = s.st;

        s.route("POST /api-shopping-pay/order/createOrderPage", "U1", r -> {
            int productId = r.i("productId");
            if (st.paidOrder(r.user, productId) != null) throw new ApiError("您已购买该课程，请勿重复购买");
            Quote q = quote(st, r.user, productId, r.iOrNull("couponCode"), r.b("useDefaultCoupon", true));
            List<Map<String, Object>> coupons = new ArrayList<>();
            for (UserCoupon uc : q.usable()) coupons.add(st.couponResp(uc, st.couponReduce(uc, q.product(), q.base())));
            return m("productId", productId, "productName", S(q.product(), "name"),
                    "subjectInfoList", st.subjectInfos(ints(q.product(), "subjectIds")), "originPrice", q.origin(), "discountPrice", q.base(),
                    "payPrice", q.pay(), "couponReducePrice", q.reduce(), "userCouponRespList", coupons,
                    "defaultCouponCode", q.chosen() == null ? null : q.chosen().id);
        });

        s.route("POST /api-shopping-pay/order/createOrder", "U1", r -> {
            JsonObject prod = r.o().has("orderProduct") && r.o().get("orderProduct").isJsonObject() ? r.o().getAsJsonObject("orderProduct") : null;
            if (prod == null || !prod.has("productId")) throw new ApiError("缺少商品信息");
            int productId = prod.get("productId").getAsInt();
            if (st.paidOrder(r.user, productId) != null) throw new ApiError("您已购买该课程，请勿重复购买");
            JsonObject fund = r.o().has("orderFund") && r.o().get("orderFund").isJsonObject() ? r.o().getAsJsonObject("orderFund") : new JsonObject();
            Integer couponCode = In(fund, "couponCode");
            // a coupon stays on one order: an unpaid order of this product that holds it gives way to the new one
            for (Order held : st.orders)
                if (couponCode != null && held.userCouponId == couponCode && held.userId == r.user.id && held.productId == productId && held.status == 0)
                    st.setOrderStatus(held, 4, "coupon moved to a new order");
            Quote q = quote(st, r.user, productId, couponCode != null && couponCode > 0 ? couponCode : null, false);
            Double claimed = D(fund, "payAmount");
            if (claimed != null && Math.abs(claimed - q.pay()) > 0.005) throw new ApiError("订单金额已变化，请重新下单");
            Order o = new Order();
            o.id = st.nextId();
            o.userId = r.user.id;
            o.productId = productId;
            o.created = o.updated = st.now();
            o.orderNum = "ZL" + fmt(o.created).replaceAll("\\D", "") + String.format("%04d", o.id % 10000);
            o.note = r.s("note") == null ? "" : r.s("note");
            o.total = q.origin();
            o.discount = q.base();
            o.couponDeduct = q.reduce();
            o.pay = q.pay();
            if (q.chosen() != null) {
                UserCoupon uc = q.chosen();
                uc.useStatus = 1;
                uc.useTime = st.now();
                uc.orderNum = o.orderNum;
                o.userCouponId = uc.id;
            }
            st.orders.add(o);
            st.log.accept("order " + o.orderNum + " created: product " + productId + ", pay " + o.pay);
            return o.orderNum;
        });

        s.route("GET /api-shopping-pay/order/query", "U1", r -> st.orderResp(order(st, r.user, r.s("orderNum")), false, null));

        s.route("POST /api-shopping-pay/order/findList", "U2", r -> {
            st.sweepOrders();
            Integer status = r.iOrNull("status");
            List<Order> mine = new ArrayList<>();
            for (Order o : st.orders) if (o.userId == r.user.id && (status == null || o.status == status)) mine.add(0, o);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Order o : page(mine, r)) out.add(st.orderResp(o, false, null));
            return out;
        });

        s.route("POST /api-shopping-pay/order/updateOrderStatus", "U1", r -> {
            Order o = order(st, r.user, r.s("orderNum"));
            int status = r.i("status");
            if (status == 3) {
                if (o.status == 3) return "订单已支付";
                if (o.status != 0) throw new ApiError("订单已取消，无法支付");
                if (o.pay > 0 && !o.payStarted) throw new ApiError("订单尚未支付");
                o.payType = o.pay > 0 ? Math.max(1, r.i("payType", 2)) : r.i("payType", 0);
                st.setOrderStatus(o, 3, o.pay > 0 ? "client confirmed payment" : "free order");
                return "订单已支付";
            }
            if (status == 4) {
                if (o.status == 4) return "订单已取消";
                if (o.status != 0) throw new ApiError("订单已支付，无法取消");
                st.setOrderStatus(o, 4, "cancelled by client");
                return "订单已取消";
            }
            throw new ApiError("不支持的订单状态：" + status);
        });

        s.route("POST /api-shopping-pay/pay/appPay", "UR", r -> {
            Order o = order(st, r.user, r.s("orderNo"));
            if (o.status != 0) throw new ApiError(o.status == 3 ? "订单已支付" : "订单已取消，请重新下单");
            if (o.pay <= 0) throw new ApiError("免费订单无需支付");
            if (r.i("total") != Math.round(o.pay * 100)) throw new ApiError("支付金额与订单不符");
            int mode = r.i("payModeType", 2);
            if (mode != 1 && mode != 2) throw new ApiError("不支持的支付方式");
            o.payStarted = true;
            o.payType = mode;
            String amount = String.format("%.2f", o.pay);
            String subject = r.s("description") == null ? S(st.byId("products", o.productId), "name") : r.s("description");
            String biz = GSON.toJson(m("out_trade_no", o.orderNum, "total_amount", amount, "subject", subject, "product_code", "QUICK_MSECURITY_PAY",
                    "timeout_express", Math.max(1, (PAY_WINDOW_SECONDS - (st.nowSec() - o.created / 1000)) / 60) + "m"));
            String unsigned = "app_id=2021000000000000&biz_content=" + UserHandlers.enc(biz) + "&charset=utf-8&format=json&method=alipay.trade.app.pay"
                    + "&notify_url=" + UserHandlers.enc(st.baseUrl.get() + "api-shopping-pay/pay/notify/alipay") + "&sign_type=RSA2&timestamp="
                    + UserHandlers.enc(fmt(st.now())) + "&version=1.0";
            // The sign is a Base64 SHA-256 digest of the unsigned string, while the string says
            // sign_type=RSA2, which for Alipay means an RSA signature over SHA-256 made with the
            // merchant's private key, so Alipay's own verification would not accept this value.
            String sign = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(unsigned.getBytes(StandardCharsets.UTF_8)));
            st.log.accept("pay started for " + o.orderNum + " (" + amount + ", mode " + mode + ")");
            return unsigned + "&sign=" + UserHandlers.enc(sign);
        });

        s.route("POST /api-shopping-pay/pay/notify/alipay", "PR", r -> {
            String num = r.s("out_trade_no"), status = r.s("trade_status");
            Order o = st.orders.stream().filter(x -> x.orderNum.equals(num)).findFirst().orElseThrow(() -> new ApiError("订单不存在"));
            st.sweepOrders();
            if (!"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status)) return "success";
            Double amount = r.d("total_amount");
            if (amount != null && Math.abs(amount - o.pay) > 0.005) throw new ApiError("金额不符");
            if (o.status == 0) { o.payType = o.payType == 0 ? 2 : o.payType; st.setOrderStatus(o, 3, "alipay notify"); }
            return "success";
        });

        s.route("POST /api-shopping-pay/usercoupon/findList", "U2", r -> {
            Integer use = r.iOrNull("useStatus"), valid = r.iOrNull("valid");
            List<UserCoupon> mine = new ArrayList<>();
            for (UserCoupon uc : st.userCoupons) {
                if (uc.userId != r.user.id) continue;
                int v = uc.useStatus == 0 && st.expired(uc) ? 1 : 0;
                if ((use == null || uc.useStatus == use) && (valid == null || v == valid)) mine.add(0, uc);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (UserCoupon uc : page(mine, r)) out.add(st.couponResp(uc, null));
            return out;
        });

        s.route("POST /api-shopping-pay/exchange/coupon/convert", "U1", r -> {
            String code = r.s("exchangeCode") == null ? "" : r.s("exchangeCode").trim().toUpperCase();
            if (code.isEmpty()) throw new ApiError("请输入兑换码");
            JsonObject hit = null;
            for (JsonObject e : objs(st.seed, "exchangeCodes")) if (S(e, "code").equalsIgnoreCase(code)) hit = e;
            if (hit == null) throw new ApiError("兑换码不存在");
            if (!st.usedCodes.add(code)) throw new ApiError("兑换码已被使用");
            UserCoupon uc = st.grantCoupon(r.user, I(hit, "couponId"), "兑换码");
            st.log.accept("exchange code " + code + " -> user coupon " + uc.id + " for user " + r.user.id);
            return "兑换成功";
        });
    }

    static Order order(Store st, User u, String orderNum) {
        st.sweepOrders();
        if (orderNum == null || orderNum.isBlank()) throw new ApiError("缺少订单编号");
        for (Order o : st.orders) if (o.orderNum.equals(orderNum.trim()) && o.userId == u.id) return o;
        throw new ApiError("订单不存在");
    }
}
