// Part of the stand-in for the app's own backend. A plain stand-in for the SMS gateway, which can't
// be had here: a "sent" code is kept in the Db and written to the server's log (System.out) instead.
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class SmsGateway {
    public static final String REGISTER = "SMS_62225067", RESET_PWD = "SMS_62150126", CHANGE_MOBILE = "SMS_62110154";
    /** A code is good for ten minutes. */
    private static final long VALID_MS = 10 * 60 * 1000;

    /** Makes a 4-digit code (the app's code boxes have 4 cells) for mobile and purpose, and "sends" it. */
    public static String send(Db db, String mobile, String smsFtl) {
        String code = String.valueOf(1000 + (int) (Math.random() * 9000));
        JSONObject c = new JSONObject();
        c.put("mobile", mobile);
        c.put("smsFtl", smsFtl);
        c.put("code", code);
        c.put("time", System.currentTimeMillis());
        db.smsCodes.put(mobile + "|" + smsFtl, c);
        System.out.println("[sms] to " + mobile + " (" + smsFtl + "): code " + code);
        return code;
    }

    /** Checks a code; use=true spends it (register, reset, change mobile), /boo/code/check does not. */
    public static void check(Db db, String mobile, String smsFtl, String code, boolean use) {
        JSONObject c = db.smsCodes.get(mobile + "|" + smsFtl);
        if (c == null || !c.getString("code").equals(code) || System.currentTimeMillis() - c.getLongValue("time") > VALID_MS)
            throw Req.err("验证码错误或已过期");
        if (use) db.smsCodes.remove(mobile + "|" + smsFtl);
    }
}
