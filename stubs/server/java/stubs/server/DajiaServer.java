/*
 * Stand-in for the app's server, which can't be had: a small HTTP server (JDK com.sun.net.httpserver
 * and Gson) that answers the app's `v1/<command>` requests with {retCode, retInfo, retData}. Its
 * state lives in memory, seeded from stubs/server/data.json (videos, experts, banners, keywords,
 * VIP fees, messages, comments). It also serves placeholder images (/img/<name>.png), uploaded
 * avatars (/upload/<name>.jpg) and the video and expert pages (/page/...). No SMS gateway exists
 * here, so each code is printed to stdout.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 应用服务端的替身。命令在 {@link #command} 中处理，全部状态由对象锁保护。
 */
public class DajiaServer implements HttpHandler {

    private static final int PAGE_SIZE = 10;
    private static final long CODE_TTL = 10 * 60 * 1000L;
    /** 需要登录（已知 accessToken）的命令 */
    private static final Set<String> NEED_LOGIN = new HashSet<String>(Arrays.asList(
            "getUserInfo", "modifyUserInfo", "uploadIcon", "logout", "favoriteVideoList", "viewVideoList",
            "deleteFavoriteVideo", "deleteViewVideo", "deleteNews", "newsList", "noViewCount", "pushNewList",
            "upAndFavoriteState", "upAndFavoriteAction", "addComment", "payVipFee", "modifyPassword",
            "sendMobileCode", "submitMobileCode"));

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final Map<String, JsonObject> videos = new LinkedHashMap<String, JsonObject>(); // 新的在前
    private final Map<String, JsonObject> experts = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> banners = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> fees = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> messages = new LinkedHashMap<String, JsonObject>(); // 新的在前
    private final Map<String, List<JsonObject>> comments = new HashMap<String, List<JsonObject>>(); // 新的在前
    private final Map<String, User> users = new HashMap<String, User>();   // 按手机号
    private final Map<String, User> tokens = new HashMap<String, User>();  // 按 accessToken
    private final Map<String, String[]> codes = new HashMap<String, String[]>(); // 用途+手机号 -> {验证码, 过期时刻}
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int commentSeq;

    /** 注册用户，及其资料、收藏、浏览、点赞与消息状态 */
    private static class User {
        String mobile, password, accessToken, signToken, realName, icon, company, email, address;
        int gender;
        final List<String> favorites = new ArrayList<String>(), views = new ArrayList<String>();
        final Set<String> likes = new HashSet<String>(), read = new HashSet<String>(),
                deleted = new HashSet<String>(), pushed = new HashSet<String>();
    }

    /** 逻辑错误，应答 retCode "1" 和这条 retInfo */
    private static class Fail extends RuntimeException {
        Fail(String info) {
            super(info);
        }
    }

    private DajiaServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort() + "/";
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        load();
        http.createContext("/", this);
        http.setExecutor(pool);
        http.start();
    }

    /** 在 localhost:port 上启动（0 = 任一空闲端口） */
    public static DajiaServer start(int port) {
        try {
            return new DajiaServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 服务地址，如 http://localhost:18080/ */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** 最近一次“发送”到该手机号的验证码 */
    public synchronized String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    public static void main(String[] args) {
        start(18080);
        System.out.println("Dajia server on http://localhost:18080/");
    }

    /** 读入种子数据，图片名换成本服务器的地址 */
    private void load() {
        List<JsonObject> list = objects(seed.getAsJsonArray("videos"));
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString());
            }
        });
        for (JsonObject v : list) {
            v.addProperty("image", img(v));
            videos.put(v.get("id").getAsString(), v);
        }
        for (JsonObject e : objects(seed.getAsJsonArray("experts"))) {
            e.addProperty("icon", img(e));
            experts.put(e.get("id").getAsString(), e);
        }
        for (JsonObject b : objects(seed.getAsJsonArray("banners"))) {
            b.addProperty("image", img(b));
            banners.put(b.get("id").getAsString(), b);
        }
        for (JsonObject f : objects(seed.getAsJsonArray("vipFees"))) fees.put(f.get("id").getAsString(), f);
        List<JsonObject> msgs = objects(seed.getAsJsonArray("messages"));
        Collections.reverse(msgs);
        for (JsonObject m : msgs) messages.put(m.get("id").getAsString(), m);
        for (JsonObject c : objects(seed.getAsJsonArray("comments"))) {
            c.addProperty("id", "c" + (++commentSeq));
            c.addProperty("icon", base + "img/" + c.get("icon").getAsString() + ".png");
            commentsOf(c.remove("videoId").getAsString()).add(0, c);
        }
        JsonObject advert = seed.getAsJsonObject("advert");
        advert.addProperty("image", img(advert));
        for (JsonObject l : objects(seed.getAsJsonArray("friendlyLink")))
            l.addProperty("link", base + l.get("link").getAsString());
    }

    private String img(JsonObject o) {
        String key = o.has("image") ? "image" : "icon";
        return base + "img/" + o.get(key).getAsString() + ".png";
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.\\w+$", "");
            if (path.startsWith("/v1/")) {
                JsonObject reply;
                synchronized (this) {
                    reply = command(path.substring(4), body, ex.getRequestHeaders());
                }
                send(ex, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, "image/png", png(name));
            } else if (path.startsWith("/upload/") && uploaded(name) != null) {
                send(ex, "image/jpeg", uploaded(name));
            } else if (path.startsWith("/page/") && page(path.substring(6)) != null) {
                send(ex, "text/html;charset=UTF-8", page(path.substring(6)).getBytes(StandardCharsets.UTF_8));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized byte[] uploaded(String name) {
        return uploads.get(name);
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- commands

    /** 处理一条命令；请求体总按 JSON 文本读（uploadIcon 除外） */
    private JsonObject command(String cmd, byte[] body, Headers headers) {
        User user = tokens.get(headers.getFirst("accessToken"));
        if (NEED_LOGIN.contains(cmd) && user == null) return reply("2", "请先登录", null);
        try {
            if (cmd.equals("uploadIcon")) return uploadIcon(user, body);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonObject b = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            return command(cmd, b, user, headers.getFirst("deviceId"));
        } catch (Fail f) {
            return reply("1", f.getMessage(), null);
        } catch (RuntimeException e) {
            System.err.println("v1/" + cmd + ": " + e);
            return reply("1", "参数错误", null);
        }
    }

    private JsonObject command(String cmd, JsonObject b, User user, String deviceId) {
        switch (cmd) {
            // ---- 账号
            case "first":
                return ok("", null);
            case "sendRegisterCode":
                if (users.containsKey(mobile(b))) throw new Fail("该手机号已注册");
                return sendCode("reg", mobile(b));
            case "sendForgetCode":
                if (!users.containsKey(mobile(b))) throw new Fail("该手机号未注册");
                return sendCode("forget", mobile(b));
            case "sendMobileCode":
                if (users.containsKey(mobile(b))) throw new Fail("该手机号已注册");
                return sendCode("mobile", mobile(b));
            case "submitRegisterCode": {
                JsonObject t = decrypt(str(b, "codeToken"), deviceId);
                String mobile = mobile(t);
                if (users.containsKey(mobile)) throw new Fail("该手机号已注册");
                checkCode("reg", mobile, str(t, "code"));
                User u = new User();
                u.mobile = mobile;
                u.password = md5(str(t, "password"));
                users.put(mobile, u);
                return ok("注册成功", newTokens(u));
            }
            case "submitForgetCode": {
                JsonObject t = decrypt(str(b, "codeToken"), deviceId);
                User u = users.get(mobile(t));
                if (u == null) throw new Fail("该手机号未注册");
                checkCode("forget", u.mobile, str(t, "code"));
                u.password = md5(str(t, "password"));
                return ok("密码重置成功", newTokens(u));
            }
            case "login": {
                JsonObject t = decrypt(str(b, "loginToken"), deviceId);
                User u = users.get(str(t, "mobile"));
                if (u == null) throw new Fail("该手机号未注册");
                if (!u.password.equals(md5(str(t, "password")))) throw new Fail("密码错误");
                return ok("登录成功", newTokens(u));
            }
            case "modifyPassword": {
                JsonObject t = decrypt(str(b, "passwordToken"), deviceId);
                if (!user.password.equals(md5(str(t, "oldPassword")))) throw new Fail("密码错误");
                user.password = md5(str(t, "newPassword"));
                return ok("密码修改成功", tokensOf(user));
            }
            case "submitMobileCode": {
                String mobile = mobile(b);
                if (users.containsKey(mobile)) throw new Fail("该手机号已注册");
                checkCode("mobile", mobile, str(b, "code"));
                users.remove(user.mobile);
                user.mobile = mobile;
                users.put(mobile, user);
                return ok("手机号绑定成功", newTokens(user));
            }
            case "logout":
                tokens.remove(user.accessToken);
                user.accessToken = user.signToken = null;
                return ok("退出成功", null);
            case "getUserInfo": {
                // 未填的资料为 null：我的资料页把空输入当 null 与之比较（无修改时不提交）
                JsonObject o = new JsonObject();
                o.addProperty("realName", user.realName);
                o.addProperty("isVip", 0);
                o.addProperty("vipDate", "");
                o.addProperty("icon", user.icon);
                o.addProperty("gender", user.gender);
                o.addProperty("company", user.company);
                o.addProperty("email", user.email);
                o.addProperty("address", user.address);
                return ok("", o);
            }
            case "modifyUserInfo":
                // 应用每次提交整个 UserInfo，缺少的字段即为清空；头像只由 uploadIcon 改
                user.realName = str(b, "realName");
                user.gender = num(b, "gender");
                user.company = str(b, "company");
                user.email = str(b, "email");
                user.address = str(b, "address");
                return ok("修改成功", null);

            // ---- 首页与视频
            case "homepage": {
                JsonObject o = new JsonObject();
                JsonArray bl = new JsonArray();
                for (JsonObject bn : banners.values()) bl.add(pick(bn, "id", "title", "type", "image"));
                o.add("bannerList", bl);
                o.add("stickyVideoList", videoArray(ids(seed.getAsJsonArray("sticky"))));
                o.add("videoList", videoArray(page(new ArrayList<String>(videos.keySet()), 1)));
                return ok("", o);
            }
            case "recommend": {
                // 换一批：随机 10 个
                List<String> all = new ArrayList<String>(videos.keySet());
                Collections.shuffle(all, random);
                return ok("", wrap("videoList", videoArray(all.subList(0, Math.min(PAGE_SIZE, all.size())))));
            }
            case "keywordList": {
                JsonArray a = new JsonArray();
                for (String k : ids(seed.getAsJsonArray("keywords"))) a.add(wrap("keyword", k));
                return ok("", wrap("keywordList", a));
            }
            case "videoList": {
                int att = num(b, "attentionType"), year = num(b, "year"), watch = num(b, "watchType");
                String kw = str(b, "keyword") == null ? "" : str(b, "keyword").trim().toLowerCase();
                List<String> found = new ArrayList<String>();
                for (JsonObject v : videos.values()) {
                    if ((att == 0 || att == v.get("attentionType").getAsInt())
                            && (year == 0 || v.get("createTime").getAsString().startsWith(year + "-"))
                            && (watch == 0 || watch == v.get("watchType").getAsInt())
                            && v.get("title").getAsString().toLowerCase().contains(kw))
                        found.add(v.get("id").getAsString());
                }
                return ok("", wrap("videoList", videoArray(page(found, curPage(b)))));
            }
            case "video":
                return ok("", wrap("video", videoJson(video(str(b, "id")), true)));
            case "viewVideo": {
                JsonObject v = video(str(b, "id"));
                // 会员视频只给会员期未过的会员播放；替身中无人是会员（支付未重建，getUserInfo 答 isVip 0）
                if (v.get("watchType").getAsInt() == 2) {
                    if (user == null) return reply("2", "请先登录", null);
                    throw new Fail("会员视频，请先开通会员");
                }
                bump(v, "viewCount", 1);
                if (user != null) {
                    user.views.remove(id(v));
                    user.views.add(0, id(v));
                }
                return ok("", wrap("videoUrl", base + "media/" + id(v) + ".mp4"));
            }
            case "expert": {
                JsonObject e = experts.get(str(b, "id"));
                if (e == null) throw new Fail("暂无专家介绍");
                JsonObject o = pick(e, "id", "icon", "name", "section", "honor");
                o.addProperty("introductionLink", base + "page/expert/" + id(e));
                List<String> related = new ArrayList<String>();
                for (JsonObject v : videos.values()) if (id(e).equals(v.get("expertId").getAsString())) related.add(id(v));
                o.add("relatedVideoList", videoArray(related));
                return ok("", wrap("expert", o));
            }
            case "shareVideo": {
                JsonObject v = video(str(b, "id")), o = new JsonObject();
                o.addProperty("link", base + "page/video/" + id(v));
                o.add("title", v.get("title"));
                o.add("description", v.get("intro"));
                o.add("imageUrl", v.get("image"));
                return ok("", o);
            }
            case "commentList": {
                JsonArray a = new JsonArray();
                for (JsonObject c : page(commentsOf(id(video(str(b, "videoId")))), curPage(b))) a.add(c);
                return ok("", wrap("commentList", a));
            }
            case "addComment": {
                JsonObject v = video(str(b, "videoId"));
                String text = str(b, "commentText") == null ? "" : str(b, "commentText").trim();
                if (text.isEmpty()) throw new Fail("评论内容不能为空");
                JsonObject c = new JsonObject();
                c.addProperty("id", "c" + (++commentSeq));
                c.addProperty("userName", user.realName == null || user.realName.isEmpty()
                        ? user.mobile.substring(0, 3) + "****" + user.mobile.substring(7) : user.realName);
                c.addProperty("icon", nz(user.icon));
                c.addProperty("commentText", text);
                c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                commentsOf(id(v)).add(0, c);
                return ok("评论成功", null);
            }
            case "upAndFavoriteState": {
                String id = id(video(str(b, "id")));
                JsonObject o = new JsonObject();
                o.addProperty("isUp", user.likes.contains(id) ? 1 : 0);
                o.addProperty("isFavorite", user.favorites.contains(id) ? 1 : 0);
                return ok("", o);
            }
            case "upAndFavoriteAction": {
                JsonObject v = video(str(b, "id"));
                String id = id(v);
                switch (num(b, "action")) {
                    case 1:
                        if (user.likes.add(id)) bump(v, "upCount", 1);
                        return ok("点赞成功", null);
                    case 2:
                        if (user.likes.remove(id)) bump(v, "upCount", -1);
                        return ok("已取消点赞", null);
                    case 3:
                        if (!user.favorites.contains(id)) {
                            user.favorites.add(0, id);
                            bump(v, "favoriteCount", 1);
                        }
                        return ok("收藏成功", null);
                    case 4:
                        if (user.favorites.remove(id)) bump(v, "favoriteCount", -1);
                        return ok("已取消收藏", null);
                    default:
                        throw new Fail("参数错误");
                }
            }
            case "favoriteVideoList":
                return ok("", wrap("videoList", videoArray(page(user.favorites, curPage(b)))));
            case "viewVideoList":
                return ok("", wrap("videoList", videoArray(page(user.views, curPage(b)))));
            case "deleteFavoriteVideo":
                if (!user.favorites.remove(str(b, "id"))) throw new Fail("记录不存在");
                bump(video(str(b, "id")), "favoriteCount", -1);
                return ok("删除成功", null);
            case "deleteViewVideo":
                if (!user.views.remove(str(b, "id"))) throw new Fail("记录不存在");
                return ok("删除成功", null);

            // ---- 消息
            case "newsList": {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject m : messages.values()) if (!user.deleted.contains(id(m))) list.add(m);
                return ok("", news(user, page(list, curPage(b))));
            }
            case "pushNewList": {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject m : messages.values())
                    if (!user.deleted.contains(id(m)) && user.pushed.add(id(m))) list.add(m);
                return ok("", news(user, list));
            }
            case "noViewCount":
                return ok("", wrap("noViewCount", unread(user)));
            case "deleteNews":
                if (!messages.containsKey(str(b, "id")) || !user.deleted.add(str(b, "id"))) throw new Fail("记录不存在");
                return ok("删除成功", null);

            // ---- 网页
            case "bannerView": {
                JsonObject bn = banners.get(str(b, "id"));
                if (bn == null) throw new Fail("内容不存在");
                return content(bn.get("title").getAsString(), bn.has("content") ? bn.get("content").getAsString() : "");
            }
            case "news": {
                JsonObject m = messages.get(str(b, "id"));
                if (m == null) throw new Fail("内容不存在");
                if (user != null) user.read.add(id(m));
                return content(m.get("title").getAsString(), m.get("content").getAsString());
            }
            case "aboutUs":
                return content("关于我们", seed.get("about").getAsString());
            case "agreement":
                return content("用户协议", seed.get("agreement").getAsString());
            case "advert":
                return ok("", seed.getAsJsonObject("advert"));
            case "friendlyLink":
                return ok("", wrap("friendlyLink", seed.getAsJsonArray("friendlyLink")));

            // ---- 会员
            case "vipFeeList": {
                JsonArray a = new JsonArray();
                for (JsonObject f : fees.values()) a.add(f);
                return ok("", wrap("vipFeeList", a));
            }
            case "payVipFee":
                return payVipFee(b);
            default:
                throw new Fail("不支持的接口");
        }
    }

    /** 按会员套餐生成待支付订单：payType 1 支付宝订单串，其他为微信支付参数 */
    private JsonObject payVipFee(JsonObject b) {
        JsonObject fee = fees.get(str(b, "vipFeeId"));
        if (fee == null) throw new Fail("会员套餐不存在");
        String money = fee.get("saleMoney").getAsString();
        if (str(b, "payMoney") == null || Double.parseDouble(str(b, "payMoney")) != Double.parseDouble(money))
            throw new Fail("支付金额有误");
        JsonObject pay = seed.getAsJsonObject("pay"), o = new JsonObject();
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + hex(4);
        long now = System.currentTimeMillis();
        if (num(b, "payType") == 1) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", tradeNo);
            biz.addProperty("total_amount", money);
            biz.addProperty("subject", fee.get("name").getAsString());
            biz.addProperty("body", fee.get("name").getAsString() + "，至" + nz(str(b, "vipDate")));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            biz.addProperty("timeout_express", "30m");
            TreeMap<String, String> p = new TreeMap<String, String>();
            p.put("app_id", pay.get("alipayAppId").getAsString());
            p.put("biz_content", biz.toString());
            p.put("charset", "utf-8");
            p.put("method", "alipay.trade.app.pay");
            p.put("sign_type", "MD5");
            p.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
            p.put("version", "1.0");
            StringBuilder order = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) order.append(e.getKey()).append('=').append(enc(e.getValue())).append('&');
            o.addProperty("payType", 1);
            o.addProperty("payResult", order.append("sign=").append(md5(join(p) + "&key=" + pay.get("wxKey").getAsString())).toString());
        } else {
            TreeMap<String, String> p = new TreeMap<String, String>();
            p.put("appid", pay.get("wxAppId").getAsString());
            p.put("partnerid", pay.get("wxPartnerId").getAsString());
            p.put("prepayid", "wx" + tradeNo + hex(6));
            p.put("package", "Sign=WXPay");
            p.put("noncestr", hex(16));
            p.put("timestamp", String.valueOf(now / 1000));
            o.addProperty("payType", 2);
            o.addProperty("appId", p.get("appid"));
            o.addProperty("partnerId", p.get("partnerid"));
            o.addProperty("prepayId", p.get("prepayid"));
            o.addProperty("packageValue", p.get("package"));
            o.addProperty("nonceStr", p.get("noncestr"));
            o.addProperty("timeStamp", p.get("timestamp"));
            o.addProperty("sign", md5(join(p) + "&key=" + pay.get("wxKey").getAsString()).toUpperCase());
        }
        return ok("", o);
    }

    /** 头像上传：取 multipart 的文件部分（不是 multipart 时整个请求体即图片） */
    private JsonObject uploadIcon(User user, byte[] body) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        byte[] image = body;
        if (s.startsWith("--") && s.contains("\r\n")) {
            String boundary = s.substring(0, s.indexOf("\r\n"));
            int start = s.indexOf("\r\n\r\n") + 4, end = s.indexOf("\r\n" + boundary, start);
            image = start < 4 || end < 0 ? new byte[0] : Arrays.copyOfRange(body, start, end);
        }
        if (image.length == 0) throw new Fail("图片为空");
        String name = hex(8);
        uploads.put(name, image);
        user.icon = base + "upload/" + name + ".jpg";
        return ok("上传成功", wrap("icon", user.icon));
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject sendCode(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL)});
        lastCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return ok("验证码已发送", null);
    }

    private void checkCode(String purpose, String mobile, String code) {
        String[] c = codes.get(purpose + mobile);
        if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) throw new Fail("验证码错误");
        codes.remove(purpose + mobile);
    }

    /** 新的 access/sign token，替换该用户原有的 */
    private JsonObject newTokens(User u) {
        tokens.remove(u.accessToken);
        u.accessToken = hex(16);
        u.signToken = hex(16);
        tokens.put(u.accessToken, u);
        return tokensOf(u);
    }

    private static JsonObject tokensOf(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", u.accessToken);
        o.addProperty("signToken", u.signToken);
        return o;
    }

    /** AES/ECB/PKCS5Padding，密钥为 MD5(deviceId) 的 16 字节，密文 Base64 */
    private static JsonObject decrypt(String token, String deviceId) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(deviceId.getBytes(StandardCharsets.UTF_8)), "AES"));
            String json = new String(c.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            throw new Fail("请求数据无法解密");
        }
    }

    private static String join(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        return sb.toString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private JsonObject video(String id) {
        JsonObject v = videos.get(id);
        if (v == null) throw new Fail("视频不存在");
        return v;
    }

    /** 视频的应答形状；withRelated 时带相关视频 */
    private JsonObject videoJson(JsonObject v, boolean withRelated) {
        JsonObject o = pick(v, "id", "title", "image", "viewCount", "upCount", "favoriteCount", "expertId", "createTime");
        o.addProperty("detailLink", base + "page/video/" + id(v));
        if (withRelated) o.add("relatedVideoList", videoArray(ids(v.getAsJsonArray("related"))));
        return o;
    }

    private JsonArray videoArray(Collection<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) if (videos.containsKey(id)) a.add(videoJson(videos.get(id), false));
        return a;
    }

    private List<JsonObject> commentsOf(String videoId) {
        List<JsonObject> list = comments.get(videoId);
        if (list == null) comments.put(videoId, list = new ArrayList<JsonObject>());
        return list;
    }

    /** NewsEntity：newsList（isView 按该用户）与未读数 */
    private JsonObject news(User user, List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject m : list) {
            JsonObject o = pick(m, "id", "title", "createTime");
            o.addProperty("isView", user.read.contains(id(m)) ? "1" : "0");
            a.add(o);
        }
        JsonObject o = wrap("newsList", a);
        o.addProperty("noViewCount", unread(user));
        return o;
    }

    private int unread(User user) {
        int n = 0;
        for (String id : messages.keySet()) if (!user.read.contains(id) && !user.deleted.contains(id)) n++;
        return n;
    }

    /** WebViewActivity 用的 {"content": html} */
    private static JsonObject content(String title, String body) {
        return ok("", wrap("content", html(title, body)));
    }

    private static String html(String title, String body) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + t
                + "</title></head><body><h3>" + t + "</h3>" + body + "</body></html>";
    }

    /** /page/ 下的网页：video/<id>、expert/<id>、about、agreement */
    private synchronized String page(String name) {
        if (name.equals("about")) return html("关于我们", seed.get("about").getAsString());
        if (name.equals("agreement")) return html("用户协议", seed.get("agreement").getAsString());
        JsonObject v = name.startsWith("video/") ? videos.get(name.substring(6)) : null;
        if (v != null) {
            JsonObject e = experts.get(v.get("expertId").getAsString());
            return html(v.get("title").getAsString(), "<p>" + v.get("intro").getAsString() + "</p><p>发布时间："
                    + v.get("createTime").getAsString() + (e == null ? "" : "　主讲：" + e.get("name").getAsString()) + "</p>");
        }
        JsonObject e = name.startsWith("expert/") ? experts.get(name.substring(7)) : null;
        return e == null ? null : html(e.get("name").getAsString(), "<p>" + e.get("section").getAsString() + "　"
                + e.get("honor").getAsString() + "</p><p>" + e.get("intro").getAsString() + "</p>");
    }

    /** 单色正方形 PNG（48x48，RGB），颜色由名字得出 */
    static byte[] png(String name) throws IOException {
        int n = 48, h = name.hashCode(), row = 1 + 3 * n;
        byte[] raw = new byte[n * row];
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                int p = y * row + 1 + 3 * x;
                raw[p] = (byte) (90 + (h & 0x7f));
                raw[p + 1] = (byte) (90 + ((h >> 8) & 0x7f));
                raw[p + 2] = (byte) (90 + ((h >> 16) & 0x7f));
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw);
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- JSON

    private static JsonObject reply(String code, String info, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("retCode", code);
        r.addProperty("retInfo", info);
        if (data != null) r.add("retData", data);
        return r;
    }

    private static JsonObject ok(String info, JsonObject data) {
        return reply("0", info, data == null ? new JsonObject() : data);
    }

    private static JsonObject wrap(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, (String) value);
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.get(k));
        return o;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    private static List<String> ids(JsonArray a) {
        List<String> list = new ArrayList<String>();
        for (JsonElement e : a) list.add(e.getAsString());
        return list;
    }

    private static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    private static void bump(JsonObject o, String key, int d) {
        o.addProperty(key, Math.max(0, o.get(key).getAsInt() + d));
    }

    private static <T> List<T> page(List<T> all, int curPage) {
        int from = Math.min(all.size(), (curPage - 1) * PAGE_SIZE);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject b, String key) {
        String s = str(b, key);
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static int curPage(JsonObject b) {
        return Math.max(1, num(b, "curPage"));
    }

    private static String mobile(JsonObject b) {
        String m = str(b, "mobile");
        if (m == null || !m.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return m;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
