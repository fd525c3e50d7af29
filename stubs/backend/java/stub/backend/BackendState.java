// Stand-in for the app's backend server (which can't be had): its state and the answers to its calls,
// kept in memory. Seed data (sizes, province tree, express companies, share/merchant info) is read from
// stubs/backend/data. Every reply is the envelope {"status":0,"message":"...","data":...}.
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import javax.imageio.ImageIO;

class BackendState {
    /** A refused call: answered with status 1 and this message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** An uploaded multipart file. */
    static class Part {
        final String fileName;
        final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static final int PAGE = 10;
    final String base;
    final Map<String, byte[]> files = new HashMap<>();
    final List<String> smsLog = new ArrayList<>();
    final List<String> visits = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final List<JSONObject> addresses = new ArrayList<>();
    private final List<JSONObject> photos = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    final Map<String, String> refusals = new HashMap<>();
    private final Map<String, List<JSONObject>> previews = new HashMap<>();
    private final Map<Integer, String[]> areas = new HashMap<>();
    private final JSONArray sizes;
    private final JSONArray provinces;
    private final JSONArray express;
    private final JSONObject info;
    private final Random random = new Random();
    private int seq;

    BackendState(File dataDir, String base) throws IOException {
        this.base = base;
        sizes = JSON.parseArray(read(dataDir, "sizes.json"));
        provinces = JSON.parseArray(read(dataDir, "provinces.json"));
        express = JSON.parseArray(read(dataDir, "express.json"));
        info = JSON.parseObject(read(dataDir, "info.json"));
        for (Object p : provinces) {
            for (Object c : ((JSONObject) p).getJSONArray("nodes")) {
                for (Object d : ((JSONObject) c).getJSONArray("nodes")) {
                    areas.put(((JSONObject) d).getIntValue("id"), new String[]{((JSONObject) p).getString("name"),
                            ((JSONObject) c).getString("name"), ((JSONObject) d).getString("name")});
                }
            }
        }
        info.getJSONObject("share").put("url", base + "share");
        seedFeedbackReply(info.getString("feedbackWelcome"));
    }

    private static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Answers one API call; null for an unknown path. */
    JSONObject call(String path, Map<String, String> p, Map<String, Part> parts, String token) {
        String refusal = refusals.remove(path);
        if (refusal != null) {
            return obj("status", 1, "message", refusal);
        }
        try {
            switch (path) {
                case "api/visit":
                    visits.add(p.get("event"));
                    return done("ok");
                case "api/address/list":
                    return ok(obj("data", addresses));
                case "api/address/provinces":
                    return ok(provinces);
                case "api/address/add":
                    addresses.add(fillAddress(obj("id", ++seq), p));
                    return done("添加成功");
                case "api/address/update":
                    fillAddress(find(addresses, num(p, "id"), "地址不存在"), p);
                    return done("修改成功");
                case "api/address/delete":
                    addresses.remove(find(addresses, num(p, "id"), "地址不存在"));
                    return done("删除成功");
                case "api/album/list":
                    return ok(page(newestFirst(photos), num(p, "page")));
                case "api/album/delete":
                    photos.remove(find(photos, num(p, "photoId"), "照片不存在"));
                    return done("删除成功");
                case "api/server/message":
                    return ok(obj("msg", info.getString("serverMessage")));
                case "api/share/app":
                    return ok(info.getJSONObject("share"));
                case "api/order/list":
                    for (JSONObject o : orders) {
                        expire(o);
                    }
                    return ok(page(newestFirst(orders), num(p, "page")));
                case "api/order/detail":
                case "api/pay/result":
                    return ok(order(p.get("orderId"), p.get("orderNumber")));
                case "api/pay/order":
                    return ok(order(null, p.get("outTradeNo")));
                case "api/order/confirmReceive": {
                    JSONObject o = order(null, p.get("orderNumber"));
                    if (o.getIntValue("status") != 22) {
                        throw new Refused("订单当前状态不能确认收货");
                    }
                    o.put("status", 24);
                    return done("已确认收货");
                }
                case "api/pay/prepay":
                    return ok(prepay(order(p.get("orderNumber"), p.get("orderNumber")), p.get("payType")));
                case "api/size/search": {
                    String key = p.get("keyWords") == null ? "" : p.get("keyWords").trim();
                    List<JSONObject> found = new ArrayList<>();
                    for (Object s : sizes) {
                        JSONObject size = (JSONObject) s;
                        if (size.getString("name").contains(key) || size.getString("instruction").contains(key)) {
                            found.add(size);
                        }
                    }
                    return ok(page(found, num(p, "page")));
                }
                case "api/size/confirm":
                    return ok(confirmSize(find(sizes, num(p, "specId"), "尺寸不存在"), parts.get("photo"), token));
                case "api/preview/list": {
                    String t = empty(p.get("token")) ? token : p.get("token");
                    if (t != null && t.startsWith(base + "files/") && files.containsKey(t.substring(base.length() + 6))) {
                        // an uploaded shot (CameraActivity): its preview list for size dataType
                        find(sizes, num(p, "dataType"), "尺寸不存在");
                        return ok(obj("photoList", new ArrayList<>(Collections.singletonList(obj("id", ++seq, "image", t)))));
                    }
                    return ok(preview(t, p.get("dataType")));
                }
                case "api/express/list":
                    return ok(obj("data", express));
                case "api/print/price":
                    if (num(p, "couponId") != 0) {
                        throw new Refused("优惠券不可用");
                    }
                    return ok(price(1, num(p, "photoBookTypeId") == 0 ? null : find(express, num(p, "photoBookTypeId"), "快递不存在")));
                case "api/print/submit":
                    return ok(submitPrint(p));
                case "api/login/sendCode":
                    sendCode(p.get("phone"));
                    return ok("验证码已发送", null);
                case "api/login":
                    return ok(login(p.get("phone"), p.get("code")));
                case "api/feedback/list":
                    return ok(feedbackPage(num(p, "pageSize"), num(p, "offset")));
                case "api/feedback/submit":
                    submitFeedback(p.get("content"), p.get("images"), tokens.get(token));
                    return ok("提交成功", null);
                case "api/upload": {
                    Part file = parts.isEmpty() ? null : parts.values().iterator().next();
                    if (file == null) {
                        throw new Refused("请选择图片");
                    }
                    return ok(store(file.fileName, file.bytes));
                }
                default:
                    return null;
            }
        } catch (Refused e) {
            return obj("status", 1, "message", e.getMessage());
        }
    }

    private static JSONObject ok(Object data) {
        return ok("成功", data);
    }

    private static JSONObject ok(String message, Object data) {
        return obj("status", 0, "message", message, "data", data);
    }

    /** A write that answers a ResultBean {msg}. */
    private static JSONObject done(String msg) {
        return ok(msg, obj("msg", msg));
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject find(List<?> list, int id, String missing) {
        for (Object o : list) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        throw new Refused(missing);
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        List<JSONObject> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** Page from 1; nextCursor is the next page, 0 when there is none. */
    private static JSONObject page(List<JSONObject> all, int page) {
        page = Math.max(page, 1);
        int from = Math.min((page - 1) * PAGE, all.size());
        int to = Math.min(from + PAGE, all.size());
        return obj("data", new ArrayList<>(all.subList(from, to)), "nextCursor", to < all.size() ? page + 1 : 0);
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private JSONObject fillAddress(JSONObject a, Map<String, String> p) {
        String[] area = areas.get(num(p, "areaId"));
        if (empty(p.get("consignee"))) {
            throw new Refused("请填写收货人姓名");
        }
        if (empty(p.get("tel"))) {
            throw new Refused("请填写手机号码");
        }
        if (empty(p.get("address"))) {
            throw new Refused("请填写详细地址");
        }
        if (area == null) {
            throw new Refused("请选择所在地区");
        }
        a.put("areaId", num(p, "areaId"));
        a.put("recipientsName", p.get("consignee").trim());
        a.put("recipientsMobile", p.get("tel").trim());
        a.put("province", area[0]);
        a.put("city", area[1]);
        a.put("district", area[2]);
        a.put("detailedAddress", p.get("address").trim());
        return a;
    }

    String store(String fileName, byte[] bytes) {
        String ext = fileName != null && fileName.lastIndexOf('.') >= 0
                ? fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
        String name = "f" + (++seq) + ext;
        files.put(name, bytes);
        return base + "files/" + name;
    }

    /** A solid PNG of w x h pixels (seeded photos). */
    private String solidPng(int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(random.nextInt(0xFFFFFF)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return store("photo.png", out.toByteArray());
    }

    /** Stores the photo and answers the preview list of it for that size. */
    private JSONObject confirmSize(JSONObject size, Part photo, String token) {
        if (photo == null || photo.bytes.length == 0) {
            throw new Refused("请上传照片");
        }
        JSONObject list = obj("photoList", new ArrayList<>(Collections.singletonList(obj("id", ++seq, "image", store(photo.fileName, photo.bytes)))));
        List<JSONObject> mine = previews.get(String.valueOf(token));
        if (mine == null) {
            previews.put(String.valueOf(token), mine = new ArrayList<>());
        }
        mine.add(obj("specId", size.getString("id"), "list", list));
        return list;
    }

    /** The latest preview list made with that token, of size id dataType (any size when empty). */
    private JSONObject preview(String token, String dataType) {
        for (JSONObject one : newestFirst(previews.getOrDefault(String.valueOf(token), Collections.<JSONObject>emptyList()))) {
            if (empty(dataType) || one.getString("specId").equals(dataType.trim())) {
                return one.getJSONObject("list");
            }
        }
        throw new Refused("没有可用的预览照片");
    }

    private JSONObject expire(JSONObject o) {
        if (o.getIntValue("status") == 10 && System.currentTimeMillis() > o.getLongValue("expireUtc")) {
            o.put("status", 0);
        }
        return o;
    }

    /** The order by id or by number. */
    JSONObject order(String id, String number) {
        for (JSONObject o : orders) {
            if (o.getString("orderNumber").equals(number) || o.getString("id").equals(id)) {
                return expire(o);
            }
        }
        throw new Refused("订单不存在");
    }

    private JSONObject newOrder(int type, String amount, JSONObject photo, JSONObject spec) {
        long now = System.currentTimeMillis();
        int id = ++seq;
        JSONObject o = obj("id", id, "orderNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", id),
                "status", 10, "type", type, "amount", amount, "createTime", time(now),
                "expireUtc", now + info.getIntValue("orderExpireMinutes") * 60000L, "photo", photo, "spec", spec);
        orders.add(o);
        return o;
    }

    private JSONObject price(int number, JSONObject company) {
        JSONObject pp = info.getJSONObject("printPrice");
        BigDecimal first = new BigDecimal(pp.getString("first"));
        BigDecimal more = new BigDecimal(pp.getString("more"));
        BigDecimal ex = company == null ? BigDecimal.ZERO : new BigDecimal(company.getString("price"));
        BigDecimal total = first.add(more.multiply(BigDecimal.valueOf(number - 1))).add(ex);
        return obj("totalAmount", total.setScale(2).toPlainString(), "firstPrintAmount", first.setScale(2).toPlainString(),
                "printAmount", more.setScale(2).toPlainString(), "expressPrice", ex.setScale(2).toPlainString());
    }

    /** A print order (type 2, unpaid) of the photo at photoUrl, to an address, with an express company. */
    private JSONObject submitPrint(Map<String, String> p) {
        JSONObject address = find(addresses, num(p, "addressId"), "请添加收货信息");
        JSONObject company = find(express, num(p, "expressTypeId"), "请选择快递");
        int number = num(p, "number");
        if (number < 1) {
            throw new Refused("打印数量不正确");
        }
        if (empty(p.get("photoUrl"))) {
            throw new Refused("请选择照片");
        }
        return printOrder(p.get("photoUrl"), address, company, number);
    }

    private JSONObject printOrder(String url, JSONObject address, JSONObject company, int number) {
        JSONObject photo = obj("id", 0, "image", url, "printImage", url, "includeCount", 1);
        JSONObject spec = obj("name", "照片冲印", "instruction", "6寸相纸");
        List<JSONObject> known = new ArrayList<>(photos);
        for (JSONObject o : orders) {// an ordered photo keeps its order's spec
            known.add(obj("specName", o.getJSONObject("spec").get("name")).fluentPutAll(o.getJSONObject("photo")));
        }
        for (JSONObject a : known) {
            if (url.equals(a.getString("image"))) {
                photo = obj("id", a.get("id"), "image", url, "printImage", url, "includeCount", a.get("includeCount"));
                spec = obj("name", a.getString("specName"), "instruction", "6寸相纸，每版" + a.get("includeCount") + "张");
            }
        }
        JSONObject price = price(number, company);
        JSONObject o = newOrder(2, price.getString("totalAmount"), photo, spec);
        o.putAll(price);
        o.remove("totalAmount");
        o.put("printCount", number);
        o.put("expressCompany", company.getString("name"));
        o.put("expressNumber", "");
        o.put("recipientsName", address.get("recipientsName"));
        o.put("recipientsMobile", address.get("recipientsMobile"));
        o.put("province", address.get("province"));
        o.put("city", address.get("city"));
        o.put("district", address.get("district"));
        o.put("detailedAddress", address.get("detailedAddress"));
        return o;
    }

    private JSONObject prepay(JSONObject o, String payType) {
        int status = o.getIntValue("status");
        if (status == 0) {
            throw new Refused("订单已关闭");
        }
        if (status == 30) {
            throw new Refused("订单已退款");
        }
        if (status != 10) {
            throw new Refused("订单已支付");
        }
        JSONObject m = info.getJSONObject("merchant");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if ("1".equals(payType)) {
            TreeMap<String, String> w = new TreeMap<>();
            w.put("appid", m.getString("wechatAppId"));
            w.put("partnerid", m.getString("wechatPartnerId"));
            w.put("prepayid", "wx" + o.getString("orderNumber") + (++seq));
            w.put("package", "Sign=WXPay");
            w.put("noncestr", Long.toHexString(random.nextLong()));
            w.put("timestamp", timestamp);
            w.put("sign", sign(w, m.getString("signKey")));
            return obj("weixinParameter", new JSONObject(new LinkedHashMap<String, Object>(w)));
        }
        if ("2".equals(payType)) {
            TreeMap<String, String> a = new TreeMap<>();
            a.put("app_id", m.getString("alipayAppId"));
            a.put("biz_content", JSON.toJSONString(obj("out_trade_no", o.getString("orderNumber"),
                    "total_amount", o.getString("amount"), "subject", o.getJSONObject("spec").getString("name"))));
            a.put("charset", "utf-8");
            a.put("method", "alipay.trade.app.pay");
            a.put("sign_type", "MD5");
            a.put("timestamp", time(System.currentTimeMillis()));
            a.put("version", "1.0");
            a.put("sign", sign(a, m.getString("signKey")));
            StringBuilder s = new StringBuilder();
            try {
                for (Map.Entry<String, String> e : a.entrySet()) {
                    s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return obj("alipayParameter", s.toString());
        }
        throw new Refused("不支持的支付方式");
    }

    private static String sign(TreeMap<String, String> params, String key) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.append("key=").append(key).toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refused("请输入正确的手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        String line = "SMS to " + phone + ": " + code;
        System.out.println(line);
        smsLog.add(line);
    }

    private JSONObject login(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            throw new Refused("验证码错误");
        }
        codes.remove(phone);
        JSONObject user = users.get(phone);
        if (user == null) {
            users.put(phone, user = obj("id", users.size() + 1, "nickname", "用户" + phone.substring(phone.length() - 4), "avatar", ""));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return obj("token", token, "user", user);
    }

    /** Page pageNo (1 = newest) of pageSize items, oldest first within the page. */
    private JSONObject feedbackPage(int pageSize, int pageNo) {
        pageSize = pageSize > 0 ? pageSize : 50;
        pageNo = Math.max(pageNo, 1);
        List<JSONObject> newest = newestFirst(feedback);
        int from = Math.min((pageNo - 1) * pageSize, newest.size());
        int to = Math.min(from + pageSize, newest.size());
        List<JSONObject> page = newestFirst(newest.subList(from, to));
        return obj("data", page, "nextCursor", to < newest.size() ? pageNo + 1 : 0, "pageNo", pageNo);
    }

    private void submitFeedback(String content, String images, JSONObject user) {
        if (empty(content) && empty(images)) {
            throw new Refused("请输入反馈内容");
        }
        String avatar = user == null ? "" : user.getString("avatar");
        if (!empty(content)) {
            feedback.add(obj("msgType", "text", "content", content, "images", "", "createTimeMs", System.currentTimeMillis(), "avatar", avatar, "feedbackType", "feed"));
        }
        if (!empty(images)) {
            feedback.add(obj("msgType", "image", "content", "", "images", images, "createTimeMs", System.currentTimeMillis(), "avatar", avatar, "feedbackType", "feed"));
        }
    }

    // ---- stand-in-only seeding (called by tests and runs, never through the app) ----

    void seedFeedbackReply(String content) {
        feedback.add(obj("msgType", "text", "content", content, "images", "", "createTimeMs", System.currentTimeMillis(), "avatar", "", "feedbackType", "response"));
    }

    int seedPhoto(String specName, int includeCount, byte[] image) {
        String url = image == null ? solidPng(295, 413) : store("photo.jpg", image);
        int id = ++seq;
        photos.add(obj("id", id, "image", url, "specName", specName, "includeCount", includeCount));
        return id;
    }

    String seedOrder(int type, int status) {
        JSONObject size = sizes.getJSONObject(0);
        String url = solidPng(size.getIntValue("width"), size.getIntValue("height"));
        JSONObject o;
        if (type == 2) {
            Integer areaId = areas.keySet().iterator().next();
            String[] area = areas.get(areaId);
            JSONObject address = addresses.isEmpty() ? obj("recipientsName", "张三", "recipientsMobile", "13800000000",
                    "province", area[0], "city", area[1], "district", area[2], "detailedAddress", "测试路1号") : addresses.get(0);
            o = printOrder(url, address, express.getJSONObject(0), 1);
        } else {
            o = newOrder(1, size.getString("price"), obj("id", ++seq, "image", url, "printImage", url, "includeCount", size.get("includeCount")),
                    obj("name", size.getString("name"), "instruction", size.getString("instruction")));
        }
        long now = System.currentTimeMillis();
        if (status != 10 && status != 0) {
            o.put("payTime", time(now));
        }
        if (type == 2 && (status == 22 || status == 24)) {
            o.put("expressNumber", "SF" + (1000000000L + random.nextInt(1000000000)));
        }
        if (status == 30) {
            o.put("refundAmount", o.getString("amount"));
            o.put("refundTime", time(now));
        }
        o.put("status", status);
        return o.getString("orderNumber");
    }

    boolean markPaid(String orderNumber) {
        JSONObject o = order(null, orderNumber);
        if (o.getIntValue("status") != 10) {
            return false;
        }
        o.put("status", 20);
        o.put("payTime", time(System.currentTimeMillis()));
        return true;
    }
}
