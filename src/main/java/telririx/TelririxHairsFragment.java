/*
 * Shows a horizontal list for one hair category and passes selections to an
 * ITelririxHairListener, though after loading the list holds only the hair that StyleHairManager
 * reports as selected. A REFRESH load asks the manager to download the hairs for categoryId. Its
 * callback takes the manager's selected hair, makes a one-element list of it, stores that as the
 * manager's hair list and shows it. That hair is then selected by default and reported, while
 * clicks go through the same manager list by adapter position.
 */
package telririx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.telririx.hair.ITelririxHairListener;
import com.dorvenor.hairfitglobal.data.StyleHair;
import com.dorvenor.hairfitglobal.extension.recycler.ExRecyclerFragment;
import com.dorvenor.hairfitglobal.type.TypeLoad;

import app.style.StyleHairManager;
import decoration.SpaceItemDecoration;
import item.DyeItem;
import adapter.HairSelectAdapter;
import util.DecorationFactory;
import util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TelririxHairsFragment extends ExRecyclerFragment implements HairSelectAdapter.ItemClickListener {

    final String tag = "TelririxHairsFragment";

    /**
     * Category passed to downloadHairById on each REFRESH.
     */
    public int categoryId;

    ITelririxHairListener listener;

    StyleHair selectedHair;

    @Override
    protected int getLayoutRes() {
        return R.layout.telririx_hairs_fragment;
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
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    @Override
    protected HairSelectAdapter createItemTouchListener(RecyclerView recyclerView) {
        return new HairSelectAdapter(getContext(), recyclerView, this);
    }

    @Override
    public View createItemView(int viewType) {
        return new TelririxHairViewHolder(getContext());
    }

    @Override
    protected List<RecyclerView.ItemDecoration> getItemDecorations() {
        List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();
        int padding = DecorationFactory.dpToPx(getContext(), 10);
        decorations.add(new SpaceItemDecoration(padding));
        return decorations;
    }

    @Override
    public void onItemClick(View view, int index) {
        // Resolved through the manager list that onHairLoaded replaced with the single selected
        // hair, so position 0 maps to that hair.
        StyleHair current = StyleHairManager.getInstance().getHair(index);
        if (current == null) {
            return;
        }
        if (selectedHair != null) {
            // Clicking the already selected hair does nothing.
            if (current.getIdx() == selectedHair.getIdx()) {
                return;
            } else {
                selectedHair.setSelected(false);
                selectedHair = null;
            }
        }
        selectedHair = current;
        selectedHair.setSelected(true);
        // Rebinds the views so the select frame follows the new flags.
        notifyDataChanged();
        // An analytics failure is ignored so that the listener is still notified.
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
        loadHairs(load);
    }

    /**
     * 헤어목록 가져오기..
     */
    void loadHairs(TypeLoad load) {
        // Only REFRESH triggers a download; any other load type returns at once.
        switch (load) {
            case REFRESH:
                break;
            default:
                return;
        }
        // The callback runs onHairLoaded whatever the download result; onHairLoaded never reads
        // the success flag.
        StyleHairManager.getInstance().downloadHairById(categoryId, success -> onHairLoaded(load, success));
    }

    private void onHairLoaded(TypeLoad load, Boolean success) {
        // When the manager has no selected hair, nothing is shown, stored or reported.
        StyleHair selected = StyleHairManager.getInstance().getSelectedHair();
        if (selected != null) {
            // 선택된 헤어 하나만 목록으로 표시
            List<StyleHair> list = new ArrayList<>();
            list.add(selected);

            ArrayList<StyleHair> hairs = new ArrayList<>(list);
            // Overwrites the manager's hair list with just this hair, including a list another
            // fragment may have set.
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

            // 첫번째 항목 기본 선택
            selectedHair = list.get(0);
            selectedHair.setSelected(true);
            if (selectedHair != null && listener != null) {
                listener.onHairSelected(selectedHair);
            }
        }
    }

    public void setHairListener(ITelririxHairListener listener) {
        this.listener = listener;
    }
}
