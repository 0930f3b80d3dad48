/*
 * Part of the stand-in portal server (see PortalServer): the three weather services the app calls
 * by fixed URLs, all answered from weather.tsv in the data folder, one row per area and day
 * (0 = today):
 *   weather.tsv  area day dayweather nightweather dayimg nightimg daytemp nighttemp shushi chuanyi
 * - www.weather.com.cn/data/cityinfo/<area>.html: today's weather as JSON "weatherinfo".
 * - open.weather.com.cn/data/ (SmartWeather): type forecast_v gives the days after today, index_v
 *   today's comfort and dressing indices; the URL is dated and signed, and a bad signature is refused.
 * - php.weather.sina.com.cn/xml.php: the weather of the day given by "day" as XML.
 */
package com.sydevo.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loads weather.tsv once when built; each handler looks rows up by area and day, and a missing row
 * gives a 404 reply. SmartWeather requests are checked by rebuilding the public URL, signing it
 * with HMAC-SHA1 under APP_KEY and comparing the Base64 text with the key parameter.
 */
public class WeatherApi {
    /** The SmartWeather app id and private key, the placeholders of XinHuaApplication.APP_ID / APP_KEY. */
    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_KEY = "YOUR_APP_KEY";
    /** The area whose weather Sina's xml.php gives (its city parameter is a GBK-encoded name). */
    static final String SINA_AREA = "101280205";

    /** The rows of weather.tsv, in file order. */
    public final List<Map<String, String>> days;

    public WeatherApi(PortalServer server) throws IOException {
        days = PortalData.readTsv(new File(server.dataDir, "weather.tsv"));
        server.route("www.weather.com.cn", "/data/cityinfo/", this::cityInfo);
        server.route("open.weather.com.cn", "/data/", this::smartWeather);
        server.route("php.weather.sina.com.cn", "/xml.php", this::sina);
    }

    private Map<String, String> find(String area, int day) {
        for (Map<String, String> row : days) {
            if (row.get("area").equals(area) && row.get("day").equals(String.valueOf(day))) {
                return row;
            }
        }
        return null;
    }

    private PortalServer.Reply cityInfo(PortalServer.Request request) {
        String area = request.path.substring("/data/cityinfo/".length()).replace(".html", "");
        Map<String, String> today = find(area, 0);
        if (today == null) {
            return PortalServer.Reply.notFound();
        }
        String weather = today.get("dayweather").equals(today.get("nightweather")) ? today.get("dayweather")
                : today.get("dayweather") + "转" + today.get("nightweather");
        return PortalServer.Reply.json(Json.map("weatherinfo", Json.map("cityid", area, "weather", weather,
                "temp1", today.get("nighttemp") + "℃", "temp2", today.get("daytemp") + "℃",
                "img1", today.get("nightimg"), "img2", today.get("dayimg"))));
    }

    private PortalServer.Reply smartWeather(PortalServer.Request request) throws Exception {
        String area = request.param("areaid");
        String type = request.param("type");
        String publicKey = "http://open.weather.com.cn/data/?areaid=" + area + "&type=" + type
                + "&date=" + request.param("date") + "&appid=" + APP_ID;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(APP_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] sign = mac.doFinal(publicKey.getBytes(StandardCharsets.UTF_8));
        if (!request.param("appid").equals(APP_ID.substring(0, 6))
                || !request.param("key").equals(Base64.getEncoder().encodeToString(sign))) {
            return new PortalServer.Reply(403, "text/plain", "key error".getBytes(StandardCharsets.UTF_8));
        }
        List<Object> items = new ArrayList<>();
        if (type.equals("forecast_v")) {
            for (Map<String, String> row : days) {
                if (!row.get("area").equals(area) || row.get("day").equals("0")) {
                    continue;
                }
                items.add(Json.map("dayweather", row.get("dayweather"), "nightweather", row.get("nightweather"),
                        "daytemp", row.get("daytemp"), "nighttemp", row.get("nighttemp"),
                        "dayimg", row.get("dayimg"), "nightimg", row.get("nightimg")));
            }
            return items.isEmpty() ? PortalServer.Reply.notFound() : PortalServer.Reply.json(Json.map("areaid", area, "forecast", items));
        }
        Map<String, String> today = find(area, 0);
        if (!type.equals("index_v") || today == null) {
            return PortalServer.Reply.notFound();
        }
        items.add(Json.map("name", "舒适度指数", "desc", today.get("shushi")));
        items.add(Json.map("name", "穿衣指数", "desc", today.get("chuanyi")));
        return PortalServer.Reply.json(Json.map("areaid", area, "index", items));
    }

    private PortalServer.Reply sina(PortalServer.Request request) {
        // Sina's xml.php picks its city by the city parameter; this stub ignores city and password
        // and always answers for SINA_AREA.
        Map<String, String> row = find(SINA_AREA, request.intParam("day", 0));
        if (row == null) {
            return PortalServer.Reply.notFound();
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Profiles><Weather>"
                + "<status1>" + row.get("dayweather") + "</status1><status2>" + row.get("nightweather") + "</status2>"
                + "<temperature1>" + row.get("daytemp") + "</temperature1><temperature2>" + row.get("nighttemp") + "</temperature2>"
                + "<chy_shuoming>" + row.get("chuanyi") + "</chy_shuoming><ssd_s>" + row.get("shushi") + "</ssd_s>"
                + "</Weather></Profiles>";
        return new PortalServer.Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }
}
