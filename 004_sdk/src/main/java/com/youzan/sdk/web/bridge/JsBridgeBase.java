/*
 * Builds a javascript: URL, once per instance, that defines a prompt-based stub for each
 * registered method name. The subclass supplies the global object name and registers the names
 * when the script is first requested.
 */
package com.youzan.sdk.web.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成注入页面的 JS 桥: {@code window[getBridgeName()]} 上每个注册的方法都通过
 * {@code prompt(JSON.stringify({method, types, args}))} 把调用交给 WebChromeClient.onJsPrompt,
 * 由 {@link BridgeMessage} 解析
 */
public abstract class JsBridgeBase {

    private final List<String> events = new ArrayList<>();
    private String script;

    protected abstract String getBridgeName();

    protected abstract void registerEvents();

    protected void registerEvent(String name) {
        events.add(name);
    }

    public String getBridgeScript() {
        if (script == null) {
            // registerEvents runs only here, on the first call. Names registered later are missing
            // from the cached script, and repeat calls add no duplicates.
            registerEvents();
            StringBuilder builder = new StringBuilder("javascript:(function(w){var b=w['")
                    .append(getBridgeName()).append("']={};function r(m){b[m]=function(){")
                    .append("var t=[],a=[];for(var i=0;i<arguments.length;i++){")
                    .append("t.push(typeof arguments[i]);a.push(arguments[i]);}")
                    .append("return prompt(JSON.stringify({method:m,types:t,args:a}));};}");
            for (String event : events) {
                builder.append("r('").append(event).append("');");
            }
            script = builder.append("})(window);").toString();
        }
        return script;
    }
}
