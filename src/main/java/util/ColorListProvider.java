/*
 * The dye list of the colour picker: loaded from the server (telririx/haircolors) and grouped by
 * each dye's style menu, tabs and dyes kept in the order they arrive. Dyes without a known style
 * menu belong to no tab.
 */
package util;

import android.content.Context;
import android.text.TextUtils;

import com.dorvenor.hairfitglobal.data.Dye;
import com.dorvenor.hairfitglobal.data.Result;
import com.dorvenor.hairfitglobal.data.ResultList;
import com.dorvenor.hairfitglobal.network.NetworkHairfit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import analytics.Logger;
import common.LogTags;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import callback.Callback;

public class ColorListProvider {

    private static ColorListProvider instance;

    /** Tab name to its dyes; LinkedHashMap keeps the tabs in arrival order. */
    private final Map<String, List<Dye>> dyesByTab = new LinkedHashMap<>();

    public static synchronized ColorListProvider getInstance() {
        if (instance == null) {
            instance = new ColorListProvider();
        }
        return instance;
    }

    /**
     * Fetches the dyes and regroups them; the callback gets true on the main thread when the
     * server answered with success, false otherwise (the previous groups are then kept).
     */
    public void loadColors(Context ctx, Callback<Boolean> callback) {
        new ServiceFactory<NetworkHairfit>().create(NetworkHairfit.class)
                .getHairColorList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onColorsLoaded(ctx, result, callback),
                        e -> {
                            Logger.getInstance().logException(LogTags.DEFAULT, "loadColors", e);
                            callback.onResult(false);
                        });
    }

    private void onColorsLoaded(Context ctx, Result<ResultList<Dye>> result, Callback<Boolean> callback) {
        boolean success = ResultChecker.isSuccess(ctx, result) && result.getData() != null;
        if (success) {
            dyesByTab.clear();
            List<Dye> dyes = result.getData().getDataList();
            for (Dye dye : (dyes == null ? Collections.<Dye>emptyList() : dyes)) {
                String tab = dye.getStyleMenu();
                if (TextUtils.isEmpty(tab)) {
                    continue;
                }
                List<Dye> group = dyesByTab.get(tab);
                if (group == null) {
                    group = new ArrayList<>();
                    dyesByTab.put(tab, group);
                }
                group.add(dye);
            }
        }
        callback.onResult(success);
    }

    public List<String> getTabNames() {
        return new ArrayList<>(dyesByTab.keySet());
    }

    /** The name of tab index, or "" when there is no such tab. */
    public String getTabName(int index) {
        List<String> names = getTabNames();
        return (index >= 0 && index < names.size()) ? names.get(index) : "";
    }

    public List<Dye> getDyes(String tabName) {
        List<Dye> group = dyesByTab.get(tabName);
        return group == null ? new ArrayList<>() : group;
    }
}
