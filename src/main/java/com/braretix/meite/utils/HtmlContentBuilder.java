/*
 * Builds the HTML page shown for a topic's content. embedImages replaces each media tag in the
 * bean's HTML with an img element sized from the image and the device metrics in
 * MeiteApp.dataManager, then passes the result to wrapHtml. wrapHtml places the content between a
 * fixed head, which links a stylesheet and a script from the app's assets, and a body.
 */
package com.braretix.meite.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.obdeno.common.util.SystemInfo;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.data.TopicDetailData;

import java.util.Locale;

public class HtmlContentBuilder {
    /**
     * htmlHeader leaves the head element open. cssLink and scriptLink must follow it in this
     * order, because scriptLink is what closes the head.
     */
    static String htmlHeader = "<!DOCTYPE html>\n" +
            "<html lang=\"zh-cn\">\n" +
            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" +
            "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\" />\n" +
            "<meta name=\"apple-mobile-web-app-capable\" content=\"yes\">\n" +
            "<meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">\n" +
            "<meta name=\"format-detection\" content=\"telephone=no\">\n" +
            "\n" +
            "<head>";

    static String cssLink = "<link rel=\"stylesheet\" href=\"file:///android_asset/demo.css\" type=\"text/css\" />";
    static String scriptLink = "<script type=\"text/javascript\" src=\"file:///android_asset/article_detail_content.js\"></script>" +
            "</head>";

    /**
     * Returns the device width minus the same dip2px padding that getScaledHeight subtracts, so
     * the two methods agree on the content width.
     */
    private static int getContentWidth() {
        int padding = SystemInfo.dip2px(MeiteApp.getInstance2(), 0f);
        int deviceWidth = MeiteApp.dataManager.getDeviceWidth();
        int useWidth = deviceWidth - padding;
        return useWidth;
    }

    /**
     * Returns 0 when either dimension is zero or negative. Otherwise it scales h to the content
     * width while keeping the aspect ratio. For example, a device width of 1080 and a 640x480
     * image give 1080*480/640 = 810. The multiply happens before the integer divide, so little
     * precision is lost.
     */
    private static int getScaledHeight(int w, int h) {
        int height = 0;
        if (w <= 0 || h <= 0)
            return height;

        int padding = SystemInfo.dip2px(MeiteApp.getInstance2(), 0f);

        Log.i("newsdemo", "padding = " + padding);
        Log.i("newsdemo", "getDeviceWidth = " + MeiteApp.dataManager.getDeviceWidth());


        height = (MeiteApp.dataManager.getDeviceWidth() - padding) * h / w;

        return height;
    }


    /**
     * Null content becomes an empty body, so the page is still complete.
     */
    public static String wrapHtml(String content) {
        if (content == null) {
            content = "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(htmlHeader)
                .append(cssLink)
                .append(scriptLink)
                .append("<body>")
                .append(content)
                .append("</body></html>");
        return builder.toString();
    }

    public static void embedImages(@NonNull TopicDetailData.ContentBean bean) {
        // When there is no media or no HTML, the content is only wrapped and no tags are replaced.
        if (bean == null || bean.getMediaList().size() <= 0 || bean.getHtmlContent() == null) {
            bean.setHtmlContent(wrapHtml(bean.getHtmlContent()));
            return;
        }
        String imgHolder = "";
        String tag = "";
        int w = 0;
        int h = 0;
        int height = 0;
        int width = 0;
        String format = "<img id='%s' src='%s' real-src='%s' height='%s' width='%s' onclick='window.obdeno.openImage(%d)'/>";
        TopicDetailData.ContentBean.ExtraBean item = null;
        for (int i = 0; i < bean.getMediaList().size(); i++) {
            Log.i("newsdemo", "image = " + bean.getMediaList().get(i).getSrc());
            item = bean.getMediaList().get(i);
            tag = item.getTag();
            w = item.getW();
            h = item.getH();

            // An image at least 320 wide is stretched to the content width, and both sizes are
            // divided by density. For example, density 3, content width 1080 and a scaled height
            // of 810 give width 360 and height 270. A narrower image keeps its own w and h
            // unchanged.
            if (w >= 320) {
                height = getScaledHeight(w, h);
                height = (int) (height / MeiteApp.dataManager.getDeviceDensity());
                width = (int) (getContentWidth() / MeiteApp.dataManager.getDeviceDensity());
            } else {
                width = w;
                height = h;
            }

            Log.i("newsdemo", "image height = " + h + "--width = " + w);
            Log.i("newsdemo", "caculate height = " + height + "--width = " + width);

            // The argument order matches the format: id img-i, a local loading image as src, the
            // real URL in real-src, then height, width, and index i for the onclick call.
            imgHolder = String.format(Locale.CHINA, format, "img-" + i, "file:///android_asset/click_load_day.png", item.getSrc(), height, width, i);

            // String.replace swaps every occurrence of the tag. If two media items share a tag,
            // the first item's placeholder wins.
            bean.setHtmlContent(bean.getHtmlContent().replace(tag, imgHolder));
        }

        // The content is wrapped only after every tag has been replaced, so the wrapper is added
        // exactly once.
        bean.setHtmlContent(wrapHtml(bean.getHtmlContent()));

    }

}
