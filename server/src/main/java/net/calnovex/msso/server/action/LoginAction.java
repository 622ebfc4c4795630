/*
 * Handles single sign-on over HTTP: a login page, password login, WeChat OAuth login, logout and
 * token checks, each answering with JSON or a redirect. Member lookup goes through IPeopleBiz,
 * SessionUtil issues, resets, verifies and clears tokens, and InitJob supplies the CORS flag,
 * session prefix, login URL and cookie domains. Both login paths pass the caller's back address
 * through isBackUrl first, so only hosts under the login domain or the configured cookie domains
 * are returned or followed.
 */
package net.calnovex.msso.server.action;

import cn.hutool.crypto.digest.DigestUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.mp.api.impl.WxMpServiceImpl;
import me.chanjar.weixin.mp.bean.WxMpHostConfig;
import me.chanjar.weixin.mp.bean.result.WxMpOAuth2AccessToken;
import me.chanjar.weixin.mp.bean.result.WxMpUser;
import me.chanjar.weixin.mp.config.impl.WxMpDefaultConfigImpl;

import net.calnovex.base.action.BaseAction;
import net.calnovex.basic.util.BasicUtil;
import net.calnovex.msso.client.bean.TokenBean;
import net.calnovex.msso.client.job.InitJob;
import net.calnovex.msso.server.biz.IPeopleBiz;
import net.calnovex.msso.server.entity.PeopleEntity;
import net.calnovex.msso.server.util.SessionUtil;
import net.calnovex.people.constant.e.PeopleEnum;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 单点登录入口
 */
@Controller("ssoAction")
@RequestMapping("/sso")
public class LoginAction extends BaseAction {

    private int timeOut;

    /**
     * Read together with wxSecret on every /weixin request to build a fresh WeChat client
     * configuration.
     */
    @Value("${ms.wx.app.id}")
    private String wxAppid;

    @Value("${ms.wx.secret}")
    private String wxSecret;

    /**
     * 微信接口地址，为空时用微信自己的
     */
    @Value("${ms.wx.host:}")
    private String wxHost;
    /**
     * Named bean so the SSO member implementation is injected rather than another IPeopleBiz.
     */
    @Resource(name = "ssoPeopleBiz")
    private IPeopleBiz peopleBiz;
    @Autowired
    private InitJob initJob;

    /**
     * 显示登录页面
     */
    @GetMapping("/login")
    public String toLogin(HttpServletRequest request, HttpServletResponse response, ModelMap model) {
        // Only returns the view name; credentials are posted to the POST /login handler below.
        return "/sso/login";
    }

    /**
     * 登录验证路由,成功保存用户信息返回给客户端token,失败返回错误信息
     */
    @PostMapping("/login")
    @ResponseBody
    public void login(HttpServletRequest request, HttpServletResponse response) {
        String username = request.getParameter("username");
        String password = request.getParameter("password");
        String backurl = BasicUtil.getString("backurl");

        // An empty username or password gets the same false reply as a failed match.
        if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
            // The DAO matches on the hashed value, so stored passwords must be MD5 hex for a
            // match.
            PeopleEntity people = peopleBiz.getByNameAndPwd(username, DigestUtil.md5Hex(password));

            if (people == null) {
                outJson(response, false);
                return;
            } else if (people.getPeopleMailCheck() == PeopleEnum.MAIL_NO_CHECK.toInt()) {
                outJson(response, false);
                return;
            }

            JSONObject.toJSONString(people);

            TokenBean token = SessionUtil.token(response, people, people.getPeopleId());
            // A back address that fails the domain check is sent as an empty string, not dropped.
            token.setBackUrl(isBackUrl(backurl) ? backurl : "");
            // Without CORS the token value is blanked in the JSON reply, while the rest of the
            // TokenBean is still sent.
            if (!initJob.isCors()) {
                token.setToken("");
            }
            outJson(response, null, true, null, token);
        } else {
            outJson(response, false);
        }
    }

    /**
     * 退出系统
     */
    @GetMapping("/logout")
    public void logout(HttpServletRequest request, HttpServletResponse response) {
        Subject subject = SecurityUtils.getSubject();
        // Passing false returns null rather than creating a session just to log out.
        Session session = subject.getSession(false);
        SessionUtil.clear(response, BasicUtil.getCookie("token"));
        if (session != null) {
            // The login record is stored under the configured prefix key, so only that attribute
            // is removed and the session itself stays.
            session.removeAttribute(initJob.getSession().getPrefix());
        }
        outJson(response, true);
    }

    /**
     * 验证url中token
     */
    @GetMapping("/token")
    @ResponseBody
    public void token(HttpServletRequest request, HttpServletResponse response) {
        String token = BasicUtil.getString("token");
        // Defaults to "true", so a request without the flag resets the token; any other value only
        // verifies it.
        String refrash = BasicUtil.getString("refrash", "true");
        LOG.debug("开始sso server token验证：");
        LOG.debug("refrash:" + refrash);
        if (refrash.equalsIgnoreCase("true")) {
            // A null result means the token could not be reset and yields a false reply.
            TokenBean tokenBean = SessionUtil.reset(response, token);
            if (tokenBean != null) {
                LOG.debug("重置token成功");
                outJson(response, null, true, null, tokenBean);
            } else {
                LOG.debug("重置token失败");
                outJson(response, null, false);
            }
        } else {
            TokenBean tokenBean = SessionUtil.verify(token);
            if (tokenBean != null) {
                LOG.debug("验证token");
                outJson(response, null, true, null, tokenBean);
            } else {
                LOG.debug("验证token");
                outJson(response, null, false);
            }
        }
        LOG.debug("结束sso server token验证");
    }

    /**
     * 微信登录接口，获取登录用户
     */
    @GetMapping("/weixin")
    public void weixin(HttpServletRequest request, HttpServletResponse response, ModelMap model) {
        LOG.debug("微信登录" + wxAppid);
        // The anonymous subclass lets one property switch every WeChat endpoint to a proxy host.
        WxMpDefaultConfigImpl config = new WxMpDefaultConfigImpl() {
            @Override
            public WxMpHostConfig getHostConfig() {
                // The same host serves the API, OpenAPI and MP endpoints; null keeps the library's
                // default hosts.
                return StringUtils.isEmpty(wxHost) ? null : new WxMpHostConfig(wxHost, wxHost, wxHost);
            }
        };
        config.setAppId(wxAppid);
        config.setSecret(wxSecret);
        WxMpServiceImpl wxMpService = new WxMpServiceImpl();
        wxMpService.setWxMpConfigStorage(config);

        PeopleEntity people = null;
        //公众号openid
        try {
            // The one-time OAuth code from the redirect is exchanged for an access token, then for
            // the user profile.
            WxMpOAuth2AccessToken accessToken = wxMpService.oauth2getAccessToken(BasicUtil.getString("code"));
            WxMpUser user = wxMpService.oauth2getUserInfo(accessToken, null);
            if (user != null) {
                people = peopleBiz.getByWxOpenId(user);
            }
        } catch (WxErrorException e) {
            e.printStackTrace();
        }
        // Covers both a WeChat error and a null profile, since people stays null in either case.
        if (people == null) {
            outJson(response, false);
            return;
        }
        // The returned TokenBean is not used here; only the side effects of SessionUtil.token
        // apply.
        SessionUtil.token(response, people, people.getPeopleId());

        try {
            // Redirects only to an allowed back address; otherwise a plain JSON true is written.
            if (isBackUrl(BasicUtil.getString("backurl"))) {
                response.sendRedirect(BasicUtil.getString("backurl"));
            } else {
                outJson(response, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回地址是否在token cookie的域名下（登录地址的域名或ms.sso.cookie中的域名），其他地址不跳转
     */
    private boolean isBackUrl(String backurl) {
        try {
            // A leading dot lets a bare domain match too; an empty or host-less address gives ".",
            // which matches nothing.
            String host = "." + StringUtils.defaultString(new URI(StringUtils.defaultString(backurl)).getHost());
            String[] login = new URI(initJob.getUrl().getLogin()).getHost().split("\\.");
            // Keeps the last two labels of the login host, e.g. sso.example.com gives example.com;
            // a one-label host such as localhost is kept whole via Math.max. Configured cookie
            // domains are appended comma-separated.
            String domains = StringUtils.join(login, ".", Math.max(login.length - 2, 0), login.length) + "," + StringUtils.defaultString(initJob.getCookie());
            for (String domain : domains.split(",")) {
                // Requires a dot boundary, so a.example.com matches example.com but badexample.com
                // does not.
                if (!domain.isEmpty() && host.endsWith("." + domain)) {
                    return true;
                }
            }
        } catch (URISyntaxException e) {
            // A malformed address is logged and treated as not allowed.
            LOG.debug("返回地址错误：" + backurl);
        }
        return false;
    }

    public static void main(String[] args) {
        String str = "http://www.test.net:/ms-mcms/app";
        String domain = str.split("//")[1].split("/")[0];
        if (domain.indexOf(":") > 0) {
            domain = domain.substring(domain.indexOf(".") + 1, domain.indexOf(":"));
        } else {
            domain = domain.substring(domain.indexOf(".") + 1);
        }
        System.out.println(domain);
    }
}
