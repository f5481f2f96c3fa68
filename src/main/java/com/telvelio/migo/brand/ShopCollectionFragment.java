/*
 * Shows the user's collected shops as a page-loaded list built on CollectionListFragment, which
 * the constructor sets up with a type, a relogin request code and an empty-list text. onPage
 * parses each page into MyShopCollectionsJsonBean. On code 0 it calls showPage with the first-page
 * flag, the list and the mode; any other code goes to showFailure. A shop tap opens the details
 * screen with the row position, and a delete tap calls the base delete. An IdHolder posted back on
 * the main thread removes that row.
 */
package com.telvelio.migo.brand;

import com.telvelio.migo.adapter.ShopCollectionAdapter;
import com.telvelio.migo.bean.mine.MyShopCollectionsJsonBean;
import com.telvelio.migo.bean.mine.MyShopCollectionsJsonBean.DataBean.ListBean;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.event.IdHolder;
import com.telvelio.migo.util.GsonUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 我的收藏：店铺
 */
public class ShopCollectionFragment extends CollectionListFragment<ListBean, ShopCollectionAdapter> {

    /**
     * Collection type handed to the base class; the card list uses 2.
     */
    private static final int TYPE_SHOP = 1;
    /**
     * Relogin request code for this list, different from the card list's 112.
     */
    private static final int REQUEST_RELOGIN = 111;

    public ShopCollectionFragment() {
        super(TYPE_SHOP, REQUEST_RELOGIN, "还没有收藏的店铺");
    }

    @Override
    protected ShopCollectionAdapter createAdapter() {
        ShopCollectionAdapter shopAdapter = new ShopCollectionAdapter(context);
        shopAdapter.setOnShopClickListener(new ShopCollectionAdapter.OnShopClickListener() {
            @Override
            public void onShopClick(int position, int id) {
                // the details screen posts an IdHolder with this position if it is uncollected there
                ShopDetailsActivity.startWithPosition(context, position, id);
            }
        });
        shopAdapter.setOnShopDeleteListener(new ShopCollectionAdapter.OnShopDeleteListener() {
            @Override
            public void onShopDelete(int position, int shopId, int type, int marketId) {
                // marketId is not used, and the argument order differs from the listener's: delete
                // takes position, type, then shopId.
                delete(position, type, shopId);
            }
        });
        return shopAdapter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShopUncollected(IdHolder event) {
        removeRow(event.value);
    }

    @Override
    protected void onPage(String result, int mode) {
        MyShopCollectionsJsonBean bean = GsonUtils.fromJson(result, MyShopCollectionsJsonBean.class);
        // Code 0 marks success; any other code shows the server's message through showFailure.
        if (bean.getCode() == 0) {
            showPage(bean.getData().isFirstPage(), bean.getData().getList(), mode);
        } else {
            showFailure(bean.getCode(), bean.getMsg());
        }
    }

    @Override
    protected void setRows(List<ListBean> rows) {
        // The row hooks forward to the adapter's shop methods.
        adapter.setShops(rows);
    }

    @Override
    protected void addRows(List<ListBean> rows) {
        adapter.addShops(rows);
    }

    @Override
    protected void removeItem(int position) {
        adapter.removeShop(position);
    }
}
