/*
 * Keeps the style-hair state on one shared instance: the fitted hair list, the selected hair and a
 * set of selected ids. Choosing a hair by id goes fetchStyleHair, onHairLoaded,
 * onSelectedHairLoaded, then downloadHairImages. That last step queues the thumbnail and layer PNG
 * downloads, pairs each response with its file name and writes them under the hair's directory
 * before the Boolean callback fires. Callers should go through getInstance, since only it sets up
 * the loader.
 */
package app.style;

import android.content.Context;
import android.util.ArraySet;
import android.util.Pair;

import io.reactivex.Observable;

import com.dorvenor.hairfitglobal.data.Result;
import com.dorvenor.hairfitglobal.data.StyleHair;
import com.dorvenor.hairfitglobal.data.StyleImage;
import com.dorvenor.hairfitglobal.network.NetworkTelririx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import common.LogTags;

import util.ResultChecker;
import util.ServiceFactory;

import callback.Callback;

import util.CaptureHelper;
import analytics.Logger;

import util.StyleLoader;

public class StyleHairManager {

    /**
     * Log tag passed to Logger and android.util.Log for every message from this class.
     */
    final String tag = "ManagerStyleHair";

    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static StyleHairManager sharedInstance;

    private StyleLoader styleLoader;

    private ArrayList<StyleHair> hairList;
    private StyleHair selectedHair;

    /**
     * ArraySet drops duplicates, so adding the same id twice leaves one entry.
     */
    private ArraySet<String> selectedIds = new ArraySet<>();

    public StyleHairManager() {
    }

    /**
     * Creates the instance and its StyleLoader on the first call only; later calls return the same
     * object.
     */
    public static StyleHairManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new StyleHairManager();
            sharedInstance.initLoader();
        }

        return sharedInstance;
    }

    /**
     * The null check keeps an existing loader on repeat calls; it uses the application context
     * held in LogTags.
     */
    private void initLoader() {
        if (styleLoader == null) {
            styleLoader = new StyleLoader(LogTags.appContext);
        }
    }

    // =============================================================================================
    // 핏된 헤어 추가 및 선택
    // =============================================================================================
    private void fetchStyleHair(int styleIdx, Callback<StyleHair> callback) {
        new ServiceFactory<NetworkTelririx>().createService(NetworkTelririx.class)
                .getStyleHair(styleIdx)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> onHairLoaded(callback, result),
                        e -> handleError(callback, e));
    }

    /**
     * Uses only hair.getIdx(); the full record is fetched again, so other fields of the passed
     * object are not read.
     */
    public void downloadHair(StyleHair hair, Callback<Boolean> callback) {

        downloadHairById(hair.getIdx(), callback);

    }

    /**
     * Fetches the style record, stores it as selectedHair, then downloads its images. The callback
     * gets false when the fetch result is not a success or the fetch fails with a network error.
     */
    public void downloadHairById(int styleIdx, Callback<Boolean> callback) {

        fetchStyleHair(styleIdx, hair -> onSelectedHairLoaded(callback, hair));

    }

    // =============================================================================================
    // 추가
    // =============================================================================================
    public void setHairList(ArrayList<StyleHair> list) {
        // Stores the caller's list reference, so later changes to that list show through getHair
        // and getSelectedIndex.
        hairList = list;
    }

    // =============================================================================================
    // Selected Ids
    // =============================================================================================
    public void addSelectedId(String id) {
        selectedIds.add(id);
    }
    public void clearSelectedIds() { selectedIds.clear(); }

    /**
     * Joins the ids with commas in ArraySet index order, with no trailing comma. For example, ids
     * "3" and "7" give "3,7".
     */
    public String getSelectedIds() {

        String ret = "";

        for (int i = 0; i < selectedIds.size(); i++) {

            if (ret.isEmpty()) {
                ret = selectedIds.valueAt(i);
            } else {
                ret += ",";
                ret += selectedIds.valueAt(i);
            }
        }

        return ret;
    }

    // =============================================================================================
    // 선택된 헤어
    // =============================================================================================
    public StyleHair getSelectedHair() {
        return selectedHair;
    }

    /**
     * Finds the position in hairList whose getIdx matches the selected hair, comparing ids rather
     * than references because selectedHair comes from a separate fetch. Returns -1 when nothing is
     * selected or no entry matches. Needs hairList set whenever a hair is selected.
     */
    public int getSelectedIndex() {

        int ret = -1;

        if (selectedHair == null)
            return ret;

        for (int i = 0; i < hairList.size(); i++) {
            if (hairList.get(i).getIdx() == selectedHair.getIdx()) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    // =============================================================================================
    // 핏된 헤어
    // =============================================================================================
    public StyleHair getHair(int index) {
        // Returns null once index reaches getHairCount, which is 0 before setHairList.
        if (index < getHairCount())
            return hairList.get(index);

        return null;
    }

    public int getHairCount() {
        // Treats a list that was never set as empty.
        return hairList != null ? hairList.size() : 0;
    }

    /**
     * Drops both the selected hair and the selected id set; hairList is kept.
     */
    public void clearSelection() {
        selectedHair = null;
        clearSelectedIds();
    }

    /**
     * Passes the StyleHair from a successful Result, or null otherwise, so the callback must
     * handle a null hair. The cast assumes getData holds a StyleHair on success.
     */
    private static void onHairLoaded(Callback<StyleHair> callback, Result result) {

        boolean isSuccess = ResultChecker.isSuccess(LogTags.appContext, result);

        StyleHair data = (isSuccess ?
                        (StyleHair) result.getData() :
                        null);

        callback.onResult(data);

    }

    /**
     * Logs the error and passes a null hair, as for a failed result.
     */
    private void handleError(Callback<StyleHair> callback, Throwable e) {
        Logger.getInstance().logError(LogTags.appContext, tag, e);
        callback.onResult(null);
    }

    /**
     * Overwrites selectedHair even with null, so a failed fetch also clears the previous selection
     * before reporting false.
     */
    private void onSelectedHairLoaded(Callback<Boolean> callback, StyleHair data) {

        selectedHair = data;

        if (selectedHair != null) {
            downloadHairImages(selectedHair, result -> notifyResult(callback, result));
        } else {
            callback.onResult(false);
        }

    }

    private static void notifyResult(Callback<Boolean> callback, Boolean result) {
        callback.onResult(result);
    }

    /**
     * Builds two parallel lists, fileNames and streamList, where entry i of one names the file for
     * download i of the other. The thumbnail comes first, then each front-layer image of a known
     * type whose file is not already stored locally.
     */
    private void downloadHairImages(StyleHair hair, Callback<Boolean> callback) {

        Context ctx = LogTags.appContext;

        try {

            // The directory is created before any download, so writeFile can open files inside it.
            String savePath = CaptureHelper.CapturePaths.styleHairPath(ctx, hair.getIdx());
            CaptureHelper.getInstance().createDirectory(savePath);

            NetworkTelririx service =
                    new ServiceFactory<NetworkTelririx>().createDownloadService(NetworkTelririx.class);

            ArrayList<Observable<ResponseBody>> streamList = new ArrayList<>();
            ArrayList<String>   fileNames = new ArrayList<>();

            // The thumbnail is queued without a local-file check, so it is downloaded on every
            // call.
            String strThumb = "style_thumb.png";

            fileNames.add(strThumb);
            streamList.add(service.downloadFile(hair.getImgUrl()));

            // Only front-layer images are fetched; items with a null or empty URL are skipped.
            List<StyleImage> imageList = hair.getLayer().getFront().getImages();
            for (StyleImage item : imageList) {

                if (item.getUrl() == null || item.getUrl().isEmpty())
                    continue;

                String fileName = "";

                // Each known type maps to a fixed file name, matched ignoring case; for example,
                // "hair" maps to style_hair.png. An existing local file or an unknown type skips
                // the item.
                if ("BACK".equalsIgnoreCase(item.getType())) {
                    fileName = "style_back.png";
                    if (hair.isExistLocalStyleHairImageFile(fileName))
                        continue;
                } else if ("BODY_SHADOW".equalsIgnoreCase(item.getType())) {
                    fileName = "style_body_shadow.png";
                    if (hair.isExistLocalStyleHairImageFile(fileName))
                        continue;
                } else if ("FACE_SHADOW".equalsIgnoreCase(item.getType())) {
                    fileName = "style_face_shadow.png";
                    if (hair.isExistLocalStyleHairImageFile(fileName))
                        continue;
                } else if ("HAIR".equalsIgnoreCase(item.getType())) {
                    fileName = "style_hair.png";
                    if (hair.isExistLocalStyleHairImageFile(fileName))
                        continue;
                } else if ("CROWN".equalsIgnoreCase(item.getType())) {
                    fileName = "style_crown.png";
                    if (hair.isExistLocalStyleHairImageFile(fileName))
                        continue;
                } else {
                    continue;
                }

                // Name and download are added together, so both lists stay aligned by index.
                fileNames.add(fileName);
                streamList.add(service.downloadFile(item.getUrl()));

            }

            if (streamList.isEmpty()) {
                callback.onResult(true);
                return;
            }

            // The combining lambda relies on array[i] matching streamList index i, and pairs each
            // body with savePath + fileNames.get(i). savePath is joined with no separator, so it
            // must already end with one for style_hair.png to land inside the directory.
            Observable.zip(streamList,
                            array -> {

                                List<Pair<String, ResponseBody>> processParams = new ArrayList<>();
                                for(int i = 0; i < array.length; i++) {
                                    processParams.add(new Pair(savePath + fileNames.get(i), (ResponseBody) array[i]));
                                }

                                return processParams;
                            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())  // 스레드 소모 조심, 구독만 무한 반복으로 하면 스레드를 쓰면서 대기하는 구독이 쌓여서 스레드가 터질수도 있다.
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(items -> onDownloadSuccess(savePath, callback, items),
                            e -> onDownloadError(savePath, callback, e));

        } catch (Exception ex) {
            // Any exception while preparing requests reports false; for example, a
            // NullPointerException when getLayer or getFront returns null.
            android.util.Log.e(tag, "[Exception StyeHair Download] download stylehair error !!!", ex);
            if (callback != null)
                callback.onResult(false);
        }
    }

    /**
     * Every pair is written, in list order, before the callback receives true, or false when any
     * file could not be written.
     */
    private void onDownloadSuccess(String savePath, Callback<Boolean> callback, List<Pair<String, ResponseBody>> result) {

        boolean written = true;

        for (final Pair<String, ResponseBody> item : result) {
            written &= writeFile(item);
        }

        android.util.Log.d(tag, "[StyeHair Download] save path : " + savePath);
        android.util.Log.d(tag, "[StyeHair Download] download stylehair success !!");

        if (callback != null)
            callback.onResult(written);
    }

    /**
     * Deletes the whole hair directory, including files written by an earlier call, then reports
     * false.
     */
    private void onDownloadError(String savePath, Callback<Boolean> callback, Throwable throwable) {

        android.util.Log.d(tag, "[StyeHair Download] save path : " + savePath);
        android.util.Log.d(tag, "[StyeHair Download] download stylehair error !!", throwable);

        CaptureHelper.getInstance().deleteDirectory(savePath);

        if (callback != null)
            callback.onResult(false);
    }

    /**
     * Streams one response body to its target path in 4096-byte chunks, overwriting any existing
     * file. Returns false for a null body or on any exception, logging "io exception" for
     * IOException and "exception" for others.
     */
    private boolean writeFile(Pair<String, ResponseBody> ret) {

        String errMsg = "exception";
        Exception error;

        try {

            String path = ret.first;
            android.util.Log.d(tag, "[StyeHair Download] download stylehair path : " + path);

            ResponseBody body = ret.second;

            // A null body skips that file without an error log.
            if (body == null)
                return false;

            File file = new File(path);
            byte fileReader[] = new byte[4096];
            int readLen = 0;

            // Both streams are closed on the error paths too.
            try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
                // read returns -1 at end of stream; only readLen bytes of the buffer are valid on
                // each pass, so write uses that length.
                while ((readLen = is.read(fileReader)) != -1) {
                    os.write(fileReader, 0, readLen);
                }

                os.flush();
            }

            return true;

        } catch (IOException e) {

            error = e;
            errMsg = "io exception";

        } catch (Exception e) {

            error = e;

        }

        android.util.Log.e(tag, errMsg, error);

        return false;
    }

}
