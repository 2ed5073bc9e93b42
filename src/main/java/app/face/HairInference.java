/*
 * Turns a bitmap into a per-pixel grayscale mask using one model shared by all callers. The first
 * call loads the model asset into the static model field. Each call then converts the pixels to
 * normalized RGB floats, feeds them to input_1, runs the graph and fetches output_0, and writes
 * that result back into the same bitmap. inferHair holds the class lock throughout.
 */
package app.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.inference.InferenceInterface;

public class HairInference {
    private static InferenceInterface model;
    public static synchronized Bitmap inferHair(Context context,Bitmap bitmap, int inputSize) {
        Log.i("TFUtil","inferHair start");
        if (model == null) {
            model = loadModel(context);
        }
        // The buffers are sized from inputSize, not from the bitmap, so the bitmap's width times
        // height must not exceed inputSize squared.
        int[] intValues = new int[inputSize * inputSize];
        float[] floatValues = new float[inputSize * inputSize * 3];
        float[] realProb = new float[inputSize * inputSize];

        bitmap.getPixels(intValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Normalize each RGB channel before feeding the model
        for (int i = 0; i < intValues.length; i++) {
            int val = intValues[i];
            // A red value of 255 becomes (255 - 29.244291) / 69.8833313, about 3.23, and 0 becomes
            // about -0.42. Green and blue use the same offset with their own divisors.
            floatValues[i * 3] = (float) ((((val >> 16) & 0xFF) - 29.244291f) / 69.8833313);
            floatValues[i * 3 + 1] = (float) ((((val >> 8) & 0xFF) - 29.244291f)  / 63.37436676);
            floatValues[i * 3 + 2] = (float) (((val & 0xFF) - 29.244291f)  / 61.38568878);
        }
        Log.i("TFUtil","inferHair feed start");
        synchronized (HairInference.class) {
            model.feed("input_1", floatValues, 1,bitmap.getWidth(), bitmap.getHeight(),3);
            model.run(new String[]{"output_0"}, false);
            model.fetch("output_0", realProb);
        }
        Log.i("TFUtil","inferHair fetch end");
        // Turn the per-pixel probability into an opaque grayscale mask
        for (int i = 0; i < intValues.length; i++) {
            // A value of 0.5 gives 127, so the pixel becomes 0xFF7F7F7F: full alpha with equal
            // red, green and blue.
            int val = (int) (realProb[i] * 255);
            intValues[i] = 0xff000000 | (val << 16) | (val << 8) | val;
        }
        // The input bitmap is overwritten and returned, so it must be mutable and its original
        // pixels are lost.
        bitmap.setPixels(intValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Log.i("TFUtil","inferHair end");
        return bitmap;
    }

    public static InferenceInterface loadModel(Context context) {
        if (model == null) {
            InputStream assetStream = null;
            try {
                // Splitting on the asset URI prefix leaves the path relative to the assets folder,
                // which is the form AssetManager.open takes.
                String actualFilename = "file:///android_asset/artifacts_2019052518_model_256.pb".split("file:///android_asset/")[1];
                assetStream = context.getAssets().open(actualFilename);
            } catch (IOException e) {
                throw new RuntimeException("Failed to load model from '" + "file:///android_asset/artifacts_2019052518_model_256.pb" + "'", e);
            }
            if (assetStream == null) {
                return null;
            }
            try {
                // The buffer starts at 16384 bytes, or at available() if that is larger.
                int len = assetStream.available() > 16384 ? assetStream.available() : 16384;
                ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
                int nRead;
                byte[] data = new byte[16384];
                while ((nRead = assetStream.read(data, 0, data.length)) != -1) {
                    bos.write(data, 0, nRead);
                }
                byte[] bytes = bos.toByteArray();
                ByteArrayInputStream modelStream = new ByteArrayInputStream(bytes);
                // The whole asset is held in memory. The cached model lets later calls skip this
                // load.
                model = new InferenceInterface(modelStream);
            } catch (IOException e) {
                throw new RuntimeException("Failed to load model from the input stream", e);
            } finally {
                try {
                    assetStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return model;
    }
}
