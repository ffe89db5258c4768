// Stand-in backend (see Backend): media. The cloud upload store on upload.example (what com.ypy.UploadTask
// posts to), the CC video service on video.example (what com.quasator.player.CCPlayer plays), and the
// audio and images the seed data point at, all made here (generated tones and solid-colour PNGs).
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class MediaApi {
    public static void register(Backend b) {
        // upload.example: POST /upload/<path> stores the body and answers (plain text) the file's URL,
        // http://upload.example/files/<path>; GET that URL gives the bytes back.
        b.uploadHost(r -> {
            if (r.method.equals("POST") && r.path.startsWith("upload/")) {
                String key = r.path.substring("upload/".length()).replaceAll("^/+", "");
                if (key.isEmpty())
                    return new Backend.Raw(400, "text/plain", "no path".getBytes(StandardCharsets.UTF_8));
                r.s.files.put(key, r.body);
                return Backend.Raw.text("text/plain", fileUrl(key));
            }
            if (r.path.startsWith("files/")) {
                String key = r.path.substring("files/".length());
                byte[] data = r.s.files.get(key);
                if (data == null)
                    return new Backend.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                // Every download of a saved recording counts as one listen.
                for (State.Training t : r.s.trainings)
                    if (fileUrl(key).equals(t.audioUrl))
                        t.listened++;
                return new Backend.Raw(200, key.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream", data);
            }
            return new Backend.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        });
        // video.example/video/<videoId>: bytes for the video ids that articles name (videoLink).
        b.prefix("video/", r -> {
            String id = r.path.substring("video/".length());
            if (State.find(r.s.articles, a -> id.equals(a.videoLink)) == null)
                return new Backend.Raw(404, "text/plain", "no such video".getBytes(StandardCharsets.UTF_8));
            return new Backend.Raw(200, "application/octet-stream", tone(id, 3));
        });
        // /audio/<name>: a tone; q<id>.mp3 (a question's teacher audio) lasts that question's audioLength.
        b.prefix("audio/", r -> {
            String name = r.path.substring("audio/".length());
            int seconds = 2;
            if (name.matches("q\\d+\\.mp3")) {
                State.Question q = r.s.question(Integer.parseInt(name.substring(1, name.indexOf('.'))));
                if (q == null)
                    return new Backend.Raw(404, "text/plain", "no such audio".getBytes(StandardCharsets.UTF_8));
                seconds = Math.max(1, Math.min(q.audioLength, 60));
            }
            for (State.Training t : r.s.trainings)
                if (("http://api.example/audio/" + name).equals(t.audioUrl))
                    t.listened++;
            return new Backend.Raw(200, "audio/wav", tone(name, seconds));
        });
        // /image/<name>.png: a solid square whose colour follows the name (heads, covers).
        b.prefix("image/", r -> new Backend.Raw(200, "image/png", png(r.path)));
    }

    static String fileUrl(String key) {
        StringBuilder sb = new StringBuilder("http://upload.example/files/");
        for (byte c : key.getBytes(StandardCharsets.UTF_8)) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~/:@!$'()*+,;=".indexOf(c) >= 0)
                sb.append((char) c);
            else
                sb.append(String.format("%%%02X", c & 0xff));
        }
        return sb.toString();
    }

    /** A mono 8 kHz 8-bit WAV sine tone whose pitch follows the name. */
    static byte[] tone(String name, int seconds) {
        int rate = 8000, n = rate * seconds;
        double hz = 300 + Math.abs(name.hashCode() % 500);
        ByteBuffer bb = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        bb.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        bb.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++)
            bb.put((byte) (128 + 90 * Math.sin(2 * Math.PI * hz * i / rate)));
        return bb.array();
    }

    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.abs(name.hashCode() % 360) / 360f, 0.5f, 0.9f);
        for (int y = 0; y < 96; y++)
            for (int x = 0; x < 96; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
