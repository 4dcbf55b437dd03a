/*
 * Draws a horizontal row of tab labels taken from a ViewPager adapter's page titles, each label
 * with a hidden badge at its top-right corner, plus an underline that follows paging.
 * bindViewpager must run before setScale, selected or unselected: it copies the titles, adds the
 * underline, registers a page-change listener, builds the tabs, wires clicks and styles the
 * current tab. After that, page scrolling slides the underline, page selection moves bold and
 * colour from the old tab to the new one, and setScale blends every label's text size between
 * fixed bounds. titles, mListTvs and mListPoints are parallel lists indexed by page position.
 */
package com.selvavo.library.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selvavo.library.base.R;
import com.selvavo.library.base.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends FrameLayout {
    /**
     * Row of per-tab RelativeLayouts, created in addTabs; initLine reads its bottom edge to place
     * the underline.
     */
    LinearLayout ll;
    List<CharSequence> titles = new ArrayList<>();
    /**
     * Tab labels, one per page, appended by tabTextView; index i means page i in every listener
     * and method.
     */
    List<TextView> mListTvs = new ArrayList<>();
    /**
     * Badge views parallel to mListTvs, created INVISIBLE; showNewMsg and clearPoint toggle them
     * by page index.
     */
    List<TextView> mListPoints = new ArrayList<>();
    View mLine;
    int underLineHeight;
    int colorSelected = Color.parseColor("#333333");
    int colorUnselected = Color.parseColor("#888888");
    float tabSpace;
    /**
     * Pixel sizes converted from dp in init: the labels' top and right padding, the badge's
     * minimum size and the badge's side padding.
     */
    int labelTopPadding, labelRightPadding, pointMinSize, pointPadding;
    ViewPager viewPager;
    /**
     * Index of the tab currently styled as selected; onPageSelected uses it to restyle the
     * previous tab before overwriting it.
     */
    int current;
    /**
     * Text-size blend factor, 1 by default so labels start at their maximum sizes; only setScale
     * changes it.
     */
    float rate = 1;
    float textSizeSelectMax, textSizeSelectMin, textSizeUnselectMax, textSizeUnselectMin;
    float selectDiff, unselectDiff;
    /**
     * Offset of the underline's top above the row's bottom: with the 4dp line this is 6dp, so the
     * line spans from 6dp to 2dp above the row bottom.
     */
    int tmpHeight;

    public TabLayout(Context context) {
        super(context);
        init();
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor runs init(), which sets every dp size and the text-size ranges below.
        init();
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Text sizes are in sp; the blend spans are 7 for the selected label (18 to 25) and 2 for the
     * others (16 to 18).
     */
    private void init() {
        underLineHeight = DisplayUtil.INSTANCE.dp2px(getContext(), 4);
        tmpHeight = (int) (underLineHeight * 1.5);
        tabSpace = DisplayUtil.INSTANCE.dp2px(getContext(), 10);
        labelTopPadding = DisplayUtil.INSTANCE.dp2px(getContext(), 3);
        labelRightPadding = DisplayUtil.INSTANCE.dp2px(getContext(), 8);
        pointMinSize = DisplayUtil.INSTANCE.dp2px(getContext(), 14);
        pointPadding = DisplayUtil.INSTANCE.dp2px(getContext(), 2);
        textSizeSelectMax = 25;
        textSizeSelectMin = 18;
        textSizeUnselectMax = 18;
        textSizeUnselectMin = 16;
        selectDiff = textSizeSelectMax - textSizeSelectMin;
        unselectDiff = textSizeUnselectMax - textSizeUnselectMin;
    }

    /**
     * Sets each label to its minimum plus span times rate, e.g. rate 0.5 gives 18 + 3.5 = 21.5sp
     * for the selected tab and 16 + 1 = 17sp for the others, then refits the underline to the new
     * text. The selected index comes from the pager, so bindViewpager must already have run.
     */
    public void setScale(float rate) {
        current = viewPager.getCurrentItem();
        this.rate = rate;
        for (int i = 0; i < mListTvs.size(); i++) {
            if (i == viewPager.getCurrentItem()) {
                mListTvs.get(i).setTextSize(textSizeSelectMin + selectDiff * rate);
            } else {
                mListTvs.get(i).setTextSize(textSizeUnselectMin + unselectDiff * rate);
            }
        }
        setLineX(current);
    }

    /**
     * Shows the badge of tab index with count as its text; an index at or beyond the number of
     * badges is ignored.
     */
    public void showNewMsg(int index, String count) {
        if (mListPoints == null || mListPoints.size() <= index) {
            return;
        }
        mListPoints.get(index).setVisibility(VISIBLE);
        mListPoints.get(index).setText(count);
    }

    /**
     * Hides one badge with INVISIBLE, the state isAllClear counts as cleared; out-of-range indexes
     * are ignored as in showNewMsg.
     */
    public void clearPoint(int index) {
        if (mListPoints == null || mListPoints.size() <= index) {
            return;
        }
        mListPoints.get(index).setVisibility(INVISIBLE);
    }

    /**
     * Returns true when no badge is VISIBLE, including when no tabs exist yet; scanning stops at
     * the first visible badge.
     */
    public boolean isAllClear(){
        boolean result = false;
        for (int i = 0; i < mListPoints.size(); i++) {
            if (mListPoints.get(i).getVisibility() == VISIBLE) {
                result = true;
                break;
            }
        }
        return !result;
    }

    public void clearPoint() {
        if (mListPoints != null) {
            for (int i = 0; i < mListPoints.size(); i++) {
                mListPoints.get(i).setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * The pager must already have an adapter, because the titles are read from it once here and
     * later adapter changes are not picked up.
     */
    public void bindViewpager(ViewPager viewPager) {
        this.viewPager = viewPager;
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            titles.add(this.viewPager.getAdapter().getPageTitle(i));
        }
        // Added before the tab row, so the FrameLayout draws the line beneath the labels.
        addLine();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Underline start is the first label's X plus width + tabSpace for each earlier
                // tab, plus a fraction of the current tab's stride. E.g. widths 100 and 80px,
                // tabSpace 30px, position 1, offset 0.5: x0 + 130 + 0.5 * 110 = x0 + 185. The
                // line's width is not changed while scrolling.
                float x = mListTvs.get(0).getX();
                for (int j = 0; j < position; j++) {
                    x += mListTvs.get(j).getWidth() + tabSpace;
                }

                float move = positionOffset * (mListTvs.get(position).getWidth() + tabSpace);
                x += move;
                mLine.setX(x);
            }

            @Override
            public void onPageSelected(int position) {
                // The old tab is restyled first, using the stored current, before current moves to
                // the new page.
                unselected(current);
                current = position;
                selected(current);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addTabs();
        // Installs click handlers that switch pages even with no listener; a later
        // setClickTabListener call replaces them.
        setClickTabListener(null);
        // Needs the labels built by addTabs, so it has to stay after that call.
        initSelected();

    }


    ClickTabListener clickTabListener;

    /**
     * Replaces every label's click handler; each switches the pager to its page, then notifies the
     * listener read at click time, so a null listener only drops the callback.
     */
    public void setClickTabListener(ClickTabListener clickTabListener) {
        this.clickTabListener = clickTabListener;
        for (int i = 0; i < mListTvs.size(); i++) {
            int finalI = i;
            mListTvs.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(finalI);
                    if (TabLayout.this.clickTabListener != null)
                        TabLayout.this.clickTabListener.onClick(finalI);
                }
            });
        }
    }

    /**
     * Applies the maximum selected size directly, which equals what selected() gives at the
     * default rate of 1.
     */
    private void initSelected() {
        initLine();
        setTextViewStyle(mListTvs.get(current), colorSelected, textSizeSelectMax, true);
    }


    private void initLine() {
        // Kept hidden until the posted task runs after layout, because the label and row positions
        // it reads are zero before then.
        mLine.setVisibility(GONE);
        current = viewPager.getCurrentItem();
        mListTvs.get(current).post(new Runnable() {
            @Override
            public void run() {
                // X is the tab container's left within the row plus the label's left within the
                // container; the width is the title's measured text width, so the label padding is
                // excluded.
                mLine.setX(((View) mListTvs.get(current).getParent()).getLeft() + mListTvs.get(current).getLeft());
                mLine.setY(ll.getBottom() - tmpHeight);
                mLine.setVisibility(VISIBLE);
                ViewGroup.LayoutParams layoutParams = mLine.getLayoutParams();
                layoutParams.width = (int) mListTvs.get(current).getPaint().measureText(titles.get(current).toString());
                mLine.setLayoutParams(layoutParams);
            }
        });

    }

    private void addTabs() {
        ll = new LinearLayout(getContext());
        // Bottom gravity lines labels of different text sizes up along their bottom edges.
        ll.setGravity(Gravity.BOTTOM);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < titles.size(); i++) {
            ll.addView(createTabView(i));
        }
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(ll, layoutParams);
    }

    private View createTabView(int index) {
        RelativeLayout rl = new RelativeLayout(getContext());
        TextView tv = tabTextView(index);
        tv.getPaint().setTypeface(Typeface.MONOSPACE);
        // The generated id lets the badge's ALIGN_TOP and ALIGN_RIGHT rules refer to this label.
        int id = generateViewId();
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // tabTextView has already appended this label, so the list is never empty here and every
        // tab, the first included, gets a tabSpace left margin; the underline arithmetic relies on
        // that uniform gap.
        if (mListTvs.size() > 0) {
            layoutParams1.leftMargin = (int) tabSpace;
        }
        tv.setId(id);
        rl.addView(tv, layoutParams1);
        TextView pointTextView = pointTextView();
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_TOP, id);
        layoutParams2.addRule(RelativeLayout.ALIGN_RIGHT, id);
        rl.addView(pointTextView, layoutParams2);
        return rl;
    }

    private TextView tabTextView(int index) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeUnselectMax);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        textView.setText(titles.get(index));
        textView.setTextColor(colorUnselected);
        // The badge is aligned to the label's top and right edges, inside its bounds; this padding
        // keeps the text clear of that corner.
        textView.setPadding(0, labelTopPadding, labelRightPadding, 0);
        mListTvs.add(textView);
        return textView;
    }

    private TextView pointTextView() {
        TextView textView = new TextView(getContext());
        // Starts hidden; it is at least 14dp square and widens by its side padding for longer
        // text.
        textView.setVisibility(INVISIBLE);
        textView.setMinWidth(pointMinSize);
        textView.setMinHeight(pointMinSize);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setPadding(pointPadding, 0, pointPadding, 0);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_red_point));
        mListPoints.add(textView);
        return textView;
    }

    private void addLine() {
        mLine = new View(getContext());
        mLine.setBackground(getContext().getResources().getDrawable(R.drawable.shape_underline));
        // Width starts at 0 and is set by initLine or setLineX; the height is the 4dp underline
        // thickness.
        MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(0, underLineHeight);
        addView(mLine, layoutParams);
    }

    /**
     * Sizes follow the current rate, so a scale set by setScale carries over when tabs are
     * selected or unselected later.
     */
    public void selected(int index) {
        TextView selectTV = mListTvs.get(index);
        setTextViewStyle(selectTV, colorSelected, textSizeSelectMin + selectDiff * rate, true);
    }

    public void unselected(int index) {
        TextView unselectTV = mListTvs.get(index);
        setTextViewStyle(unselectTV, colorUnselected, textSizeUnselectMin + unselectDiff * rate, false);
    }

    private void setTextViewStyle(TextView textView, int color, float textSize, boolean isBold) {
        textView.getPaint().setFakeBoldText(isBold);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(color);
    }

    /**
     * Same arithmetic as onPageScrolled with zero offset; the parameter hides the field. Label
     * widths come from the last layout pass, since setTextSize calls made just before only request
     * a new one.
     */
    private void setLineX(int current) {
        float x = mListTvs.get(0).getX();
        for (int j = 0; j < current; j++) {
            x += mListTvs.get(j).getWidth() + tabSpace;
        }
        mLine.setX(x);
        ViewGroup.LayoutParams layoutParams = mLine.getLayoutParams();
        layoutParams.width = (int) mListTvs.get(current).getPaint().measureText(titles.get(current).toString());
        mLine.setLayoutParams(layoutParams);
    }

    /**
     * Called after the pager has already been switched to the tapped page.
     */
    public interface ClickTabListener {
        void onClick(int index);
    }
}
