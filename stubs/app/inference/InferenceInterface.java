/*
 * Stand-in for the TensorFlow Android runtime that ran the hair model (not served here): it reads
 * the model asset (a placeholder) and computes output_0 per pixel from the RGB fed as input_1,
 * with the model's input normalisation undone, by a hair-likeness rule on the colour: the darker
 * (below luma 0.62) and the less saturated a pixel, the more it counts as hair. A 5x5 opening
 * (minimum, then maximum) then drops thin dark details such as eyebrows, keeping hair-sized areas.
 */
package app.inference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class InferenceInterface {

    // Per-channel offset and scale of the model's input (value = (channel - offset) / scale).
    private static final float OFFSET = 29.244291f;
    private static final float[] SCALE = {69.8833313f, 63.37436676f, 61.38568878f};
    private static final float[] LUMA = {0.299f, 0.587f, 0.114f};

    private final int modelBytes;
    private final Map<String, float[]> inputs = new HashMap<>();
    private final Map<String, long[]> shapes = new HashMap<>();
    private final Map<String, float[]> outputs = new HashMap<>();

    public InferenceInterface(InputStream model) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = model.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        modelBytes = bytes.size();
        if (modelBytes == 0) {
            throw new IOException("empty model");
        }
    }

    public void feed(String inputName, float[] src, long... dims) {
        long count = 1;
        for (long d : dims) count *= d;
        if (count > src.length) {
            throw new IllegalArgumentException(inputName + ": dims need " + count + " values, got " + src.length);
        }
        float[] copy = new float[(int) count];
        System.arraycopy(src, 0, copy, 0, copy.length);
        inputs.put(inputName, copy);
        shapes.put(inputName, dims);
    }

    public void run(String[] outputNames, boolean enableStats) {
        float[] in = inputs.get("input_1");
        if (in == null) {
            throw new IllegalStateException("input_1 not fed");
        }
        for (String name : outputNames) {
            if (!name.equals("output_0")) {
                throw new IllegalArgumentException("no output " + name + " in the " + modelBytes + "-byte model");
            }
            float[] out = new float[in.length / 3];
            for (int i = 0; i < out.length; i++) {
                float max = 0, min = 255, lum = 0;
                for (int c = 0; c < 3; c++) {
                    float v = Math.max(0, Math.min(255, in[i * 3 + c] * SCALE[c] + OFFSET));
                    max = Math.max(max, v);
                    min = Math.min(min, v);
                    lum += LUMA[c] * v / 255f;
                }
                float sat = max == 0 ? 0 : (max - min) / max;
                out[i] = Math.max(0, Math.min(1, (0.62f - lum) / 0.2f)) * (1 - 0.5f * sat);
            }
            // input_1 is fed as (1, width, height, 3), rows of width pixels.
            long[] dims = shapes.get("input_1");
            int w = (int) dims[1], h = (int) dims[2];
            outputs.put(name, filter(filter(out, w, h, false), w, h, true));
        }
    }

    /** Minimum (or maximum) over the 5x5 square around each pixel, clipped at the borders. */
    private static float[] filter(float[] src, int w, int h, boolean max) {
        float[] rows = new float[src.length], out = new float[src.length];
        for (int pass = 0; pass < 2; pass++) {
            float[] from = pass == 0 ? src : rows, to = pass == 0 ? rows : out;
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
                float v = max ? 0 : 1;
                for (int k = -2; k <= 2; k++) {
                    int xx = pass == 0 ? Math.max(0, Math.min(w - 1, x + k)) : x;
                    int yy = pass == 1 ? Math.max(0, Math.min(h - 1, y + k)) : y;
                    v = max ? Math.max(v, from[yy * w + xx]) : Math.min(v, from[yy * w + xx]);
                }
                to[y * w + x] = v;
            }
        }
        return out;
    }

    public void fetch(String outputName, float[] dst) {
        float[] out = outputs.get(outputName);
        if (out == null) {
            throw new IllegalStateException(outputName + " not computed; call run first");
        }
        System.arraycopy(out, 0, dst, 0, Math.min(out.length, dst.length));
    }
}
