// Part of the backend stand-in (see BackendServer): the files it serves besides the API, made by
// this code: an episode's media as a WAV tone, images as PNG, subtitles as SRT or WebVTT.
package com.renmerel.tiktik.backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class MediaFiles {
    private MediaFiles() {
    }

    /** A mono 16-bit PCM WAV of the given length: a tone at frequency, fading in and out. */
    static byte[] wav(int sampleRate, int seconds, double frequency) {
        int samples = sampleRate * seconds;
        ByteBuffer out = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        int fade = Math.max(1, sampleRate / 20);
        for (int i = 0; i < samples; i++) {
            double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            out.putShort((short) (Math.sin(2 * Math.PI * frequency * i / sampleRate) * 8000 * envelope));
        }
        return out.array();
    }

    /**
     * An RGB PNG of the given size: a diagonal gradient from the colour to its darker shade, or
     * with round set a disc of it on white.
     */
    static byte[] png(int width, int height, int rgb, boolean round) {
        byte[] raw = new byte[height * (1 + width * 3)];
        int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
        double cx = (width - 1) / 2.0, cy = (height - 1) / 2.0, radius = Math.min(width, height) / 2.0;
        int p = 0;
        for (int y = 0; y < height; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                double shade = 1.0 - 0.5 * (x + y) / (double) (width + height);
                boolean inside = !round || Math.hypot(x - cx, y - cy) <= radius;
                raw[p++] = (byte) (inside ? r * shade : 255);
                raw[p++] = (byte) (inside ? g * shade : 255);
                raw[p++] = (byte) (inside ? b * shade : 255);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        pngChunk(png, "IHDR", header.array());
        pngChunk(png, "IDAT", compressed.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(typeBytes);
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A colour of its own for each text, e.g. an image's kind and id. */
    static int colourOf(String text) {
        int h = text.hashCode() * 0x9E3779B1;
        return (96 + (h >>> 8 & 0x9f)) << 16 | (96 + (h >>> 16 & 0x9f)) << 8 | (96 + (h >>> 24 & 0x9f));
    }

    /** The lines as cues spread evenly over the episode's length, in SRT or WebVTT ("vtt"). */
    static String subtitles(List<String> lines, int seconds, String format) {
        boolean vtt = "vtt".equals(format);
        StringBuilder text = new StringBuilder(vtt ? "WEBVTT\n\n" : "");
        long slot = seconds * 1000L / Math.max(1, lines.size());
        for (int i = 0; i < lines.size(); i++) {
            String start = cueTime(i * slot + 100, vtt), end = cueTime((i + 1) * slot - 100, vtt);
            text.append(i + 1).append('\n').append(start).append(" --> ").append(end).append('\n')
                    .append(lines.get(i)).append("\n\n");
        }
        return text.toString();
    }

    private static String cueTime(long ms, boolean vtt) {
        return String.format(Locale.ROOT, vtt ? "%02d:%02d:%02d.%03d" : "%02d:%02d:%02d,%03d",
                ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000);
    }
}
