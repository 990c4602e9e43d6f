/*
 * Holds a bottom bar of three tabs inflated from a layout, each tied to one main category, and
 * tracks which tab is current. A tap is passed out through OnTabClickListener only when it lands
 * on a tab other than the current one. The bar does not move its own selection on a tap, so the
 * listener's owner must call one of the selection methods to change it. Every selection method
 * writes currentTab, which both the tap filter and the next selection depend on. The visibility
 * helpers hide or show all three tabs together.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;

public class ItemBottomView extends LinearLayout {
    private ItemTab viewTab;
    private ItemTab albumTab;
    private ItemTab setupTab;
    /**
     * The tab currently drawn as selected. The private selectedItem unselects it before switching,
     * and the click listener ignores taps on it. It is null only until the constructor's first
     * selection.
     */
    private ItemTab currentTab;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnTabClickListener onTabClickListener;

    public ItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tabs must be looked up before the first selection, which starts the bar on the view
        // category.
        setUpView();
        selectedItem(viewTab);
    }

    public void setUpView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below find the three tabs inside it.
        layoutInflater.inflate(R.layout.item_bottom, this);
        viewTab = (ItemTab) findViewById(R.id.SmarkPhone_ViewTab);
        albumTab = (ItemTab) findViewById(R.id.SmarkPhone_AlbumTab);
        setupTab = (ItemTab) findViewById(R.id.SmarkPhone_setUpTab);
        // Each listener carries its own fixed category, so the callback reports which category was
        // tapped rather than which view.
        viewTab.setOnClickListener(new OnItemClickListener(Constants.MAIN_CATEGORY_TYPE.VIEW));
        albumTab.setOnClickListener(new OnItemClickListener(Constants.MAIN_CATEGORY_TYPE.ALBUM));
        setupTab.setOnClickListener(new OnItemClickListener(Constants.MAIN_CATEGORY_TYPE.SETUP));
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * 依據輸入的類型選中 Tab 及改變其他tab 圖示及文字
     *
     * @param categoryType 類型
     */
    public void selectedItem(Constants.MAIN_CATEGORY_TYPE categoryType) {
        // Maps the category to its tab; callers are expected to pass one of the three categories
        // handled below.
        ItemTab selectItemTap = null;
        switch (categoryType) {
            case VIEW:
                selectItemTap = viewTab;
                break;
            case ALBUM:
                selectItemTap = albumTab;
                break;
            case SETUP:
                selectItemTap = setupTab;
                break;
        }
        selectedItem(selectItemTap);
    }

    /**
     * disable其餘的Item
     *
     * @param categoryType 類型
     */
    public void disableOtherItem(Constants.MAIN_CATEGORY_TYPE categoryType) {
        // The two other tabs are disabled here, where enableAllItemAndSelect only unselects them.
        // currentTab is still updated, so taps on the chosen tab stay filtered.
        switch (categoryType) {
            case VIEW:
                viewTab.select();
                albumTab.disable();
                setupTab.disable();
                currentTab = viewTab;
                break;
            case ALBUM:
                viewTab.disable();
                albumTab.select();
                setupTab.disable();
                currentTab = albumTab;
                break;
            case SETUP:
                viewTab.disable();
                albumTab.disable();
                setupTab.select();
                currentTab = setupTab;
                break;
        }
    }

    /**
     * Enable 所有Item 並且 select 選到
     *
     * @param categoryType 類型
     */
    public void enableAllItemAndSelect(Constants.MAIN_CATEGORY_TYPE categoryType) {
        // Counterpart to disableOtherItem: the two other tabs get unSelect instead of disable.
        switch (categoryType) {
            case VIEW:
                viewTab.select();
                albumTab.unSelect();
                setupTab.unSelect();
                currentTab = viewTab;
                break;
            case ALBUM:
                viewTab.unSelect();
                albumTab.select();
                setupTab.unSelect();
                currentTab = albumTab;
                break;
            case SETUP:
                viewTab.unSelect();
                albumTab.unSelect();
                setupTab.select();
                currentTab = setupTab;
                break;
        }
    }

    /**
     * 選中 Item 並且改變其他tab 圖示及文字
     *
     * @param selectItemTap 選中的 Item
     */
    private void selectedItem(ItemTab selectItemTap) {
        // The null check covers the first call from the constructor, when no tab is current yet.
        // Unselecting the old tab first leaves only the new tab selected by this call.
        if (currentTab != null) {
            currentTab.unSelect();
        }
        currentTab = selectItemTap;
        currentTab.select();
    }

    /**
     * 隱藏所有的 Tab Item
     */
    public void setAllTabItemGone() {
        // GONE gives up the tabs' layout space, while the invisible variant below keeps that space
        // and only stops drawing them.
        viewTab.setVisibility(View.GONE);
        albumTab.setVisibility(View.GONE);
        setupTab.setVisibility(View.GONE);
    }

    public void setAllTabItemInvisible() {
        viewTab.setVisibility(View.INVISIBLE);
        albumTab.setVisibility(View.INVISIBLE);
        setupTab.setVisibility(View.INVISIBLE);
    }

    /**
     * 顯示所有的 Tab Item
     */
    public void setAllTabItemVisible() {
        viewTab.setVisibility(View.VISIBLE);
        albumTab.setVisibility(View.VISIBLE);
        setupTab.setVisibility(View.VISIBLE);
    }

    private class OnItemClickListener implements View.OnClickListener {

        private Constants.MAIN_CATEGORY_TYPE mainCategoryType;

        public OnItemClickListener(Constants.MAIN_CATEGORY_TYPE mainCategoryType) {
            this.mainCategoryType = mainCategoryType;
        }

        @Override
        public void onClick(View v) {
            // The cast holds because this listener is only attached to the three ItemTab views in
            // setUpView.
            ItemTab itemTab = (ItemTab) v;
            // This is a reference comparison. A tap on the tab that is already current sends no
            // callback, so repeated taps do not re-trigger the category change.
            if (currentTab != itemTab) {
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(mainCategoryType);
                }
            }
        }

    }

    /**
     * Implemented by the owner of the bar. It receives the category of a newly tapped tab and must
     * call a selection method itself if the bar should follow the tap.
     */
    public interface OnTabClickListener {
        void onTabClick(Constants.MAIN_CATEGORY_TYPE mainCategoryType);
    }
}
