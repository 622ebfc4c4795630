package net.calnovex.base.action;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.calnovex.base.entity.ResultJson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the web framework's base controller (not the framework itself): writes a ResultJson
 * as the JSON body of the response.
 */
public abstract class BaseAction {

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    protected void outJson(HttpServletResponse response, boolean flag) {
        outJson(response, null, flag);
    }

    protected void outJson(HttpServletResponse response, String code, boolean flag) {
        outJson(response, code, flag, null, null);
    }

    protected void outJson(HttpServletResponse response, String code, boolean flag, String msg, Object data) {
        ResultJson result = new ResultJson();
        result.setCode(code);
        result.setResult(flag);
        result.setResultMsg(msg);
        result.setResultData(data);
        response.setContentType("application/json;charset=UTF-8");
        try {
            response.getWriter().write(JSONObject.toJSONString(result));
        } catch (IOException e) {
            LOG.error("写入json失败", e);
        }
    }
}
