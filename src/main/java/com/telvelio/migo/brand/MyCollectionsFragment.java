/*
 * Shows the user's collected cards as a page-loaded list built on CollectionListFragment, which
 * the constructor sets up with a type, a relogin request code and an empty-list text. Each page
 * arrives in onPage as JSON and is parsed into MyCardCollectionJsonBean. On success it goes to
 * showPage; otherwise it goes to showFailure. The adapter built here has two callbacks: a card tap
 * opens the card page with the row position, and a delete tap goes to the base delete. Rows
 * uncollected on the card page come back as a CancelCollectEvent on the main thread and are
 * dropped through removeRow.
 */
package com.telvelio.migo.brand;

import com.telvelio.migo.adapter.MyCardCollectionAdapter;
import com.telvelio.migo.bean.mine.MyCardCollectionJsonBean;
import com.telvelio.migo.bean.mine.MyCardCollectionJsonBean.DataBean.ListBean;
import com.telvelio.migo.biz.home.ui.WebActivity;
import com.telvelio.migo.event.CancelCollectEvent;
import com.telvelio.migo.util.GsonUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 我的收藏：帖子（卡片）
 */
public class MyCollectionsFragment extends CollectionListFragment<ListBean, MyCardCollectionAdapter> {

    /**
     * Collection type handed to the base class; ShopCollectionFragment uses 1 for shops.
     */
    private static final int TYPE_CARD = 2;
    /**
     * Relogin request code for this list, different from the shop list's 111.
     */
    private static final int REQUEST_RELOGIN = 112;

    public MyCollectionsFragment() {
        super(TYPE_CARD, REQUEST_RELOGIN, "还没有收藏的帖子");
    }

    @Override
    protected MyCardCollectionAdapter createAdapter() {
        MyCardCollectionAdapter cardAdapter = new MyCardCollectionAdapter(context);
        cardAdapter.setOnCardClickListener(new MyCardCollectionAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(int position, int cardId, String fname, String url) {
                // the card page posts a CancelCollectEvent with this position if it is uncollected there
                WebActivity.startWithCollectPosition(context, position, cardId, fname, url, true);
            }
        });
        cardAdapter.setOnCardDeleteListener(new MyCardCollectionAdapter.OnCardDeleteListener() {
            @Override
            public void onDelete(int position, int type, int cateId, int itemId) {
                // cateId is not used; delete gets the row position, the item type and the card id.
                delete(position, type, itemId);
            }
        });
        return cardAdapter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardUncollected(CancelCollectEvent event) {
        // event.position is the row index that was passed to WebActivity when the card was opened.
        removeRow(event.position);
    }

    @Override
    protected void onPage(String result, int mode) {
        MyCardCollectionJsonBean bean = GsonUtils.fromJson(result, MyCardCollectionJsonBean.class);
        // Code 0 marks success; any other code passes the server's code and message to
        // showFailure.
        if (bean.getCode() == 0) {
            showPage(bean.getData().isFirstPage(), bean.getData().getList(), mode);
        } else {
            showFailure(bean.getCode(), bean.getMsg());
        }
    }

    @Override
    protected void setRows(List<ListBean> rows) {
        // setRows, addRows and removeItem all forward to the adapter's card methods.
        adapter.setCards(rows);
    }

    @Override
    protected void addRows(List<ListBean> rows) {
        adapter.addCards(rows);
    }

    @Override
    protected void removeItem(int position) {
        adapter.removeCard(position);
    }
}
