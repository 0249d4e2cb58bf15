/*
 * Stand-in for the payment SDK's server endpoints: orders ("payments/create"), promotion codes
 * ("promotioncode/active") and the payment events ("statistics/report"), kept in memory.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PaymentEndpoints {

    public static final String VALID_CODE = "MORTAR88";
    public static final String USED_CODE = "USEDCODE";
    public static final String EXPIRED_CODE = "OLDCODE1";
    public static final String CODE_PRODUCT = "gem_60";
    /** The merchant's WeChat partner id. */
    public static final String WECHAT_PARTNER = "test_partner_id";

    /** Orders by id: the request's fields. */
    public final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    /** Code -> product identifier, or "used" / "expired". */
    public final Map<String, String> codes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The reported events, oldest first. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static PaymentEndpoints install(StandInServer server) {
        final PaymentEndpoints state = new PaymentEndpoints();
        state.codes.put(VALID_CODE, CODE_PRODUCT);
        state.codes.put(USED_CODE, "used");
        state.codes.put(EXPIRED_CODE, "expired");
        server.route("payments/create", state::createOrder);
        server.route("promotioncode/active", state::activateCode);
        server.route("statistics/report", request -> {
            state.events.add(request.param("event"));
            return StandInServer.Answer.ok("{}");
        });
        return state;
    }

    private StandInServer.Answer createOrder(StandInServer.Request request) {
        String product = request.param("product_id") != null ? request.param("product_id") : request.param("identifier");
        float price;
        try {
            price = Float.parseFloat(request.param("price"));
        } catch (RuntimeException e) {
            price = 0;
        }
        if (product == null || price <= 0) {
            return StandInServer.Answer.error(400, 1001, "order needs a product and a price");
        }
        String id;
        synchronized (orders) {
            id = String.valueOf(100001 + orders.size());
            orders.put(id, request.params);
        }
        // the pay string of a UPMP payment, and for a WeChat order (it names its app) the pre-order
        String answer = "{\"id\":\"" + id + "\",\"product_id\":\"" + product + "\",\"price\":" + price
                + ",\"payment_params\":\"order=" + id + "&amount=" + Math.round(price * 100) + "\"";
        String appId = request.param("appid");
        if (appId != null) {
            String nonce = Long.toHexString(System.nanoTime());
            long time = System.currentTimeMillis() / 1000;
            String signed = appId + WECHAT_PARTNER + "wx" + id + nonce + time;
            answer += ",\"appid\":\"" + appId + "\",\"partnerid\":\"" + WECHAT_PARTNER + "\",\"prepayid\":\"wx" + id
                    + "\",\"noncestr\":\"" + nonce + "\",\"timestamp\":\"" + time
                    + "\",\"packagevalue\":\"Sign=WXPay\",\"sign\":\"" + Integer.toHexString(signed.hashCode()) + "\"";
        }
        return StandInServer.Answer.ok(answer + "}");
    }

    private StandInServer.Answer activateCode(StandInServer.Request request) {
        String code = request.param("code");
        String state = code == null ? null : codes.get(code);
        if (state == null) {
            return StandInServer.Answer.error(400, 3001, "no such code");
        } else if (state.equals("used")) {
            return StandInServer.Answer.error(400, 3005, "code used");
        } else if (state.equals("expired")) {
            return StandInServer.Answer.error(400, 3003, "code expired");
        }
        codes.put(code, "used");
        return StandInServer.Answer.ok("{\"promotion_type\":2,\"product\":{\"identifier\":\"" + state + "\"}}");
    }
}
