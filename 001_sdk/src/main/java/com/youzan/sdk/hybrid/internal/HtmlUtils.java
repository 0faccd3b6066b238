package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.text.TextUtils;

final class HtmlUtils {

    /**
     * 根据response内容判断是否包含视频的HTML标签
     *
     * @param response API应答中的内容
     * @return 包含视频,返回true；否则返回false。
     */
    public static boolean isVideoContent(String response) {
        // Case-sensitive substring test anywhere in the text, not an HTML parse: "<video src=x>"
        // and plain prose containing the word video both return true, while "VIDEO" or a null or
        // empty string return false.
        return !TextUtils.isEmpty(response) && response.contains("video");
    }

    /**
     * 将内容补充成完整的HTML
     *
     * @param content 已有的HTML局部内容
     * @return 完整的HTML内容
     */
    public static String buildHtml(Context context, String content) {
        // A null result from the resource lookup is replaced by an empty string below, so the
        // footer paragraph is always emitted, possibly empty.
        String copyright = HybridContext.loadString(context, "yzsdk_copyright", new Object[0]);
        StringBuilder sb = new StringBuilder();
        if (copyright == null) {
            copyright = "";
        }
        // Null and "" both count as empty and select the fixed-height layout with a hint message
        // and an absolutely positioned footer pinned to the bottom; anything else uses the growing
        // container with a relatively positioned footer.
        boolean isEmpty = TextUtils.isEmpty(content);
        sb.append("<!DOCTYPE html>" +
                "<html lang=\"zh-cmn-Hans\">" +
                "<head><meta charset=\"utf-8\">" +
                "<meta name=\"viewport\" " +
                "content=\"width=device-width,initial-scale=1,maximum-scale=1\">"
                + "<style>" +
                "html,iframe{" +
                "width:auto;" +
                "height:100%;" +
                "margin:0;" +
                "padding:0;" +
                "border:0;" +
                "font:inherit;" +
                "vertical-align:baseline;" +
                "max-width:100%" +
                "}" +
                "img{" +
                "width:auto;" +
                "height:auto;" +
                "margin:0;" +
                "padding:0;" +
                "border:0;" +
                "font:inherit;" +
                "vertical-align:baseline;" +
                "max-width:100%" +
                "}" +
                "ol,ul{list-style:none;padding:0}" +
                "a{text-decoration:none}" +
                ".fixed-body{" +
                "margin:0;" +
                "padding:0;" +
                "width:auto;" +
                "position:relative;" +
                "height:100%" +
                "}" +
                "body{" +
                "margin:0;" +
                "padding:0;" +
                "width:auto;" +
                "position:relative;" +
                "min-height:100%" +
                "}" +
                ".container{" +
                "margin:8px 8px 0 8px;" +
                "position:relative;min-height:640px;" +
                "}" +

                ".fixed-container{" +
                "margin:8px 8px 0 8px;" +
                "height:100%" +
                "}" +
                ".edui-faked-video{" +
                "width:100%;" +
                "height:255px" +
                "}" +
                ".foot-copyright{" +
                "position:relative;" +
                "width:100%;bottom:0;" +
                "z-index:1;" +
                "background-color:#f8f8f8;" +
                "color:#999;" +
                "font-size:12px;" +
                "line-height:16px;" +
                "border-top-width:1px" +
                "}" +
                ".fixed-foot-copyright{" +
                "position:absolute;" +
                "width:100%;bottom:0;" +
                "z-index:1;" +
                "background-color:#f8f8f8;" +
                "color:#999;" +
                "font-size:12px;" +
                "line-height:16px;" +
                "border-top-width:1px" +
                "}" +
                ".foot-copyright-text{" +
                "margin:0;" +
                "color:#ccc;" +
                "text-align:center;" +
                "padding:24px 0 24px" +
                "}" +
                ".empty-hint-text{" +
                "font-size:16pt;" +
                "text-align:center;" +
                "color:#888;" +
                "margin:0 auto;" +
                "position:relative;" +
                "top:40%" +
                "}" +
                "</style>" +
                "</head>");
        if (isEmpty) {
            sb.append("<body class=\"fixed-body\">");
            sb.append("<div class=\"fixed-container\">");
            sb.append("<p class=\"empty-hint-text\">店主很忙, 什么也没留下</p>");
        } else {
            sb.append("<body><div class=\"container\">");
        }
        // The fragment is inserted verbatim with no escaping, so it must already be valid HTML;
        // the null check keeps StringBuilder from appending the literal text null.
        if (content != null) {
            sb.append(content);
        }
        // Closes whichever container div was opened above; each branch opens exactly one div
        // before the content.
        sb.append("</div>");
        if (isEmpty) {
            sb.append("<div class=\"fixed-foot-copyright\">");
        } else {
            sb.append("<div class=\"foot-copyright\">");
        }
        sb.append("<p class=\"foot-copyright-text\">");
        sb.append(copyright);
        sb.append("</p></div>");
        sb.append("</body></html>");
        return sb.toString();
    }
}
