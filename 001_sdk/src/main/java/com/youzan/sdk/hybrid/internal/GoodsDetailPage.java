/*
 * Shows a goods detail page as native views: a bottom bar pinned under a drag-switch area, where a
 * scrollable sku form sits above lazily loaded detail tabs. loadUrl pulls the alias out of the URL
 * with GoodsAliasPlugin and starts a GoodsDetailPresenter built with this page as its view.
 * Results arrive through showGoodsDetail, which binds the models to every child and sets loaded,
 * or through onError. Until loaded is set, all touches are dropped. The switch, bottom bar, popup
 * and sku panel listeners are wired only when release() runs, and release() also sends "webReady"
 * over the ViewDispatcher bridge.
 */
package com.youzan.sdk.hybrid.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.youzan.sdk.Utils;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.internal.core.PreferenceStore.ShopStore;
import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.model.shop.ShopBasicModel;
import com.youzan.sdk.model.shop.ShopStatusModel;
import com.youzan.sdk.model.ump.PromotionModel;
import com.youzan.sdk.web.bridge.BridgeEvent;
import com.youzan.sdk.web.plugin.ChooseFileListener;
import com.youzan.sdk.web.plugin.YouzanClient;

final class GoodsDetailPage extends RelativeLayout implements View.OnClickListener,
        View.OnLongClickListener, RouterContract.EventDispatcher, RouterClient,
        TextPopupMenu.OnItemClickListener, SlideDialog.DialogCallback, DragSwitchLayout.OnSwitchListener,
        GoodsPageContract.GoodsPageView {

    //商品详情页分享菜单
    public static String[] SHARE_MENU_ITEMS;

    private ViewDispatcher jsBridge;
    /**
     * Set on the first switch down, so detailTabs.refreshDetail runs only once per page instance.
     */
    private boolean pullUpShown = false;
    private DetailTabLayout detailTabs;
    private GoodsDetailView skuForm;
    private SkuPanelView skuDialog;
    private ScrollView scrollView;
    private DragSwitchLayout switchLayout;
    private GoodsBottomBar bottomBar;
    private TextPopupMenu popupMenu;
    private String pullDownText;
    private String pullUpText;
    private GoodsDetailPresenter pageLoader;

    private String alias;
    private String url;
    private long numIid = 0;
    private RouterContract.RouterCallback pageDispatcher;
    private String title = "";
    private GoodsAliasPlugin goodsPlugin;
    private GoodsDetailModel goodsDetail;
    /**
     * Built on the first share and then reused as it is.
     */
    private GoodsShareModel shareModel;
    /**
     * Gates touch dispatch and the refresh in sync; it is set by showGoodsDetail and by openUrl.
     */
    private boolean loaded = false;

    public GoodsDetailPage(Context context) {
        super(context);
        init(context);
    }

    public GoodsDetailPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * initData must run first: createViews hands SHARE_MENU_ITEMS to the popup, and layoutViews
     * needs the views and the bottom bar's id.
     */
    private void init(Context context) {
        initData(context);
        createViews(context);
        layoutViews(context);
    }

    private void initData(Context context) {
        // Index order matters, since onItemClick treats 0 as copy title, 1 as copy link and 2 as
        // share. The static array is rebuilt by every new page.
        SHARE_MENU_ITEMS = new String[]{
                HybridContext.loadString(context, "yzsdk_popup_copy_goods_title"),
                HybridContext.loadString(context, "yzsdk_popup_copy_goods_url"),
                HybridContext.loadString(context, "yzsdk_popup_share")
        };
        pullDownText = HybridContext.loadString(context, "yzsdk_basic_pull_down");
        pullUpText = HybridContext.loadString(context, "yzsdk_basic_pull_up");
        jsBridge = new ViewDispatcher(this);
        goodsPlugin = new GoodsAliasPlugin();
        pageLoader = new GoodsDetailPresenter(this);
    }

    private void createViews(Context context) {
        bottomBar = new GoodsBottomBar(context);
        // Generated ids let the RelativeLayout ABOVE rule in layoutViews refer to the bottom bar.
        bottomBar.setId(Drawables.ViewUtils.generateViewId());
        bottomBar.setBackgroundColor(0xFFFFFFFF);

        switchLayout = new DragSwitchLayout(context);
        switchLayout.setId(Drawables.ViewUtils.generateViewId());

        scrollView = new ScrollView(context);
        scrollView.setId(Drawables.ViewUtils.generateViewId());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);

        skuForm = new GoodsDetailView(context);
        skuForm.setId(Drawables.ViewUtils.generateViewId());
        skuForm.setOnSkuFormListener(this);

        detailTabs = new DetailTabLayout(context);
        detailTabs.setId(Drawables.ViewUtils.generateViewId());

        skuDialog = new SkuPanelView(getContext());

        popupMenu = new TextPopupMenu(context);
        popupMenu.setData(SHARE_MENU_ITEMS);
    }

    private void layoutViews(Context context) {
        RelativeLayout.LayoutParams switchLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The switch area fills the height left above the bottom bar, which is pinned to the
        // parent's bottom.
        switchLp.addRule(RelativeLayout.ABOVE, bottomBar.getId());

        RelativeLayout.LayoutParams bbLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bbLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(bbLp);

        ViewGroup.LayoutParams scrollLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollLp);

        ViewGroup.LayoutParams skuLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skuForm.setLayoutParams(skuLp);
        scrollView.addView(skuForm);

        switchLayout.setLayoutParams(switchLp);
        switchLayout.addView(scrollView);
        switchLayout.addView(detailTabs);

        addView(bottomBar);
        addView(switchLayout);
    }

    /**
     * Called only from release(). A second call sets the same listeners again and passes bottomBar
     * to jsBridge.add once more.
     */
    private void bindListeners() {
        switchLayout.setOnSwitchListener(this);
        bottomBar.setOnClickAddCart(this);
        bottomBar.setOnClickBuyGoods(this);
        bottomBar.setOnClickGoShop(this);
        bottomBar.setOnClickGoCart(this);
        this.subscribe(bottomBar);

        popupMenu.setOnItemClickListener(this);
        skuDialog.setListener(this);
        skuDialog.setDispatcher(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bottomBar.getAddCartView()) {
            skuDialog.setButtonMode(SkuPanel.SOURCE_CART);
        } else if (v == bottomBar.getBuyGoodsView()) {
            skuDialog.setButtonMode(SkuPanel.SOURCE_BUY);
        } else if (v == skuForm.getSelectionForm()) {
            skuDialog.setButtonMode(SkuPanel.SOURCE_BOTH);
        } else if (v == bottomBar.getGoCartView()) {
            // The shop sid is appended to the cart URL prefix, so sid 42 gives the prefix followed
            // by "42".
            String cartUrl = Drawables.Urls.CART_URL + ShopStore.getSid();
            HybridContext.openUrlWithToast(getContext(), cartUrl, true);
        } else if (v == bottomBar.getGoShopTv()) {
            HybridContext.openUrlWithToast(getContext(), ShopStore.getShopUrl(), true);
        } else if (v == bottomBar.getStatusView()) {
            HybridContext.openUrlWithToast(getContext(), ShopStore.getShopUrl(), true);
        }
    }

    @Override
    public void onAction(Dialog dialog, int closeBy) {
        if (dialog == skuDialog) {
            skuDialog.getMatchSkuItem();
            String[] unselected = skuDialog.getUnselectedDimen();
            // A positive close, or any dimension still unselected, shows the unselected dimension
            // names. A negative close with everything chosen shows the chosen description. Any
            // other close with everything chosen leaves the form as it is.
            if (closeBy != DialogInterface.BUTTON_POSITIVE
                    && (unselected == null || unselected.length <= 0)) {
                if (closeBy == DialogInterface.BUTTON_NEGATIVE) {
                    skuForm.setSkuFormData(skuDialog.getSelectedDesc());
                }
            } else {
                skuForm.setSkuFormData(unselected);
            }
        }
    }

    @Override
    public void onSwitch(boolean switchToDown) {
        skuForm.setDividingDesc(switchToDown ? pullUpText : pullDownText);
        if (!pullUpShown && switchToDown) {
            pullUpShown = true;
            detailTabs.refreshDetail();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the goods title consumes the long click; other views get false, so their default
        // handling continues.
        if (v == skuForm.getGoodsTitleView()) {
            popupMenu.showAt(v);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int index, String text) {
        switch (index) {
            case 0:
                Utils.copyText(getContext(), goodsDetail.getTitle());
                break;
            case 1:
                Utils.copyText(getContext(), goodsDetail.getShareUrl());
                break;
            case 2:
                // 分享
                sharePage();
                break;
        }
    }

    /**
     * Returns whether the sku panel recognised requestId and consumed the file URI.
     */
    public boolean onFileResult(int requestId, Uri uri) {
        return skuDialog.handleResult(requestId, uri);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (child.canScrollVertically(direction)) {
                    return true;
                }
            } else if (ViewCompat.canScrollVertically(child, direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getPageType() {
        return PAGE_TYPE_GOODS_DETAIL;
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
        dispatch("returnShareData", buildShareModel().toJson());
    }

    private GoodsShareModel buildShareModel() {
        // The title fills the description, title and timeline title alike; the link is the goods
        // share URL.
        if (shareModel == null) {
            shareModel = new GoodsShareModel();
            shareModel.setDesc(goodsDetail.getTitle());
            shareModel.setImgUrl(goodsDetail.getPicUrl());
            shareModel.setTitle(goodsDetail.getTitle());
            shareModel.setLink(goodsDetail.getShareUrl());
            shareModel.setTimeLineTitle(goodsDetail.getTitle());
        }
        return shareModel;
    }

    @Override
    public boolean receiveFile(int requestCode, Intent data) {
        // A null Intent returns false without reaching the sku panel; otherwise its data URI is
        // passed on.
        return data != null && onFileResult(requestCode, data.getData());
    }

    @Override
    public YouzanClient subscribe(BridgeEvent event) {
        // Returns this so subscriptions can be chained.
        if (jsBridge != null) {
            jsBridge.add(event);
        }
        return this;
    }

    @Override
    public void setOnChooseFileCallback(ChooseFileListener listener) {
        // The message form picks images with the showFileChooser event or startActivityForResult.
    }

    @Override
    public void bindDispatcher(RouterContract.RouterCallback dispatcher) {
        // Registers this page as the router's delegate. dispatcher must not be null, since
        // setDelegate is called on it.
        this.pageDispatcher = dispatcher;
        pageDispatcher.setDelegate(this);
    }

    @Override
    public void loadUrl(String url) {
        // The plugin needs the URL before extractParams. The alias is stored before start() so
        // that getAlias already returns it when loading begins.
        this.url = url;
        goodsPlugin.setUrl(url);
        alias = goodsPlugin.extractParams().getString(GoodsAliasPlugin.GOODS_ALIAS_KEY);
        pageLoader.setUrl(url);
        pageLoader.start();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void sync(YouzanToken token) {
        if (!loaded) {
            pageLoader.refresh();
        }
    }

    @Override
    public void reload() {
        pageLoader.refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A showing dialog is dismissed so its window does not outlive the page. skuDialog itself
        // is kept: the bar, reload and file results use it when the page is attached again.
        if (skuDialog != null && skuDialog.isShowing()) {
            skuDialog.dismiss();
        }
    }

    @Override
    public boolean dispatch(String method, String data) {
        return jsBridge.dispatch(method, data);
    }

    @Override
    public void openUrl(String url) {
        // Without a bound dispatcher nothing happens. Otherwise loaded is set so touches are no
        // longer dropped, and the URL is routed to a web page inside this view's parent.
        if (pageDispatcher != null) {
            loaded = true;
            pageDispatcher.routeWithWeb((ViewGroup) getParent(), url, true);
        }
    }

    @Override
    public void showGoodsDetail(GoodsDetailModel goodsDetail, PromotionModel promotion,
                                ShopStatusModel shopStatus, ShopBasicModel shopBasic,
                                PromotionDisplay promotionRule) {
        // Order matters: the price calculator is updated before SkuRule.prepare reads its discount
        // price map, and both rules are built before they are handed to the views.
        this.goodsDetail = goodsDetail;
        title = this.goodsDetail.getTitle();

        PriceCalculator priceRule = new PriceCalculator();
        priceRule.update(goodsDetail, promotion);
        priceRule.setDiscountTip(promotionRule.getPromotionName());

        SkuRule skuRule = new SkuRule();
        skuRule.prepare(goodsDetail, priceRule.getDiscountPriceMap());

        // The bottom bar and the sku panel both get the negation of
        // shopStatus.isSetShoppingCart().
        bottomBar.bindGoods(shopBasic.getSid(),
                goodsDetail, !shopStatus.isSetShoppingCart());
        skuForm.bindData(goodsDetail,
                shopStatus, skuRule, promotionRule, priceRule);
        skuForm.setOnTitlePressedListener(this);
        detailTabs.bindGoods(goodsDetail.getDesc(), shopStatus.isSetCustomerReviews(),
                shopBasic.getSid(), goodsDetail.getNumIid());
        skuDialog.bindGoodsDetail(this.goodsDetail, skuRule, promotionRule, priceRule,
                !shopStatus.isSetShoppingCart());
        // Set only after every view is bound, which is the point where touches start reaching the
        // children.
        loaded = true;
    }

    @Override
    public void onError(String msg) {
        // An inactive-token message asks the bridge for user info with need_login set to true; any
        // other message is shown as a short toast.
        if (Utils.isTokenInactive(msg)) {
            if (jsBridge != null) {
                jsBridge.dispatch("getUserInfo", "{\"need_login\":true}");
            }
        } else {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public long getNumIid() {
        return numIid;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        return loaded && super.dispatchTouchEvent(ev);
    }

    @Override
    public void release() {
        bindListeners();
        dispatch("webReady", null);
    }

}
