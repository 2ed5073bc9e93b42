/*
 * Hosts the telririx dye picker: a tab row from ColorListProvider and a horizontal list of the
 * dyes under the selected tab. A tab change or a REFRESH load calls loadDyes, which rebuilds the
 * list from the provider. Selection state is held twice, as the list position and as the dye's
 * idx. The position is needed to clear the old dye's flag, and the idx lets a chosen dye stay
 * marked after a reload or tab switch. Taps arrive through onItemClick, which updates both values
 * and the dyes' selected flags, informs the listener and redraws.
 */
package ui.telririx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.telririx.color.ITelririxColorListener;
import com.dorvenor.hairfitglobal.data.Dye;
import com.dorvenor.hairfitglobal.extension.recycler.ExRecyclerFragment;
import com.dorvenor.hairfitglobal.type.TypeLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import item.DyeItem;

import adapter.HairSelectAdapter;

import util.DecorationFactory;

import util.AnalyticsTracker;
import util.ColorListProvider;

import decoration.SpaceItemDecoration;

public class TelririxColorsFragment extends ExRecyclerFragment implements HairSelectAdapter.ItemClickListener {
  TabLayout tabLayout;

  ITelririxColorListener listener;
  int selectedTab = 0;
  /**
   * Idx of the chosen dye, or -1 when none; it outlives tab switches.
   */
  int selectedDyeIdx = -1;
  /**
   * Position of the chosen dye in the list now shown, or -1 when it is not in that list.
   */
  int selectedPosition = -1;

  private View createTabView(String title, boolean isSelected) {
    View view = getLayoutInflater().inflate(R.layout.telririx_tab, null);
    TextView tabView = view.findViewById(R.id.tv_tab);
    tabView.setText(title);
    return view;
  }

  private void setupTabs(View view) {
    tabLayout = view.findViewById(R.id.tab_layout);
    // onTabSelected logs the tab name and then reloads through onTabSelected(tab.getPosition()); the others do
    // nothing.
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabReselected(TabLayout.Tab tab) {}
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // A failure in analytics is swallowed, so it can never stop the tab switch below.
        try {
          HashMap<String, String> map = new HashMap<>();
          map.put("tab", ColorListProvider.getInstance().getTabName(tab.getPosition()));
          AnalyticsTracker.getInstance().trackEventWithParams("A_TelririxColor_Tab", map);
        } catch (Exception ignored) {
        }
        TelririxColorsFragment.this.onTabSelected(tab.getPosition());
      }
      @Override
      public void onTabUnselected(TabLayout.Tab tab) {}
    });
    for (String tabName : ColorListProvider.getInstance().getTabNames()) {
      tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(tabName, false)));
    }
    view.findViewById(R.id.iv_color_close).setOnClickListener(this::onCloseClicked);
  }

  private void onCloseClicked(View view) {
    AnalyticsTracker.getInstance().trackEvent("A_TelririxColor_Close");
    if (listener != null) listener.onColorMenuClick(view);
  }

  private void onTabSelected(int tabIdx) {
    // Only the old dye's flag and position are cleared, and selectedDyeIdx is kept. If that dye
    // also appears under the new tab, loadDyes marks it again and finds its new position.
    if (selectedPosition > -1) {
      Dye dye = (Dye) getItem(selectedPosition).getData();
      if (dye != null) dye.setSelected(false);
    }
    selectedTab = tabIdx;
    selectedPosition = -1;
    loadDyes(TypeLoad.REFRESH);
  }

  public void loadDyes(TypeLoad type) {
    String tabName = ColorListProvider.getInstance().getTabName(selectedTab);
    // With no tab name, for example before the provider has tabs, the list keeps its current
    // items.
    if (TextUtils.isEmpty(tabName)) return;
    List<DyeItem> items = new ArrayList<>();
    int position = 0;
    for (Dye dye : ColorListProvider.getInstance().getDyes(tabName)) {
      DyeItem item = new DyeItem<>();
      // The flag is set from the idx, not the position. With selectedDyeIdx 42 and dye 42 third
      // under this tab, it is marked and selectedPosition becomes 2.
      dye.setSelected(selectedDyeIdx == dye.getIdx());
      item.setDye(dye);
      item.setViewType(0);
      items.add(item);
      // selectedPosition is assigned only on a match; onTabSelected resets it to -1 beforehand.
      if (selectedDyeIdx == dye.getIdx()) {
        selectedPosition = position;
      }
      ++position;
    }
    showItems(items, type);
  }

  public void setListener(ITelririxColorListener listener) {
    this.listener = listener;
  }


  @Override
  public View createItemView(int viewType) {
    // Every row uses the same item view, so the viewType of 0 set in loadDyes is the only one.
    return new TelririxColorItemView(getContext());
  }


  @Override
  protected List<RecyclerView.ItemDecoration> getItemDecorations() {
    List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();
    decorations.add(new SpaceItemDecoration(DecorationFactory.createSpacing(getContext(), 15)));
    return decorations;
  }
  @Override
  protected RecyclerView.LayoutManager getChildLayoutManager() {
    LinearLayoutManager manager = new LinearLayoutManager(getContext());
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    return manager;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.telririx_colors_fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ButterKnife.bind(this, view);
    // setupTabs runs after the base class has created the view, because it looks up tab_layout and
    // iv_color_close inside it.
    setupTabs(view);
    return view;
  }

  @Override
  protected HairSelectAdapter createItemTouchListener(RecyclerView recyclerView) {
    // Passes this fragment as the ItemClickListener, which routes taps on list items to
    // onItemClick.
    return new HairSelectAdapter(getContext(), recyclerView, this);
  }


  @Override
  public void onItemClick(View view, int position) {
    // The previous dye is unflagged first in every case, so at most one dye in the list is marked.
    if (selectedPosition > -1) {
      Dye dye = (Dye) getItem(selectedPosition).getData();
      if (dye != null) dye.setSelected(false);
    }

    // Tapping the chosen dye again deselects it and tells the listener null. With selectedPosition
    // 3, a tap on 3 clears it, while a tap on 5 moves the mark to 5.
    if (selectedPosition == position) {
      selectedPosition = -1;
      selectedDyeIdx = -1;
      AnalyticsTracker.getInstance().trackEvent("A_TelririxColor_UnSelect");
      if (listener != null) listener.onDyeSelected(null);
    } else {
      Dye dye = (Dye) getItem(position).getData();
      // If position 5 holds no Dye, nothing becomes selected, but the old dye has already been
      // unflagged.
      if (dye != null) {
        dye.setSelected(true);
        selectedPosition = position;
        selectedDyeIdx = dye.getIdx();
        try {
          HashMap<String, String> map = new HashMap<>();
          map.put("idx", String.valueOf(dye.getIdx()));
          map.put("name", dye.getDyeName());
          AnalyticsTracker.getInstance().trackEventWithParams("A_TelririxColor_Select", map);
        } catch (Exception ignored) {
        }

        if (listener != null) listener.onDyeSelected(dye);
      }
    }
    // Redrawing makes each item view run bind and applySelection again with the updated flags.
    notifyDataChanged();
  }

  @Override
  protected void loadData(TypeLoad type) {
    // Only REFRESH loads anything, because the dye list comes whole from the provider; other load
    // types leave the list unchanged.
    switch (type) {
      case REFRESH: loadDyes(type); break;
    }
  }
}
