package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.ApiError;
import com.calletro.gupoapp.server.Router.Reply;
import com.calletro.gupoapp.server.Router.Request;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: pictures. /captcha.html draws a fresh random
 * 4-character captcha and remembers its text for the caller's session; /files/NAME serves the
 * picture files the seed names (drawn once: a coloured card with a label).
 */
final class Pictures {
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final State st;
    private final Map<String, byte[]> drawn = new HashMap<>();

    Pictures(State st) { this.st = st; }

    void routes(Router r) {
        r.get("/captcha.html", this::captcha)
         .get("/files/{name}", this::file);
    }

    private Object captcha(Request req) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) text.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        req.session.captcha = text.toString();
        st.lastCaptcha = text.toString();

        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas(img, new Color(0xF2F4F8));
        for (int i = 0; i < 6; i++) {   // noise lines
            g.setColor(new Color(RANDOM.nextInt(0xFFFFFF)).brighter());
            g.drawLine(RANDOM.nextInt(120), RANDOM.nextInt(44), RANDOM.nextInt(120), RANDOM.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(RANDOM.nextInt(0x80), RANDOM.nextInt(0x80), RANDOM.nextInt(0x80)));
            g.drawString(String.valueOf(text.charAt(i)), 10 + i * 27, 32 + RANDOM.nextInt(7) - 3);
        }
        g.dispose();
        return Reply.png(png(img));
    }

    private Object file(Request req) throws Exception {
        String name = req.pathVar("name");
        JsonObject spec = st.files.get(name);
        if (spec == null) throw new ApiError(404, 404, "no such file: " + name);
        byte[] bytes = drawn.get(name);
        if (bytes == null) {
            int w = spec.has("w") ? spec.get("w").getAsInt() : 96;
            int h = spec.has("h") ? spec.get("h").getAsInt() : 96;
            Color bg = spec.has("color") ? Color.decode(spec.get("color").getAsString()) : new Color(0x3385FE ^ name.hashCode() & 0x7F7F7F);
            String label = spec.has("label") ? spec.get("label").getAsString() : name.replaceFirst("\\.png$", "");
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = canvas(img, bg);
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(Math.max(2, w / 48f)));
            g.drawRect(w / 16, h / 16, w - w / 8, h - h / 8);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, Math.min(w / Math.max(4, label.length()), h / 4))));
            int tw = g.getFontMetrics().stringWidth(label);
            g.drawString(label, (w - tw) / 2, h / 2 + g.getFont().getSize() / 3);
            g.dispose();
            bytes = png(img);
            drawn.put(name, bytes);
        }
        return Reply.png(bytes);
    }

    private static Graphics2D canvas(BufferedImage img, Color bg) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(bg);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        return g;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
