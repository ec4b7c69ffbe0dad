/*
 * Anchored menu that inflates a caller-given layout holding a list and two arrow images, fills the
 * list through PopupItemAdapter, and places itself next to an anchor view. showAt first runs the
 * base show() for window setup and measures the content. It then picks a horizontal offset and
 * opens above or below the anchor, depending on which side has more free space. That choice
 * decides which arrow points at the anchor, how far the arrow is shifted, which list-height cap
 * applies and which up or down animation style is used. Any dismissal reaches onDismiss, which
 * forwards to an optional DismissCallback.
 */
package com.h2o.nbtcdigitaltv.custom.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.adapter.PopupItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu extends BasePopup implements PopupWindow.OnDismissListener {
    private List<PopupItem> items = new ArrayList<PopupItem>();
    private LayoutInflater inflater;
    private DismissCallback callback;

    private View root;
    private ImageView arrowUp;
    private ImageView arrowDown;
    private ListView listView;
    private ScrollView scrollView;
    /**
     * Cached on the first showAt and reused afterwards, so later content changes do not alter the
     * placement math.
     */
    private int popupWidth = 0;
    private Context context;
    private int animationType;
    private int mode;
    /**
     * When true, onDismiss skips the callback; showAt resets it to false on each showing.
     */
    private boolean suppressCallback;
    /**
     * Only controls the arrow facing the anchor; the other arrow is hidden either way.
     */
    private boolean showArrows = true;


    /**
     * The layout named by menuId must contain the listView, arrow_up and arrow_down ids, since
     * later methods use them without null checks. Registering this object as the window's dismiss
     * listener routes every dismissal, including outside touches, into onDismiss.
     */
    public PopupMenu(Context context, int orientation, int menuId) {

        super(context);

        this.context = context;
        this.mode = orientation;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (this.mode == 0) {
            initView(menuId);
        } else {
            initView(menuId);
        }

        // 5: animation chosen from the arrow position
        this.animationType = 5;
        popupWindow.setOnDismissListener(this);
    }

    public void setDismissCallback(DismissCallback callback) {
        this.callback = callback;
    }

    /**
     * The inflated root becomes the base-class content view, so show() does not throw once the
     * constructor has run.
     */
    private void initView(int menuId) {

            root = (ViewGroup) inflater.inflate(menuId, null);

        listView = (ListView) root.findViewById(R.id.listView);

        arrowDown = (ImageView) root.findViewById(R.id.arrow_down);
        arrowUp = (ImageView) root.findViewById(R.id.arrow_up);

        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        this.setContentView(root);
    }


    /**
     * Updates arrows
     *
     * @param arrowPosition id of the arrow to show
     * @param requestedX    the arrow's horizontal position inside the popup
     */
    private void updateArrows(int arrowPosition, int requestedX) {

        View showArrow = null;
        if (arrowPosition == R.id.arrow_up) {
            showArrow = arrowUp;
        } else {
            showArrow = arrowDown;
        }

        final View hideArrow = (arrowPosition == R.id.arrow_up) ? arrowDown
                : arrowUp;

        // The up arrow's width is used for both arrows, so the two images are expected to match in
        // size.
        final int arrowWidth = arrowUp.getMeasuredWidth();

        if (showArrows) {
            showArrow.setVisibility(View.VISIBLE);
        } else {
            showArrow.setVisibility(View.GONE);
        }

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
                .getLayoutParams();

        // Centres the arrow on requestedX: with requestedX 350 and a 40 px arrow, leftMargin
        // becomes 330.
        param.leftMargin = requestedX - arrowWidth / 2;

        // INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
        hideArrow.setVisibility(View.INVISIBLE);
    }


    /**
     * Set animation style
     *
     * @param screenWidth    screen width
     * @param requestedX     distance from left edge
     * @param onTop          flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view
     *                       and vice versa
     */
    private void setAnimation(int screenWidth, int requestedX, boolean onTop) {
        // Subtracting half the arrow width gives the arrow's left edge, which case 5 compares with
        // the screen quarters.
        int arrowPos = requestedX - arrowUp.getMeasuredWidth() / 2;

        // Values outside 1 to 5 leave the window's current animation style unchanged; this class
        // only ever assigns 5.
        switch (animationType) {
            case 1: // left

                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);

                break;

            case 2: // right

                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);

                break;

            case 3: // center

                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);

                break;

            case 4: // reflect

                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);

                break;

            case 5: // chosen from the arrow position


                // On a 1080 px screen the cut-offs are 270 and 810. An anchor centred at 850 with
                // a 40 px arrow gives 830, which falls in the right band.
                if (arrowPos <= screenWidth / 4) {
                    popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);

                } else if (arrowPos > screenWidth / 4
                        && arrowPos < 3 * (screenWidth / 4)) {
                    popupWindow
                            .setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
                                    : R.style.Animations_PopDownMenu_Center);
                } else {
                    popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
                            : R.style.Animations_PopDownMenu_Right);

                }

                break;
        }
    }

    /**
     * Each call builds a new adapter over the given list and replaces the previous one. Clicks go
     * straight to the listener, and nothing here dismisses the popup on a click.
     */
    public void setItems(List<PopupItem> itemList, AdapterView.OnItemClickListener listener) {
        PopupItemAdapter adapterItems = new PopupItemAdapter(context, 0, itemList);
        listView.setAdapter(adapterItems);
        listView.setOnItemClickListener(listener);
    }


    /**
     * The anchor must be laid out and attached, since its screen location and size drive all
     * placement.
     */
    public void showAt(View anchor) {
        show();
        suppressCallback = false;
        int[] location = new int[2];
        int arrowPos = 0;
        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        // A list cut short by an earlier showing gets its full height back before measuring.
        (scrollView != null ? scrollView.getLayoutParams() : listView.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // rootHeight is the content's natural height, later compared with the space above or below
        // the anchor.
        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootHeight = root.getMeasuredHeight();

        if (popupWidth == 0)
            popupWidth = root.getMeasuredWidth();

        int windowPos = 0;
        int defaultXPos = 0;
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // Each of the three horizontal cases gives a screen x for the window and an arrow x
        // relative to it. Here the popup would run off the right edge, so it is right-aligned with
        // the anchor and clamped at 0: screen 1080, popup 400, anchor at 800 with width 100 gives
        // window 500 and arrow 350.
        if (anchorRect.left + popupWidth > screenWidth) {
            windowPos = anchorRect.left - (popupWidth - anchor.getWidth());
            windowPos = (windowPos < 0) ? 0 : windowPos;

            arrowPos = anchorRect.centerX() - windowPos;
            defaultXPos = windowPos;

        } else if(anchor.getWidth()>popupWidth){
            windowPos = (anchorRect.centerX()-(popupWidth/2));
            arrowPos = anchorRect.centerX() - windowPos;
            defaultXPos = windowPos;
        } else {
            // Otherwise the popup starts at the anchor's left edge and the arrow sits at half the
            // anchor's width.
            windowPos = anchorRect.left;
            arrowPos = anchorRect.centerX() - anchorRect.left;
            defaultXPos = anchorRect.left;
        }

        int yPos = 0;

         // Opens on the side with more room; a tie opens below.
         boolean onTop = (anchorRect.top > (screenHeight - anchorRect.bottom)) ? true
                 : false;

        if (onTop) {
            // If the content is too tall for the space above, the window is pinned 15 px from the
            // top and the list height is capped to the anchor's top minus its height.
            if (rootHeight > anchorRect.top) {
                yPos = 15;
                ViewGroup.LayoutParams l = scrollView != null ? scrollView
                        .getLayoutParams() : listView.getLayoutParams();
                l.height =anchorRect.top -anchor.getHeight();

            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            // Below the anchor the window starts at its bottom edge, and the list is capped to the
            // remaining screen height when the content is taller.
            yPos = anchorRect.bottom;

            if (rootHeight > (screenHeight - anchorRect.bottom)) {

                ViewGroup.LayoutParams l = scrollView != null ? scrollView
                        .getLayoutParams() : listView.getLayoutParams();
                l.height = screenHeight - anchorRect.bottom;
            }
        }

        // The animation band uses the anchor's centre on screen, not the arrow offset inside the
        // popup.
        int animationX = anchorRect.centerX();

        // Opening above needs the arrow on the bottom edge pointing down at the anchor, and the
        // reverse when opening below.
        updateArrows(((onTop) ? R.id.arrow_down : R.id.arrow_up), arrowPos);

        setAnimation(screenWidth, animationX, onTop);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, defaultXPos, yPos);

    }

    /**
     * Runs for every window dismissal through the listener set in the constructor.
     */
    @Override
    public void onDismiss() {

        if (!suppressCallback) {
            if (callback != null)
                callback.onDismissed();
        }
    }

    /**
     * Notified after the menu closes, whatever closed it, unless suppressCallback is set.
     */
    public interface DismissCallback {
        public void onDismissed();
    }
}
