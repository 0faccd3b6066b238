/*
 * Shows a shop's shopping cart as a native page inside the hybrid router. loadUrl takes the shop
 * id from the URL and hands it to the presenter, which drives this view through the CartView
 * callbacks such as showAvailableGoods, showUnavailableGoods, setState, setShopInfo and showError.
 * The view switches between an empty screen, the available list, the unavailable list or both,
 * with a shop bar on top and an action bar below. Selection lives on the goods models themselves;
 * the select-all boxes, the price summary and the edit toggle all read and write it through the
 * available adapter. Deletion and checkout requests go back to the presenter.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.youzan.sdk.hybrid.internal.Drawables.Dimens;
import com.youzan.sdk.hybrid.internal.Drawables.ViewUtils;
import com.youzan.sdk.Utils;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.model.trade.TradeCartGoodsModel;
import com.youzan.sdk.web.bridge.BridgeEvent;
import com.youzan.sdk.web.plugin.ChooseFileListener;
import com.youzan.sdk.web.plugin.YouzanClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CartPage extends RelativeLayout implements RouterClient, CartContract.CartView {

    /**
     * Router callback stored by bindDispatcher; showError reports authorization failures through
     * it, and sync uses it to attach this page.
     */
    private RouterContract.RouterCallback dispatcher;
    private CartPageHandler urlHandler;
    private ViewDispatcher eventBridge;
    private CartPresenter presenter;

    private EmptyCartView emptyView;
    private GoodsListView availableList;
    private CartListAdapter availableAdapter;
    private GoodsListView unavailableList;
    private CartListAdapter unavailableAdapter;
    private ScrollView scrollView;
    private CartActionBar bottomBar;
    private CartShopBar topBar;
    private CleanUnavailableView cleanFooter;
    private LinearLayout listContainer;

    private static final String TITLE = "购物车";

    /**
     * The last state applied by setState; it starts as STATE_UNKNOWN, so the first real state
     * always rebuilds the children.
     */
    private int currentState = CartContract.CartView.STATE_UNKNOWN;

    /**
     * Per-item selection snapshots used by the edit toggle, where index i matches available
     * adapter item i; the edit listener decides which list is written and which is read on each
     * switch.
     */
    private List<Boolean> savedSelectionsEdit = new ArrayList<>();
    private List<Boolean> savedSelectionsNormal = new ArrayList<>();
    /**
     * Set by setShopInfo. sync reloads the cart only while this is false, and showError clears it
     * when the token is inactive.
     */
    private boolean shopInfoLoaded = false;
    /**
     * Shop id parsed from the loaded URL; the home page button, deletion, checkout and getUrl all
     * read it.
     */
    private String kdtId;

    public CartPage(Context context) {
        super(context);
        init(context);
    }

    public CartPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CartPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CartPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Order matters here: the helpers come first so the presenter exists, and the views are built
     * before layoutViews gives them params. Listeners are not bound here but in release.
     */
    private void init(Context context) {
        initHelpers(context);
        createViews(context);
        layoutViews(context);
    }

    private void initHelpers(Context context) {
        eventBridge = new ViewDispatcher(this);
        presenter = new CartPresenter(this);
    }

    private void createViews(Context context) {
        // A 10dp white gap between rows, shared by both goods lists.
        int dividingHeight = Dimens.dpToPx(10.0F);

        // setup empty cart
        emptyView = new EmptyCartView(context);

        // setup available goods
        availableList = new GoodsListView(context);
        availableList.setId((ViewUtils.generateViewId()));
        availableList.setDivider(new ColorDrawable(0xFFFFFFFF));
        availableList.setDividerHeight(dividingHeight);
        // The available list gets only a divider-style hint footer; the unavailable list below
        // gets the hint text as its header and the clean-up row as its footer.
        availableList.addFooterView(new CartHintView(context, true));
        availableAdapter = new CartListAdapter();
        availableAdapter.setUnavailable(false);
        availableList.setAdapter(availableAdapter);

        // setup unavailable goods
        cleanFooter = new CleanUnavailableView(context);
        unavailableList = new GoodsListView(context);
        unavailableList.setId((ViewUtils.generateViewId()));
        unavailableList.setDivider(new ColorDrawable(0xFFFFFFFF));
        unavailableList.setDividerHeight(dividingHeight);
        unavailableList.addHeaderView(new CartHintView(context, false));
        unavailableList.addFooterView(cleanFooter);
        unavailableAdapter = new CartListAdapter();
        unavailableAdapter.setUnavailable(true);
        unavailableList.setAdapter(unavailableAdapter);

        // setup top and bottom toolbars
        topBar = new CartShopBar(context);
        topBar.setId(ViewUtils.generateViewId());
        bottomBar = new CartActionBar(context);
        bottomBar.setId(ViewUtils.generateViewId());

        // list container
        listContainer = new LinearLayout(context);
        listContainer.setOrientation(LinearLayout.VERTICAL);

        // setup scroll view
        scrollView = new ScrollView(getContext());
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        scrollView.setBackgroundColor(0xFFFAFAFA);
    }

    private void layoutViews(Context context) {
        int topNavHeight = Dimens.dpToPx(46.0F);
        int bottomNavHeight = Dimens.dpToPx(50.0F);

        // about empty cart layout
        LayoutParams emptyLayout = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        emptyView.setLayoutParams(emptyLayout);

        // about top navigation bar
        LayoutParams topBarLayout = new LayoutParams(LayoutParams.MATCH_PARENT, topNavHeight);
        topBarLayout.addRule(ALIGN_PARENT_TOP);
        topBar.setLayoutParams(topBarLayout);

        // about bottom navigation bar
        LayoutParams bottomBarLayout = new LayoutParams(LayoutParams.MATCH_PARENT, bottomNavHeight);
        bottomBarLayout.addRule(ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(bottomBarLayout);

        // about center list view
        LinearLayout.LayoutParams availableLayout = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        availableList.setLayoutParams(availableLayout);
        LinearLayout.LayoutParams unavailableLayout = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        unavailableList.setLayoutParams(unavailableLayout);
        FrameLayout.LayoutParams listLayout = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        listContainer.setLayoutParams(listLayout);

        // about scroll view
        LayoutParams scrollLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The scroll area fills the space between the two bars, which needs the bar ids assigned
        // in createViews.
        scrollLayout.addRule(BELOW, topBar.getId());
        scrollLayout.addRule(ABOVE, bottomBar.getId());
        scrollView.setLayoutParams(scrollLayout);
    }

    /**
     * Wires every user action. It runs from release, so until release is called no tap reaches the
     * presenter.
     */
    private void bindListeners() {
        emptyView.setOnButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Drawables.Urls.HOMEPAGE_URL + kdtId;
                HybridContext.openUrl(getContext(), url);
            }
        });

        availableAdapter.setOnDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button's tag holds its goods model; a tag of any other type is
                // ignored.
                if (v.getTag() instanceof TradeCartGoodsModel)
                    deleteGoods((TradeCartGoodsModel) v.getTag());
            }
        });
        availableAdapter.setOnPickedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A single tick can complete or break the all-selected state, so both select-all
                // boxes and the summary are recomputed.
                updateSelectAllState();
                updateSummary();
            }
        });

        availableList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TradeCartGoodsModel model = availableAdapter.getItem(position);
                if (model != null)
                    deleteGoods(model);
                return true;
            }
        });
        availableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions count header rows, so they are shifted back to adapter indexes
                // before the lookup.
                int diff = availableList.getHeaderViewsCount();
                TradeCartGoodsModel model = availableAdapter.getItem(position - diff);
                if (model != null) {
                    String url = Drawables.Urls.GOODS_URL + model.getAlias();
                    HybridContext.openUrl(view.getContext(), url);
                }
            }
        });

        unavailableList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the hint header. The first goods row is position 1, which is adapter index
                // 0; the header and footer rows map to no item and delete nothing.
                int diff = unavailableList.getHeaderViewsCount();
                TradeCartGoodsModel model = unavailableAdapter.getItem(position - diff);
                if (model != null)
                    deleteGoods(model);
                return true;
            }
        });
        unavailableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int diff = unavailableList.getHeaderViewsCount();
                TradeCartGoodsModel model = unavailableAdapter.getItem(position - diff);
                if (model != null) {
                    String url = Drawables.Urls.GOODS_URL + model.getAlias();
                    HybridContext.openUrl(view.getContext(), url);
                }
            }
        });

        topBar.setOnPickedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // select/deselect all the goods
                selectAll(isChecked);
            }
        });

        topBar.setOnEditListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new mode is the opposite of the top bar's current one; the bars themselves
                // switch only at the end of this handler.
                boolean isEditing = !topBar.isEditing();
                availableAdapter.setInEdit(isEditing);
                List<TradeCartGoodsModel> data = availableAdapter.getData();
                int size = data.size();

                // save the selected status
                List<Boolean> savedSelects = isEditing ? savedSelectionsEdit : savedSelectionsNormal;
                savedSelects.clear();
                for (int i = 0; i < size; i++) {
                    boolean isSelected = data.get(i).isSelected();
                    savedSelects.add(isSelected);
                }

                // restore the selected status
                List<Boolean> selectedValues = isEditing ? savedSelectionsNormal : savedSelectionsEdit;
                for (int i = 0; i < size; i++) {
                    // An item with no saved value defaults to unticked on entering edit and ticked
                    // on leaving. Example: with 3 items all ticked, the first entry finds
                    // savedSelectionsNormal empty, so all 3 become unticked; leaving without
                    // changes then restores true, true, true from savedSelectionsEdit.
                    boolean isSelected = selectedValues.size() <= i ? !isEditing : selectedValues.get(i);
                    data.get(i).setSelected(isSelected);
                }

                // refresh view
                refreshVisibleViews();
                updateSelectAllState();
                updateSummary();
                if (isEditing) {
                    topBar.enterEditMode();
                    bottomBar.showEditState();
                } else {
                    topBar.exitEditMode();
                    bottomBar.showNormalState();
                }
            }
        });

        bottomBar.setOnPickedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // select/deselect all the goods
                selectAll(isChecked);
            }
        });

        bottomBar.setOnDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes only the ticked available goods; if nothing is ticked, confirmDelete
                // returns without showing a dialog.
                List<TradeCartGoodsModel> goods = filterGoods(availableAdapter, true);
                confirmDelete(goods);
            }
        });

        bottomBar.setOnPayListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout sends the ticked available goods, which may be an empty list.
                List<TradeCartGoodsModel> models = filterGoods(availableAdapter, true);
                CartPage.this.presenter.checkout(kdtId, models);
            }
        });

        cleanFooter.setOnCleanListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clean-up offers to delete every unavailable item at once.
                confirmDelete(unavailableAdapter.getData());
            }
        });
    }

    @Override
    public void showError(Exception e) {
        // ask for login if the token is inactive
        if (Utils.isTokenInactive(e.getMessage())) {
            if (eventBridge != null)
                eventBridge.dispatch("getUserInfo", "{\"need_login\":true}");
            shopInfoLoaded = false;
            dispatcher.onError(new IllegalStateException(HybridContext.loadString(getContext(), "yzsdk_error_in_authorization")));

            return;
        }

        // Any other error shows as a short toast; release then binds the listeners and dispatches
        // webReady.
        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        release();
    }

    @Override
    public String getKdtId() {
        return kdtId;
    }

    @Override
    public void setState(int state) {
        // avoid redundant UI flushes
        if (currentState == state) return;

        // Every child of this layout is detached first, including the bars and the scroll view, so
        // each case re-adds what it needs. STATE_UNKNOWN and any unlisted value leave the page
        // blank.
        removeAllViews();
        switch (state) {
            case STATE_AVAILABLE: {
                // The bars and scroll view come back through attachContainers. listContainer stays
                // inside the scroll view across calls, because only this layout's own children are
                // removed.
                attachContainers();
                unavailableList.refresh();

                if (availableList.getParent() == null)
                    listContainer.addView(availableList);

                break;
            }

            case STATE_UNAVAILABLE: {
                unavailableList.refresh();
                addView(unavailableList);
                break;
            }

            case STATE_BOTH: {
                attachContainers();
                availableList.refresh();
                unavailableList.refresh();

                listContainer.addView(availableList);
                listContainer.addView(unavailableList);

                break;
            }

            case STATE_EMPTY: {
                addView(emptyView);
                break;
            }

            default:
                break;
        }
        currentState = state;
    }

    /**
     * Each container is added only if it has no parent, so repeated calls never add the same view
     * twice.
     */
    private void attachContainers() {
        if (listContainer.getParent() == null)
            scrollView.addView(listContainer);
        if (topBar.getParent() == null) {
            addView(topBar);
        }
        if (bottomBar.getParent() == null) {
            addView(bottomBar);
        }
        if (scrollView.getParent() == null) {
            addView(scrollView);
        }
    }

    @Override
    public void showUnavailableGoods(@NonNull List<TradeCartGoodsModel> goods) {
        unavailableAdapter.setData(goods);
    }

    @Override
    public void showAvailableGoods(@NonNull List<TradeCartGoodsModel> goods) {
        // New available goods reset both select-all boxes to ticked and recompute the summary.
        availableAdapter.setData(goods);
        topBar.setPick(true);
        bottomBar.setPick(true);
        updateSummary();
    }

    @Override
    public void setShopInfo(String kdtId, String shopName, String shopUrl) {
        // Marks shop info as loaded, so later sync calls stop reloading.
        shopInfoLoaded = true;
        topBar.setShopName(shopName);
    }

    @Override
    public void openUrl(String url) {
        HybridContext.openUrl(getContext(), url);
    }

    @Override
    public void setGoods(List<TradeCartGoodsModel> goods) {
        // Removes the given goods from both adapters. If both are then empty the page switches to
        // the empty screen; if only the unavailable adapter is empty it switches to the available
        // list; otherwise the state is left as it is.
        availableAdapter.removeItems(goods);
        unavailableAdapter.removeItems(goods);
        if (availableAdapter.isEmpty() && unavailableAdapter.isEmpty()) {
            setState(STATE_EMPTY);
        } else if (unavailableAdapter.isEmpty()) {
            setState(STATE_AVAILABLE);
        }

        updateSummary();
    }

    private void deleteGoods(TradeCartGoodsModel... models) {
        confirmDelete(Arrays.asList(models));
    }

    private void confirmDelete(final List<TradeCartGoodsModel> goods) {
        // Null or empty input opens no dialog.
        if (goods == null || goods.isEmpty()) return;

        Context context = getContext();
        int size = goods.size();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The message is built with the item count, for example 3 when three goods are passed.
        builder.setMessage(HybridContext.loadString(context, "yzsdk_cart_msg_ask_delete", size));
        builder.setNegativeButton(context.getString(android.R.string.cancel), null);
        // Only confirming calls the presenter; cancel just closes the dialog.
        builder.setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.deleteGoods(kdtId, goods);
            }
        });
        builder.show();
    }

    private void updateSummary() {
        // The summary covers only ticked available goods.
        List<TradeCartGoodsModel> models = filterGoods(availableAdapter, true);
        int size = models.size();
        if (size > 0) {
            double cents = 0;
            for (TradeCartGoodsModel model : models) {
                // Sums pay price times quantity in cents. For example, a model at 1250 with
                // quantity 2 plus one at 300 with quantity 1 give 2800, shown as 28.0.
                cents += model.getPayPrice() * model.getNum();
            }

            bottomBar.setActive(true);
            bottomBar.setSummary(size, cents / 100d); // convert cents to the main currency unit
        } else {
            // With nothing ticked, the bar shows 0 items at 0.0 and is set inactive.
            bottomBar.setSummary(0, 0.0D);
            bottomBar.setActive(false);
        }
    }

    /**
     * Writes the tick straight into every available model, then redraws the rows, syncs both boxes
     * and recomputes the summary.
     */
    private void selectAll(boolean isChecked) {
        for (TradeCartGoodsModel model : availableAdapter.getData()) {
            model.setSelected(isChecked);
        }
        // we must refresh the selected view
        refreshVisibleViews();
        // then, refresh the action bar
        topBar.setPick(isChecked);
        bottomBar.setPick(isChecked);
        updateSummary();
    }

    private void refreshVisibleViews() {
        // Asks the adapter to rebind the on-screen rows of the available list from their models,
        // without resetting the adapter's data.
        int firstIndex = availableList.getFirstVisiblePosition();
        int lastIndex = availableList.getChildCount();
        for (int i = 0; i < lastIndex; i++) {
            int listViewIndex = i - firstIndex;
            if (listViewIndex < 0) continue;
            View view = availableList.getChildAt(listViewIndex);
            availableAdapter.refreshItem(view, listViewIndex);
        }
    }

    private void updateSelectAllState() {
        // Both counts come from the available goods only. With no goods both are 0, so the boxes
        // end up ticked.
        int totalCount = getTotalCount();
        int selectedCount = getSelectedCount();
        boolean isChecked = selectedCount == totalCount;
        topBar.setPick(isChecked);
        bottomBar.setPick(isChecked);
    }

    private int getTotalCount() {
        return filterGoods(availableAdapter, false).size();
    }

    private int getSelectedCount() {
        return filterGoods(availableAdapter, true).size();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            // for SDK >= 14, use framework canScrollVertically
            // otherwise use canScrollVertically from support lib
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (child.canScrollVertically(direction))
                    return true;
            } else {
                if (ViewCompat.canScrollVertically(child, direction))
                    return true;
            }
        }

        return false;
    }

    @NonNull
    private List<TradeCartGoodsModel> filterGoods(CartListAdapter adapter, boolean showSelected) {
        // A null adapter yields an empty list.
        if (adapter == null) return new ArrayList<>(0);

        int count = adapter.getCount();
        List<TradeCartGoodsModel> models = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            TradeCartGoodsModel model = adapter.getItem(i);
            // With showSelected set, only non-null ticked models are kept; without it every item,
            // null included, is returned, so getTotalCount counts all rows.
            if (showSelected) {
                if (model != null && model.isSelected())
                    models.add(model);
            } else {
                models.add(model);
            }
        }
        return models;
    }

    @Override
    public int getPageType() {
        return PAGE_TYPE_CART;
    }

    @Override
    public boolean pageGoBack() {
        return false;
    }

    @Override
    public boolean pageCanGoBack() {
        return false;
    }

    @Override
    public void sharePage() {
        // ignore
    }

    @Override
    public boolean receiveFile(int requestCode, Intent data) {
        // ignore, should not receive file
        return false;
    }

    @Override
    public YouzanClient subscribe(BridgeEvent event) {
        if (eventBridge != null)
            eventBridge.add(event);
        // Returns this page so subscribe calls can be chained.
        return this;
    }

    @Override
    public void setOnChooseFileCallback(ChooseFileListener listener) {
        // ignore, the cart picks no file
    }

    @Override
    public void bindDispatcher(RouterContract.RouterCallback dispatcher) {
        // The router gets this page as its delegate. showError's token branch and sync both call
        // this callback, so binding has to happen before them.
        this.dispatcher = dispatcher;
        this.dispatcher.setDelegate(this);
    }

    @Override
    public void loadUrl(String url) {
        // Each load builds a new handler for the URL. The shop id under TRADE_CART_KEY goes to the
        // presenter first and is then stored in kdtId, which later actions and getUrl read.
        urlHandler = new CartPageHandler();
        urlHandler.setUrl(url);

        // pass the kdt id from the url to the presenter
        presenter.loadCart(urlHandler.extractParams().getString(CartPageHandler.TRADE_CART_KEY));

        kdtId = urlHandler.extractParams().getString(CartPageHandler.TRADE_CART_KEY);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getUrl() {
        return Drawables.Urls.CART_URL + kdtId;
    }

    @Override
    public void sync(YouzanToken token) {
        // Reloads only while shop info is missing, that is on the first sync or after an
        // inactive-token error has cleared the flag.
        if (!shopInfoLoaded) {
            dispatcher.addChildView(this);
            reload();
        }
    }

    @Override
    public void reload() {
        presenter.start();
    }

    @Override
    public void release() {
        // ready to receive WebView event
        bindListeners();
        // webReady is sent over the event bridge only after the listeners are bound.
        eventBridge.dispatch("webReady", null);
    }
}
