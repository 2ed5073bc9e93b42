/*
 * Shows a horizontal list built from the celebHairstyles supplied by the caller, with a reset
 * entry at the end, and reports selections to an ITelririxHairListener. A REFRESH load wraps each
 * celeb hairstyle in a StyleHair and appends a StyleHair with idx 0. It then stores the whole list
 * in the shared StyleHairManager and shows it in the same order, so adapter positions resolve
 * through the manager. Idx 0 marks the reset entry: it gets view type 1 and its own view holder,
 * and clicking it calls onHairReset instead of changing the selection.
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
import com.dorvenor.hairfitglobal.data.CelebHairstyle;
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

public class TelririxCelebHairstylesFragment extends ExRecyclerFragment implements HairSelectAdapter.ItemClickListener {

    final String tag = "TelririxCelebHairstylesFragment";

    /**
     * Must be set before a REFRESH load; loadCelebHairstyles iterates it directly, with no null
     * check.
     */
    public ArrayList<CelebHairstyle> celebHairstyles = null;
    ITelririxHairListener listener;

    /**
     * Compared by getIdx; a click never stores the reset entry here, but the default selection
     * does when the reset entry is the only one.
     */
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
        // View type 1 is set only for the idx 0 reset entry; every other entry uses the hair view
        // holder.
        switch (viewType) {
            case 1:
                return new TelririxCelebViewHolder(getContext());
            default:
                return new TelririxHairViewHolder(getContext());
        }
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
        // index is the adapter position, matched to the manager list that loadCelebHairstyles
        // filled in the same order.
        StyleHair current = StyleHairManager.getInstance().getHair(index);
        if (current == null) {
            return;
        }
        // The reset entry neither changes nor clears selectedHair, so the previous hair keeps its
        // selected flag.
        if (current.getIdx() == 0) {
            // 리셋 항목
            if (listener != null) {
                listener.onHairReset();
            }
            return;
        }
        if (selectedHair != null) {
            // Clicking the already selected hair again is ignored.
            if (current.getIdx() == selectedHair.getIdx()) {
                return;
            } else {
                selectedHair.setSelected(false);
                selectedHair = null;
            }
        }
        selectedHair = current;
        selectedHair.setSelected(true);
        // Redraws so that both the old and the new item show their changed flags.
        notifyDataChanged();
        // An analytics failure is swallowed so that the listener still hears about the selection.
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
        loadCelebHairstyles(load);
    }

    /**
     * 셀럽헤어스타일 가져오기..
     */
    void loadCelebHairstyles(TypeLoad load) {
        // Only REFRESH rebuilds the list; other load types are ignored.
        switch (load) {
            case REFRESH:
                break;
            default:
                return;
        }

        List<StyleHair> list = new ArrayList<>();
        for (CelebHairstyle celebHairstyle : celebHairstyles) {
            // Wrapped in fresh StyleHair objects; the loop below matches the old selection to them
            // by idx.
            StyleHair hair = new StyleHair();
            hair.setCelebHairstyle(celebHairstyle);
            list.add(hair);
        }

        // The reset entry is always last: with three celeb styles it sits at position 3.
        list.add(new StyleHair(0));

        ArrayList<StyleHair> hairs = new ArrayList<>(list);
        StyleHairManager.getInstance().setHairList(hairs);

        List<DyeItem> result_list = new ArrayList<>();
        for (StyleHair hair : list) {
            DyeItem<StyleHair> item = new DyeItem<>();
            item.setData(hair);
            // Type 1 routes the reset entry to TelririxCelebViewHolder in createItemView.
            item.setViewType(hair.getIdx() == 0 ? 1 : 0);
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

    public void setHairListener(ITelririxHairListener listener) {
        this.listener = listener;
    }
}
