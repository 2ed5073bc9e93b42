/*
 * StyleModelManager and StyleHairManager against the stand-in server: the model list and a
 * model's files, a hairstyle's record and layer files, a second selection that finds the files
 * locally, a failed download that removes the directory, an unknown hair idx, and a file that
 * can't be written or a server that doesn't answer.
 */
package app.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvenor.hairfitglobal.data.StyleHair;
import com.dorvenor.hairfitglobal.data.StyleModel;
import com.google.gson.Gson;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import testsupport.StandInServerRule;
import util.ServiceFactory;
import callback.Callback;

/**
 * Robolectric supplies the framework, and callbacks posted to the main looper run only while await
 * pumps it.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleDownloadTest {

    /**
     * Every downloaded hair must have each of these six layer files locally; the test checks them
     * one by one by name.
     */
    private static final String[] HAIR_FILES = {"style_thumb.png", "style_hair.png", "style_back.png",
            "style_crown.png", "style_face_shadow.png", "style_body_shadow.png"};
    /**
     * Downloaded copies are compared by length with these files, so the server must deliver them
     * byte for byte.
     */
    private static final File SERVED = new File("stubs/server/data/files");

    /**
     * As a JUnit rule, the server is set up before each test and taken down after it.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void fetchesModelsAndDownloadsTheirFilesOnce() throws Exception {
        StyleModelManager manager = new StyleModelManager();
        // The model-list callback carries no value, so only its arrival is awaited; the count then
        // shows what was parsed.
        await(manager::fetchModelList);
        assertEquals(2, manager.getModelCount());
        assertNotNull(manager.getMaleModel());
        StyleModel model = manager.getFemaleModel();
        assertEquals(36, model.getFaceFeature().getPoints().size());

        // true means the image, body and face files all arrived, each as long as the served file.
        assertTrue(await(cb -> manager.selectModel(model, cb)));
        assertEquals(new File(SERVED, "model_f.jpg").length(), new File(model.getLocalImagePath()).length());
        assertEquals(new File(SERVED, "model_f_body.png").length(), new File(model.getLocalBodyImagePath()).length());
        assertEquals(new File(SERVED, "model_f_face.png").length(), new File(model.getLocalFaceImagePath()).length());

        // The local image is overwritten with 3 bytes. A new manager selecting the same model must
        // answer true and leave the 3-byte file, so a file already present is not fetched again.
        Files.write(new File(model.getLocalImagePath()).toPath(), new byte[] {1, 2, 3});
        assertTrue(await(cb -> new StyleModelManager().selectModel(model, cb)));
        assertEquals(3, new File(model.getLocalImagePath()).length());
    }

    @Test
    public void failedModelDownloadRemovesTheDirectory() throws Exception {
        // The main image URL names a file the server does not have, while the one face layer
        // exists. Gson's lenient reader accepts the single quotes.
        StyleModel model = new Gson().fromJson("{'idx': 77, 'imgUrl': '" + server.baseUrl() + "files/missing.jpg', 'layer': {'front': "
                + "{'features': [{'type': 'FACE', 'url': '" + server.baseUrl() + "files/model_f_face.png'}]}}}", StyleModel.class);
        File dir = new File(model.getLocalImagePath()).getParentFile();
        // The model's directory is created ahead with an extra file, so the check below proves the
        // whole directory is deleted, not just new files left unwritten.
        assertTrue(dir.mkdirs() && new File(dir, "model_body.jpg").createNewFile());

        assertFalse(await(cb -> new StyleModelManager().selectModel(model, cb)));
        assertFalse(dir.exists());
    }

    @Test
    public void downloadsHairLayersAndKeepsLocalOnes() throws Exception {
        StyleHairManager manager = new StyleHairManager();
        assertTrue(await(cb -> manager.downloadHairById(102, cb)));
        StyleHair hair = manager.getSelectedHair();
        assertEquals(102, hair.getIdx());
        for (String name : HAIR_FILES) {
            assertTrue(name, hair.isExistLocalStyleHairImageFile(name));
        }
        assertEquals(new File(SERVED, "hair_102_crown.png").length(), new File(hair.getLocalStyleHairImagePath("style_crown.png")).length());

        // As with models, a layer already on disk is kept: the 3-byte file survives a second
        // download.
        Files.write(new File(hair.getLocalStyleHairImagePath("style_hair.png")).toPath(), new byte[] {1, 2, 3});
        assertTrue(await(cb -> manager.downloadHairById(102, cb)));
        assertEquals(3, new File(hair.getLocalStyleHairImagePath("style_hair.png")).length());
    }

    @Test
    public void unknownHairIdxGivesNoHair() throws Exception {
        StyleHairManager manager = new StyleHairManager();
        // Idx 999 is not in the server's list, so the answer is false and no hair is selected.
        assertFalse(await(cb -> manager.downloadHairById(999, cb)));
        assertNull(manager.getSelectedHair());
    }

    @Test
    public void failedHairDownloadRemovesTheDirectory() throws Exception {
        // A copy of the data whose hair 103 lacks its crown layer
        Path data = Files.createTempDirectory("server-data");
        // The second server reads this temp folder through the hairfit.serverData property, set
        // before it starts. It gets the same hairstyles.json, but only hair 103's files other than
        // the crown.
        Files.copy(new File(SERVED.getParentFile(), "hairstyles.json").toPath(), data.resolve("hairstyles.json"));
        Files.createDirectory(data.resolve("files"));
        for (File f : SERVED.listFiles((d, n) -> n.startsWith("hair_103_") && !n.contains("crown"))) {
            Files.copy(f.toPath(), data.resolve("files").resolve(f.getName()));
        }
        System.setProperty("hairfit.serverData", data.toString());
        StandInServer broken = StandInServer.start(0);
        try {
            // getBaseUrl reads this property on every build, so only managers created after this
            // point talk to the second server.
            System.setProperty(ServiceFactory.BASE_URL_PROPERTY, broken.baseUrl());
            File dir = new File(new StyleHair(103).getLocalStyleHairImagePath(""));
            // Hair 103's directory is created ahead with a file, so its removal below covers
            // contents that were already there.
            assertTrue(dir.mkdirs() && new File(dir, "style_back.png").createNewFile());

            StyleHairManager manager = new StyleHairManager();
            // The answer is not checked; what matters is that hair 103 stays selected while its
            // directory is gone.
            StyleDownloadTest.<Boolean>await(cb -> manager.downloadHairById(103, cb));
            assertEquals(103, manager.getSelectedHair().getIdx());
            assertFalse(dir.exists());
        } finally {
            System.clearProperty("hairfit.serverData");
            broken.stop();
        }
    }

    @Test
    public void unwrittenFileOrNoServerAnswersFalse() throws Exception {
        // a folder stands where the thumbnail goes
        assertTrue(new File(new StyleHair(101).getLocalStyleHairImagePath("style_thumb.png")).mkdirs());
        // A directory at the thumbnail path makes writing that file fail, so the download answers
        // false.
        assertFalse(await(cb -> new StyleHairManager().downloadHairById(101, cb)));

        int closed;
        // Binding to port 0 gets a free port. Once the socket is closed nothing listens there, so
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty(ServiceFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + closed + "/");
        StyleHairManager hairs = new StyleHairManager();
        assertFalse(await(cb -> hairs.downloadHairById(101, cb)));
        assertNull(hairs.getSelectedHair());
        StyleModelManager models = new StyleModelManager();
        // With no server answering, fetching leaves the model list empty.
        StyleDownloadTest.<Void>await(models::fetchModelList);
        assertEquals(0, models.getModelCount());
    }

    /**
     * Runs the call and pumps the main looper until its callback has answered.
     */
    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<Callback<T>> call) throws InterruptedException {
        // Wrapping the result in an array lets a null answer be told apart from no answer yet.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        call.accept(result -> answer.set(new Object[] {result}));
        // Waits at most 10 s, pumping the main looper every 10 ms. That way work posted from other
        // threads gets delivered, and the sleep gives those threads time to run.
        long deadline = System.currentTimeMillis() + 10_000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A call that never answers fails with "no callback" instead of returning null.
        assertNotNull("no callback", answer.get());
        return (T) answer.get()[0];
    }
}
