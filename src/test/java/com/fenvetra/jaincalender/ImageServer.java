/*
 * Lets tests fetch real PNG bytes over HTTP without the network, and gives them a way to wait on
 * the main looper while those loads finish.
 */
package com.fenvetra.jaincalender;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Serves, on 127.0.0.1, a PNG of noise whose width is the number its path names ("/40.png" is
 * 40 by 20 pixels); any other path answers 404.
 */
public final class ImageServer implements AutoCloseable {
    private final HttpServer server;

    public ImageServer() throws IOException {
        // Port 0 lets the system pick a free port, so each server gets its own; url reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            // Only names of digits plus .png pass: "40.png" gives width 40, while "missing.png"
            // gives null and so a 404.
            byte[] png = name.matches("\\d+\\.png") ? png(Integer.parseInt(name.substring(0, name.length() - 4))) : null;
            // A length of -1 sends no body at all for the 404.
            exchange.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (png != null) {
                    out.write(png);
                }
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static byte[] png(int width) throws IOException {
        BufferedImage image = new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB);
        // Seeded with the width, so the same path yields the same bytes on every request.
        Random random = new Random(width);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < width / 2; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms; it returns quietly if done never holds, so callers assert on their
        // own afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
