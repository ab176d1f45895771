/*
 * Part of the API stand-in (see ApiStandIn): the Base/ paths, answered from the seed's areas and
 * per-country home data.
 */
package com.bralator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import javax.imageio.ImageIO;

final class BaseRoutes {

    BaseRoutes(final ApiStandIn api) {
        api.on("Base/area.json", call -> api.data.get("areas"));
        api.on("Base/home.json", call -> {
            JsonElement home = api.data.getAsJsonObject("home").get(call.param("area_id"));
            if (home == null) {
                throw new ApiStandIn.Refusal(5000, "no data for this area");
            }
            // The seed names the update by its path here; the app downloads it from this server.
            JsonObject shown = home.getAsJsonObject().deepCopy();
            JsonObject version = shown.getAsJsonObject("version");
            version.addProperty("androidUrl", api.address() + version.get("androidUrl").getAsString());
            return shown;
        });
        // The update packages: a placeholder file of 64 KiB each, sent with its length.
        for (Map.Entry<String, JsonElement> home : api.data.getAsJsonObject("home").entrySet()) {
            String path = home.getValue().getAsJsonObject().getAsJsonObject("version").get("androidUrl").getAsString();
            api.onPath(path, call -> new byte[64 * 1024]);
        }
        api.on("Base/imgUpload.json", call -> store(api.uploads, call.files.get("img")));
        api.on("Base/imgsUpload.json", call -> {
            JsonArray names = new JsonArray();
            for (int i = 0; call.files.containsKey("img[" + i + "]"); i++) {
                names.add(store(api.uploads, call.files.get("img[" + i + "]")));
            }
            return names;
        });
        api.on("Base/complain.json", call -> {
            JsonObject complaint = new JsonObject();
            complaint.addProperty("account", api.signedIn(call).get("account").getAsString());
            complaint.addProperty("content", call.param("content"));
            api.records("complaints").add(complaint);
            return JsonNull.INSTANCE;
        });
        api.onPath("/api/reports/input.do", call -> {
            JsonObject report = new JsonObject();
            report.addProperty("account", api.signedIn(call).get("account").getAsString());
            report.addProperty("type", call.param("type"));
            report.addProperty("tid", call.param("tid"));
            api.records("reports").add(report);
            return JsonNull.INSTANCE;
        });
        // The static-map mirror: a plain placeholder image of the size asked for (e.g. size=600x300).
        api.onPath("/lvgg/mirror/maps.do", call -> placeholder(call.param("size")));
        // The pictures, small, middle and full size: an uploaded one as it was uploaded, any other a placeholder.
        for (String folder : new String[] {"/Upload/image/", "/Upload/image_sm/", "/Upload/image_md/"}) {
            api.onPath(folder, call -> {
                byte[] uploaded = api.uploads.get(call.path.substring(folder.length()));
                return uploaded != null ? uploaded : placeholder(null);
            });
        }
    }

    private static byte[] placeholder(String size) {
        int width = 320;
        int height = 160;
        if (size != null && size.matches("\\d+x\\d+")) {
            width = Integer.parseInt(size.substring(0, size.indexOf('x')));
            height = Integer.parseInt(size.substring(size.indexOf('x') + 1));
        }
        BufferedImage map = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = map.createGraphics();
        g.setColor(new Color(0xCDE6D0));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(map, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** Keeps an uploaded image and answers the name it is kept under. */
    static String store(Map<String, byte[]> uploads, byte[] image) throws ApiStandIn.Refusal {
        if (image == null) {
            throw new ApiStandIn.Refusal(4001, "没有图片");
        }
        String name = "upload_" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, image);
        return name;
    }
}
