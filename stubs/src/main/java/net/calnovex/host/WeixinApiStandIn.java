package net.calnovex.host;

import cn.hutool.crypto.digest.DigestUtil;

import java.util.HashMap;
import java.util.Map;

import net.calnovex.basic.util.BasicUtil;
import net.calnovex.basic.util.StringUtil;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for WeChat's OAuth API (not WeChat): answers the two calls of a web login that
 * weixin-java-mp makes, in WeChat's JSON shape; a blank code gets WeChat's invalid-code error. The
 * openid follows from the app id and the code, the access token from the openid, the nickname and
 * icon from the openid.
 */
@RestController
@RequestMapping("/sns")
public class WeixinApiStandIn {

    @GetMapping("/oauth2/access_token")
    public Map<String, Object> accessToken(String appid, String code) {
        Map<String, Object> token = new HashMap<>();
        if (StringUtil.isBlank(code)) {
            token.put("errcode", 40029);
            token.put("errmsg", "invalid code");
            return token;
        }
        String openid = DigestUtil.md5Hex(appid + code);
        token.put("access_token", DigestUtil.sha256Hex(openid));
        token.put("expires_in", 7200);
        token.put("refresh_token", DigestUtil.sha256Hex(token.get("access_token").toString()));
        token.put("openid", openid);
        token.put("scope", "snsapi_userinfo");
        return token;
    }

    @GetMapping("/userinfo")
    public Map<String, Object> userInfo(String openid) {
        Map<String, Object> user = new HashMap<>();
        user.put("openid", openid);
        user.put("nickname", "wx" + openid.substring(0, 8));
        user.put("headimgurl", BasicUtil.getUrl() + "/sns/headimg/" + openid);
        return user;
    }
}
