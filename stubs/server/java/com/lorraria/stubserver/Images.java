/*
 * Part of the stand-in for the app's backend (not available): draws the PNG images it serves (captcha,
 * pictures of its home content) with java.awt, headless.
 */
package com.lorraria.stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.imageio.ImageIO;

/** PNG images drawn on the fly. */
final class Images {
    private Images() {
    }

    /** A captcha: text on a light ground, each letter turned a little, crossed by a few lines. */
    static byte[] captcha(String text, Random random) {
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(image, new Color(235, 240, 245));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < text.length(); i++) {
            double angle = (random.nextDouble() - 0.5) * 0.6;
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.rotate(angle, 18 + i * 26, 22);
            g.drawString(String.valueOf(text.charAt(i)), 8 + i * 26, 33);
            g.rotate(-angle, 18 + i * 26, 22);
        }
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        return png(image, g);
    }

    /** A picture of the given size: a colour taken from the name, and the name written on it. */
    static byte[] label(String name, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(image, Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
        g.drawString(name, 12, height / 2);
        return png(image, g);
    }

    private static Graphics2D start(BufferedImage image, Color ground) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(ground);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        return g;
    }

    private static byte[] png(BufferedImage image, Graphics2D g) {
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
