// Part of the backend stand-in (see BackendServer): /Api/LoginReg/* — login with tokens, SMS codes
// (made here and written to the log), registration, password reset and change, sign-out.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

final class LoginRegApi extends Controller {

    private static final long CODE_MINUTES = 10;
    private final Random random = new Random();

    LoginRegApi(BackendServer server) {
        super(server, "LoginReg");
    }

    @Override
    Object handle(String action, Req r) {
        switch (action.toLowerCase()) {
            case "login": return login(r);
            case "regsendcode": return sendCode(r, true);
            case "forgetpwdsendcode": return sendCode(r, false);
            case "reg": return register(r);
            case "forgetpwdeditpass": return resetPassword(r);
            case "updatepwd": return updatePassword(r);
            case "signout": {
                r.needUser();
                data().getJSONObject("tokens").remove(r.token);
                return done("退出成功");
            }
            default: return null;
        }
    }

    JSONObject userByPhone(String phone) {
        return find(table("users"), "username", phone);
    }

    static void checkPhone(String phone) {
        if (phone.isEmpty()) throw refuse("请输入手机号码");
        if (!phone.matches("^1\\d{10}$")) throw refuse("手机号码格式不正确");
    }

    static void checkPassword(String pass) {
        if (pass.isEmpty()) throw refuse("请输入密码");
        if (pass.length() < 6 || pass.length() > 20) throw refuse("密码长度应为6-20位");
    }

    private Object login(Req r) {
        String phone = r.str("username"), pass = r.str("pass");
        if (phone.isEmpty()) throw refuse("请输入手机号码");
        if (pass.isEmpty()) throw refuse("请输入密码");
        JSONObject u = userByPhone(phone);
        if (u == null) throw refuse("该手机号未注册");
        if (!pass.equals(u.getString("pass"))) throw refuse("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        data().getJSONObject("tokens").put(token, u.getIntValue("userid"));
        String last = u.getString("lasttime");
        u.put("lasttime", now());
        JSONObject info = pick(u, "userid", "isvip", "username", "pass", "isinstall", "installid", "userniname", "avatar");
        info.put("lasttime", last);
        JSONObject car = null;
        for (JSONObject c : where("usercars", "userid", u.get("userid")))
            if (c.getIntValue("isdefault") == 1) car = PassportApi.carView(c);
        return one("登录成功", obj("tokeninfo", info, "tokenvalue", token, "usercarmodel", car));
    }

    /** Makes a 5-digit code for the phone, logs it, keeps it pending and answers it (the app checks it itself too). */
    private Object sendCode(Req r, boolean register) {
        String phone = r.str("str");
        checkPhone(phone);
        JSONObject u = userByPhone(phone);
        if (register && u != null) throw refuse("该手机号已注册");
        if (!register && u == null) throw refuse("该手机号未注册");
        String code = String.format("%05d", random.nextInt(100000));
        data().getJSONObject("smscodes").put(phone, code);
        data().getJSONObject("smscodes").put(phone + ".time", System.currentTimeMillis());
        BackendServer.log("SMS to " + phone + ": 验证码 " + code + "（" + CODE_MINUTES + "分钟内有效）");
        return keyValue("验证码已发送", phone, code);
    }

    /** The phone has a pending code (and it equals code, when one is sent); it is used up. */
    private void useCode(String phone, String code) {
        JSONObject codes = data().getJSONObject("smscodes");
        String sent = codes.getString(phone);
        long time = codes.getLongValue(phone + ".time");
        if (sent == null || System.currentTimeMillis() - time > CODE_MINUTES * 60_000) throw refuse("请先获取验证码");
        if (!code.isEmpty() && !code.equals(sent)) throw refuse("验证码不正确");
        codes.remove(phone);
        codes.remove(phone + ".time");
    }

    private Object register(Req r) {
        String phone = r.str("username"), pass = r.str("pass");
        checkPhone(phone);
        checkPassword(pass);
        if (userByPhone(phone) != null) throw refuse("该手机号已注册");
        useCode(phone, r.str("code"));
        int id = (int) nextId("users", "userid", 1);
        table("users").add(obj("userid", id, "username", phone, "pass", pass, "userniname", "用户" + phone.substring(7),
                "realname", "", "sex", 0, "email", "", "tel", "", "avatar", "/img/u/" + id + ".png", "isvip", 0, "isinstall", 0,
                "installid", 0, "lasttime", now(), "levelid", 1, "exp", 0));
        return keyValue("注册成功", "userid", "" + id);
    }

    private Object resetPassword(Req r) {
        String phone = r.str("key"), pass = r.str("value");
        checkPhone(phone);
        checkPassword(pass);
        JSONObject u = userByPhone(phone);
        if (u == null) throw refuse("该手机号未注册");
        useCode(phone, r.str("code"));
        u.put("pass", pass);
        for (Object k : data().getJSONObject("tokens").entrySet().toArray()) {
            java.util.Map.Entry<?, ?> e = (java.util.Map.Entry<?, ?>) k;
            if (String.valueOf(e.getValue()).equals(u.getString("userid"))) data().getJSONObject("tokens").remove(e.getKey());
        }
        return keyValue("密码修改成功", phone, "");
    }

    /** Change password of the logged-in user (UpdatePasswordActivity): {oldpass, pass}. */
    private Object updatePassword(Req r) {
        JSONObject u = r.needUser();
        if (!r.str("oldpass").equals(u.getString("pass"))) throw refuse("原密码不正确");
        checkPassword(r.str("pass"));
        u.put("pass", r.str("pass"));
        return done("密码修改成功");
    }
}
