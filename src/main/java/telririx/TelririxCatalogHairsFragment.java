/*
 * Shows the hairs of one catalog as a horizontal list fetched from the network by catalogId, and
 * reports the chosen hair to an ITelririxHairListener. A REFRESH load calls the catalog service
 * on the IO scheduler and handles the result on the main scheduler. There it copies the returned
 * hairs into the shared StyleHairManager list and shows them in the same order, so a clicked
 * adapter position can be looked up in that manager list. The first hair is selected by default,
 * and each later click moves the selection, redraws the items and notifies the listener.
 */
package telririx;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.telririx.hair.ITelririxHairListener;
import com.dorvenor.hairfitglobal.data.Catalog;
import com.dorvenor.hairfitglobal.data.Result;
import com.dorvenor.hairfitglobal.data.StyleHair;
import com.dorvenor.hairfitglobal.extension.recycler.ExRecyclerFragment;
import com.dorvenor.hairfitglobal.network.NetworkCatalog;
import com.dorvenor.hairfitglobal.type.TypeLoad;

import app.style.StyleHairManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import decoration.SpaceItemDecoration;
import common.LogTags;
import io.reactivex.schedulers.Schedulers;
import item.DyeItem;
import adapter.HairSelectAdapter;
import util.DecorationFactory;
import util.ServiceFactory;
import util.AnalyticsTracker;
import analytics.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TelririxCatalogHairsFragment extends ExRecyclerFragment implements HairSelectAdapter.ItemClickListener {

    /**
     * Passed as the source name when a load error is logged.
     */
    final String tag = "TelririxCatalogHairsFragment";

    /**
     * Catalog requested from the network; it must be set before a REFRESH load, because
     * loadCatalog reads it directly.
     */
    public int catalogId;

    ITelririxHairListener listener;

    /**
     * Hair whose selected flag is currently set; it is compared by getIdx rather than by
     * reference, so a reloaded copy of the same hair counts as the same selection.
     */
    StyleHair selectedHair;

    /**
     * The catalog request in flight, dropped with the view in onDestroyView.
     */
    Disposable catalogRequest;

    @Override
    protected int getLayoutRes() {
        return R.layout.telririx_catalog_hairs_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected RecyclerView.LayoutManager getChildLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal, so the hairs scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    @Override
    protected HairSelectAdapter createItemTouchListener(RecyclerView recyclerView) {
        return new HairSelectAdapter(getContext(), recyclerView, this);
    }

    @Override
    public View createItemView(int viewType) {
        // Every item uses the same view holder; the view type is ignored because onCatalogLoaded
        // gives all items type 0.
        return new TelririxHairViewHolder(getContext());
    }

    @Override
    protected List<RecyclerView.ItemDecoration> getItemDecorations() {
        List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();
        // 10 dp is converted to pixels for the screen density, e.g. 30 px at a density of 3.
        int padding = DecorationFactory.dpToPx(getContext(), 10);
        decorations.add(new SpaceItemDecoration(padding));
        return decorations;
    }

    @Override
    public void onItemClick(View view, int index) {
        // index is the adapter position; it resolves to the right hair only because
        // onCatalogLoaded stores the hairs in StyleHairManager in the same order as the shown
        // items.
        StyleHair current = StyleHairManager.getInstance().getHair(index);
        if (current == null) {
            return;
        }
        if (selectedHair != null) {
            // Clicking the hair that is already selected does nothing: there is no redraw, no
            // analytics event and no listener call.
            if (current.getIdx() == selectedHair.getIdx()) {
                return;
            } else {
                // The old flag is cleared first so that only one hair shows the select frame after
                // the redraw.
                selectedHair.setSelected(false);
                selectedHair = null;
            }
        }
        selectedHair = current;
        selectedHair.setSelected(true);
        // Rebinds the items so each view holder reads the new isSelected values.
        notifyDataChanged();
        // Analytics errors are swallowed so that a failed event never stops the listener call
        // below.
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("idx", String.valueOf(selectedHair.getIdx()));
            param.put("name", selectedHair.getName());
            AnalyticsTracker.getInstance().logEvent("A_TelririxHair_Select", param);
        } catch (Exception e) {
            // 통계 전송 실패는 무시
        }
        if (listener != null) {
            listener.onHairSelected(selectedHair);
        }
    }

    @Override
    protected void loadData(TypeLoad load) {
        loadCatalog(load);
    }

    /**
     * 카탈로그 헤어 목록 가져오기..
     */
    void loadCatalog(TypeLoad load) {
        // Only REFRESH fetches; any other load type returns without a request.
        switch (load) {
            case REFRESH:
                break;
            default:
                return;
        }
        NetworkCatalog network = new ServiceFactory<NetworkCatalog>().create(NetworkCatalog.class);
        // The request runs on the IO scheduler and the result is handled on the main scheduler, so
        // onCatalogLoaded can touch views.
        catalogRequest = network.getCatalog(catalogId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> onCatalogLoaded(load, result), error -> onCatalogError(error));
    }

    private void onCatalogLoaded(TypeLoad load, Result<Catalog> result) {
        Log.d("CATALOG", "### CATALOG ###  " + result.getData().toString());
        List<StyleHair> list = result.getData().getHairList();
        // A null or empty hair list leaves the shown items, the manager list and the listener
        // untouched.
        if (list != null && !list.isEmpty()) {

            ArrayList<StyleHair> hairs = new ArrayList<>(list);
            // Replaces the list that onItemClick indexes into; any other fragment calling
            // setHairList on the same manager replaces it again.
            StyleHairManager.getInstance().setHairList(hairs);

            List<DyeItem> result_list = new ArrayList<>();
            for (StyleHair hair : list) {
                DyeItem<StyleHair> item = new DyeItem<>();
                item.setData(hair);
                item.setViewType(0);
                result_list.add(item);

                // 선택 유지
                if (selectedHair != null && selectedHair.getIdx() == hair.getIdx()) {
                    selectedHair = hair;
                    selectedHair.setSelected(true);
                }
            }

            showItems(result_list, load);

            // 첫번째 항목 기본 선택, unless the loop above kept the previous selection
            if (selectedHair == null || !list.contains(selectedHair)) {
                selectedHair = list.get(0);
            }
            selectedHair.setSelected(true);
            if (selectedHair != null && listener != null) {
                listener.onHairSelected(selectedHair);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (catalogRequest != null) {
            catalogRequest.dispose();
        }
        super.onDestroyView();
    }

    private void onCatalogError(Throwable e) {
        // Errors are only logged; the previous items stay on screen and the listener is not
        // called.
        Logger.getInstance().logException(LogTags.DEFAULT, tag, e);
    }

    public void setHairListener(ITelririxHairListener listener) {
        this.listener = listener;
    }
}
