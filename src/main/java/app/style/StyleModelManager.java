/*
 * Keeps the model-selection state: the model list fetched from the server, either a selected
 * StyleModel or a custom modelPath, and face points cached in memory and persisted as JSON in
 * preferences. selectModel clears modelPath and setModelPath clears selectedModel, so after either
 * call at most one of them is set. Choosing a model downloads only the missing model, body and
 * face images, pairs each response with its file name and writes them under the model's directory
 * before the Boolean callback fires.
 */
package app.style;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Pair;

import io.reactivex.Observable;

import com.google.gson.Gson;
import com.dorvenor.hairfitglobal.data.Result;
import com.dorvenor.hairfitglobal.data.ResultList;
import com.dorvenor.hairfitglobal.data.StyleModel;
import com.dorvenor.hairfitglobal.data.StyleModelFeature;
import com.dorvenor.hairfitglobal.network.NetworkTelririx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import common.LogTags;

import util.ResultChecker;
import util.ServiceFactory;

import callback.Callback;

import util.CaptureHelper;
import analytics.Logger;
import util.TelririxUtils;

public class StyleModelManager {

    final String tag = "ManagerStyleModel";

    private static StyleModelManager sharedInstance;

    /**
     * Starts empty and is cleared at the start of every fetchModelList.
     */
    private ArrayList<StyleModel> modelList = new ArrayList<>();
    private StyleModel selectedModel;

    private String modelPath;

    /**
     * Preferences key holding the JSON array of face points.
     */
    private final String facePointsKey = "KEY_FACE_POINTS";
    /**
     * In-memory copy; getFacePoints falls back to preferences while this is null.
     */
    private List<PointF> facePoints;

    public StyleModelManager() {
    }

    public static StyleModelManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new StyleModelManager();
        }

        return sharedInstance;
    }

    public void setModelPath(String path) {
        modelPath = path;
        selectedModel = null;
    }

    public StyleModel getSelectedModel() {
        return selectedModel;
    }

    /**
     * Returns the cached list when present, and null when nothing is stored. Otherwise it parses
     * the stored JSON on each call without caching the result. For example, right after process
     * start the first call reads preferences because facePoints starts null.
     */
    public List<PointF> getFacePoints() {

        if (facePoints != null) {
            return facePoints;
        }

        SharedPreferences prefs = TelririxUtils.getPreferences(LogTags.appContext);
        String str = prefs.getString(facePointsKey, "");
        if ( !str.isEmpty()) {
            // The anonymous subclass keeps the List<PointF> generic type; its getType() result is the
            // Type Gson uses to build PointF elements.
            Type type = new com.google.gson.reflect.TypeToken<List<PointF>>() {}.getType();
            return new Gson().fromJson(str, type);
        }

        return null;
    }

    /**
     * Returns the first model whose isFemale is true, or null when the list is empty or has none.
     */
    public StyleModel getFemaleModel() {

        StyleModel ret = null;

        for (StyleModel item : modelList) {
            if (item.isFemale()) {
                ret = item;
                break;
            }
        }

        return ret;
    }

    /**
     * Returns the first model with isFemale false, or null if there is none.
     */
    public StyleModel getMaleModel() {

        StyleModel ret = null;

        for (StyleModel item : modelList) {
            if (!item.isFemale()) {
                ret = item;
                break;
            }
        }

        return ret;
    }

    /**
     * Returns null when index is at or past getModelCount.
     */
    public StyleModel getModel(int index) {
        if (index < getModelCount())
            return modelList.get(index);

        return null;
    }

    public int getModelCount() {
        return modelList.size();
    }

    public String getModelPath() {
        return modelPath;
    }

    public boolean hasSelectedModel() {
        return (selectedModel != null);
    }

    /**
     * True only for a non-null, non-empty path.
     */
    public boolean hasModelPath() { return !TextUtils.isEmpty(modelPath); }

    /**
     * Empties modelList before the request, so getModelCount is 0 until onModelListLoaded appends
     * the new list. On a network error the list stays empty and the callback still gets null.
     */
    public void fetchModelList(Callback<Void> callback) {

        modelList.clear();

        NetworkTelririx service = new ServiceFactory<NetworkTelririx>()
                .createService(NetworkTelririx.class);

        service.getStyleModelList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> onModelListLoaded(callback, result),
                        e -> handleModelListError(callback, e));
    }

    /**
     * Sets selectedModel before downloading, so it stays selected even if the download later
     * reports false.
     */
    public void selectModel(StyleModel model, Callback<Boolean> callback) {
        modelPath = null;
        selectedModel = model;
        downloadModelImages(model, result -> notifyResult(callback, result));
    }

    /**
     * Updates the cache and preferences together; a null list removes the key, so getFacePoints
     * returns null after a restart.
     */
    public void setFacePoints(List<PointF> points) {
        facePoints = points;

        SharedPreferences prefs = TelririxUtils.getPreferences(LogTags.appContext);
        SharedPreferences.Editor edit = prefs.edit();

        if (points == null) {
            edit.remove(facePointsKey);
        } else {
            edit.putString(facePointsKey, new Gson().toJson(points));
        }

        // apply writes asynchronously, but the in-memory cache is already set, so readers see the
        // new points at once.
        edit.apply();
    }

    /**
     * Appends the server list only on success. The callback always gets null, so callers tell
     * success apart by checking getModelCount.
     */
    private void onModelListLoaded(Callback<Void> callback, Result result) {
        final boolean isSuccess = ResultChecker.isSuccess(LogTags.appContext, result);

        if (isSuccess) {
            ResultList data = (ResultList) result.getData();
            List<StyleModel> dataList = data.getDataList();

            modelList.addAll(dataList);
        }

        if (callback != null)
            callback.onResult(null);
    }

    private static void handleModelListError(Callback<Void> callback, Throwable e) {
        Logger.getInstance().logError(LogTags.appContext, "requestStyleModelList()", e);
        if (callback != null)
            callback.onResult(null);
    }

    /**
     * Passes the download outcome through unchanged.
     */
    private static void notifyResult(Callback<Boolean> callback, Boolean result) {
        callback.onResult(result);
    }

    /**
     * Every file here is optional. Each is queued only when missing locally, and body or face only
     * when its feature record exists, so a model with all files present produces an empty queue.
     */
    private void downloadModelImages(StyleModel model, Callback<Boolean> callback) {

        Context ctx = LogTags.appContext;

        try {

            String savePath = CaptureHelper.CapturePaths.styleModelPath(ctx, model.getIdx());
            CaptureHelper.getInstance().createDirectory(savePath);

            NetworkTelririx service =
                    new ServiceFactory<NetworkTelririx>().createDownloadService(NetworkTelririx.class);

            ArrayList<Observable<ResponseBody>> streamList = new ArrayList<>();
            ArrayList<String>   fileNames = new ArrayList<>();

            // 대표 모델 이미지 다운로드
            if (!model.isExistLocalImageFile()) {
                String strModel = "model.jpg";
                fileNames.add(strModel);
                streamList.add(service.downloadFile(model.getImgUrl()));
            }

            if (!model.isExistLocalBodyImageFile()) {
                String strModelBody = "model_body.jpg";
                StyleModelFeature bodyFeatures = model.getBodyFeature();
                if (bodyFeatures != null) {
                    fileNames.add(strModelBody);
                    streamList.add(service.downloadFile(bodyFeatures.getUrl()));
                }
            }

            if (!model.isExistLocalFaceImageFile()) {
                String strModelFace = "model_face.jpg";
                StyleModelFeature faceFeatures = model.getFaceFeature();
                if (faceFeatures != null) {
                    fileNames.add(strModelFace);
                    streamList.add(service.downloadFile(faceFeatures.getUrl()));
                }
            }

            // Reached when every file already exists or features are missing; reports true without
            // a request.
            if (streamList.isEmpty()) {
                callback.onResult(true);
                return;
            }

            // Index i of the result array pairs with fileNames.get(i). The model, body, face order
            // holds only for files actually queued; for example, with model.jpg present, the first
            // pair is model_body.jpg.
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
                    .subscribe(items -> onDownloadSuccess(callback, items),
                            e -> onDownloadError(savePath, callback, e));

        } catch (Exception ex) {
            // Any exception while preparing requests reports false.
            android.util.Log.e(tag, "[Model Download] download model error !!!", ex);
            if (callback != null)
                callback.onResult(false);
        }
    }

    /**
     * Writes each pair in order, then reports true, or false when any file could not be written.
     */
    private void onDownloadSuccess(Callback<Boolean> callback, List<Pair<String, ResponseBody>> result) {

        boolean written = true;

        for (final Pair<String, ResponseBody> item : result) {
            written &= writeFile(item);
        }

        if (callback != null)
            callback.onResult(written);
    }

    /**
     * Removes the model directory and everything in it, then reports false.
     */
    private void onDownloadError(String savePath, Callback<Boolean> callback, Throwable throwable) {

        android.util.Log.d(tag, "[Model Download] save path : " + savePath);
        android.util.Log.d(tag, "[Model Download] download model error !!", throwable);

        CaptureHelper.getInstance().deleteDirectory(savePath);

        if (callback != null)
            callback.onResult(false);
    }

    /**
     * Copies each body in 4096-byte reads until -1. Returns false for a null body or any
     * exception.
     */
    private boolean writeFile(Pair<String, ResponseBody> ret) {

        String errMsg = "exception";
        Exception error;

        try {

            String path = ret.first;
            ResponseBody body = ret.second;

            if (body == null)
                return false;

            File file = new File(path);
            byte fileReader[] = new byte[4096];
            int readLen = 0;

            // Both streams are closed on the error paths too.
            try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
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
