/*
 * Screen for finding brands by name and building up a selection. The caller passes two parallel
 * lists of selected names and ids in the intent extras. Tapping a result in the grid toggles it in
 * both lists, and tapping a chip in the horizontal row removes it. Grid check marks are kept in
 * step by matching brand names. Each search through BrandApi replaces the result list. The confirm
 * button returns both lists as the activity result, and the bottom bar opens
 * SearchBrandResultActivity with the ids joined by commas.
 */
package com.telvelio.migo.biz.brand.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.SelectedBrandAdapter;
import com.telvelio.migo.bean.brand.SearchShopEtJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.brand.model.BrandApi;
import com.telvelio.migo.biz.brand.model.BrandApiImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.util.KeyboardObserver;
import com.telvelio.migo.util.KeyboardUtils;
import com.telvelio.migo.util.NetworkUtils;
import com.telvelio.migo.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_brand)
public class SearchBrandActivity extends BaseActivity {

    /**
     * Sent through setResult only on confirm, and only when both lists are present.
     */
    private static final int RESULT_CODE = 2;
    @ViewInject(R.id.ib_clear_content)
    private ImageButton clearButton;
    @ViewInject(R.id.et_content)
    private EditText searchEdit;
    @ViewInject(R.id.tv_select_count)
    TextView selectCountView;
    @ViewInject(R.id.rv_selected)
    private RecyclerView selectedRecycler;
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout bottomLayout;
    @ViewInject(R.id.rv_result)
    private RecyclerView resultRecycler;
    @ViewInject(R.id.tv_none)
    private TextView noneText;
    private BrandResultAdapter resultAdapter;
    private SelectedBrandAdapter selectedAdapter;
    /**
     * Current search results. Each successful search replaces this list, and grid clicks index
     * into it by position.
     */
    private List<SearchShopEtJsonBean.DataBean.ListBean> brands = new ArrayList<>();
    /**
     * selectedNames and selectedIds are parallel: index i of one belongs to index i of the other,
     * so every add or remove must change both.
     */
    private ArrayList<String> selectedNames;
    private ArrayList<String> selectedIds;
    private BrandApi brandApi;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        brands.clear();
        brands = null;
    }

    @Override
    protected void initView() {
        brandApi = new BrandApiImpl();
        // The launching intent must carry extras holding both lists, because later handlers call
        // size and add on them directly.
        Bundle bundle = getIntent().getExtras();
        selectedNames = bundle.getStringArrayList("mSelectedBrandNames");
        selectedIds = bundle.getStringArrayList("mSelectedBrandIds");
        // The result adapter must exist before the search input is wired, since search callbacks
        // fill it.
        initResultList();
        initSelectedList();
        View rootView = findViewById(R.id.activity_search_brand);
        // The bottom bar hides while the soft keyboard is up. When the keyboard hides, the bar
        // comes back with the count only if something is selected; otherwise it stays hidden.
        new KeyboardObserver(rootView).setKeyboardListener(new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                if (selectedNames.size() > 0) {
                    if (selectedNames != null && selectedNames.size() > 0) {
                        selectCountView.setText(selectedNames.size() + "家");
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        initSearchInput();
    }

    private void initSelectedList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(layoutManager);

        selectedAdapter = new SelectedBrandAdapter(this);
        selectedRecycler.setAdapter(selectedAdapter);
        // Brands the caller already chose appear at once with their count; an absent or empty list
        // leaves the chip row empty.
        if (selectedNames != null && selectedNames.size() > 0) {
            selectedAdapter.setItems(selectedNames);
            selectCountView.setText(selectedNames.size() + "家");
        }

        // Removal works by chip position. First any grid result with the same name is unmarked,
        // then index position is dropped from both lists. The name must be read before the
        // removal; reversing the order would unmark the following brand instead. Example: with
        // names [A, B, C], tapping position 1 clears B's mark and leaves [A, C].
        selectedAdapter.setListener(new SelectedBrandAdapter.ItemRemoveListener() {
            @Override
            public void onItemClick(View view, int position) {
                for (SearchShopEtJsonBean.DataBean.ListBean bean : brands) {
                    if (TextUtils.equals(bean.getBrand_name(), selectedNames.get(position))) {
                        bean.setSelected(false);
                    }
                }
                resultAdapter.notifyDataSetChanged();

                selectedIds.remove(position);
                selectedNames.remove(position);

                selectCountView.setText(selectedNames.size() + "家");
                selectedAdapter.replaceItems(selectedNames);
            }
        });
    }

    private void initResultList() {
        // This is a four-column grid. Grid positions index straight into brands, which matches the
        // adapter's items because setBrands is given that same list.
        resultRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        resultAdapter = new BrandResultAdapter(this);
        resultRecycler.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(new BrandResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bean's selected flag flips first, then the lists are updated by name
                // membership, so a second tap on the same brand removes it. Example: with names
                // [A], tapping X gives [A, X]; tapping X again removes both its name and its id.
                SearchShopEtJsonBean.DataBean.ListBean bean = brands.get(position);
                bean.setSelected(!bean.isSelected());
                resultAdapter.notifyDataSetChanged();

                String name = bean.getBrand_name();
                String id = String.valueOf(bean.getId());
                if (!selectedNames.contains(name)) {
                    selectedNames.add(name);
                    selectedIds.add(id);
                    selectedAdapter.replaceItems(selectedNames);
                    // Scrolls toward the end of the chip row so the newly added chip comes into
                    // view.
                    selectedRecycler.smoothScrollToPosition(selectedNames.size());
                } else {
                    // Both removals are by value. Since id and name are Strings, remove(Object)
                    // deletes the first equal element rather than treating the value as an index.
                    selectedIds.remove(id);
                    selectedNames.remove(name);
                    selectedAdapter.replaceItems(selectedNames);
                }

                selectCountView.setText(selectedNames.size() + "家");
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    private void initSearchInput() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear button is visible only while the box holds text.
                if (charSequence.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Either the IME search action or an Enter key event starts a search. The event is
                // consumed in both cases, even when the keyword is empty and only a toast appears.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    handled = true;
                    // After trimming, input made only of spaces counts as empty.
                    String keyword = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showShort("请输入店铺名称");
                    } else {
                        KeyboardUtils.hideKeyboard(SearchBrandActivity.this);
                        searchBrand(keyword);
                    }
                }
                return handled;
            }
        });
    }

    private void searchBrand(String keyword) {
        // The network is checked before any request. When offline, only a toast appears and the
        // current results stay as they are.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showShort(getString(R.string.net_error));
        } else {
            brandApi.searchBrandByName(context, keyword, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // Only code 0 takes the success path. Any other code puts the server message
                    // in the empty-state text and also shows it as a toast.
                    SearchShopEtJsonBean bean = GsonUtils.fromJson(response, SearchShopEtJsonBean.class);
                    if (bean.getCode() == 0) {
                        // brands is replaced rather than appended to, so grid positions refer to
                        // the latest search.
                        brands = bean.getData().getList();
                        // An empty first page counts as no match: the grid is cleared and the
                        // empty-state message is shown.
                        if (bean.getData().isFirstPage() && brands.size() == 0) {
                            noneText.setVisibility(View.VISIBLE);
                            resultAdapter.clearBrands();
                            noneText.setText("抱歉！未能搜索到该品牌");
                        } else {
                            noneText.setVisibility(View.GONE);
                            //已经添加过的品牌设置为选中状态
                            for (SearchShopEtJsonBean.DataBean.ListBean brand : brands) {
                                // Results already in the selection are marked by name, so brands
                                // chosen earlier, or passed in by the caller, show their check
                                // mark.
                                if (selectedNames.contains(brand.getBrand_name())) {
                                    brand.setSelected(true);
                                }
                            }
                            //添加查询出来的品牌
                            resultAdapter.setBrands(brands);
                            // The bottom bar is shown after every successful search that is not an
                            // empty first page, even if nothing is selected yet.
                            bottomLayout.setVisibility(View.VISIBLE);
                            if (selectedNames.size() > 0) {
                                selectedAdapter.setItems(selectedNames);
                                selectCountView.setText(selectedNames.size() + "家");
                            }
                        }
                    } else {
                        noneText.setVisibility(View.VISIBLE);
                        noneText.setText(bean.getMsg());
                        ToastUtils.showShort(bean.getMsg());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // A request failure only changes the empty-state text; the previous results
                    // stay in the grid.
                    noneText.setText(context.getString(R.string.net_error));
                    noneText.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * xUtils binds these four view ids to this private method during injection.
     */
    @Event({R.id.bt_search_shop, R.id.ib_clear_content, R.id.ib_sure_finish, R.id.ll_button})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_search_shop:
                String keyword = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showShort("请输入搜索内容");
                } else {
                    KeyboardUtils.hideKeyboard(SearchBrandActivity.this);
                    searchBrand(keyword);
                }
                break;
            case R.id.ib_clear_content:
                // Clearing the text also hides the clear button through the text watcher, and the
                // grid is emptied.
                searchEdit.setText("");
                resultAdapter.clearBrands();
                break;
            case R.id.ib_sure_finish:
                // The soft keyboard is hidden before finishing.
                if (KeyboardUtils.isKeyboardShowing(SearchBrandActivity.this)) {
                    KeyboardUtils.hideKeyboard(SearchBrandActivity.this);
                }
                Intent intent = new Intent();
                // If either list is null, no result is set and the caller gets the default
                // canceled result. Otherwise both lists go back under RESULT_CODE.
                if (selectedNames == null || selectedIds == null) {
                } else {
                    intent.putStringArrayListExtra("newShopNames", selectedNames);
                    intent.putStringArrayListExtra("newBrandIds", selectedIds);
                    setResult(RESULT_CODE, intent);
                }
                finish();
                break;
            case R.id.ll_button: //查看搜索结果
                if (selectedNames.size() == 0) {
                    ToastUtils.showShort("请至少选择一项");
                } else {
                    openBrandResult();
                }
		default:
				break;
        }
    }

    /**
     * 查看搜索结果
     */
    private void openBrandResult() {
        // Ids are joined with commas and no trailing separator. For example, [3, 17, 42] becomes
        // "3,17,42".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedIds.size(); i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(selectedIds.get(i));
        }
        Intent intent = new Intent(this, SearchBrandResultActivity.class);
        intent.putExtra("brandIds", builder.toString());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics come in pairs: start on resume, end on pause, both keyed by the same
        // class name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Grid adapter that keeps its own item list. Each cell shows a circular logo, the name, and a
     * selected overlay driven by the bean's flag.
     */
    private static class BrandResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<SearchShopEtJsonBean.DataBean.ListBean> items = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;
        private OnItemClickListener listener;

        public BrandResultAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.item_select_area, viewGroup, false);
            return new BrandViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof BrandViewHolder) {
                SearchShopEtJsonBean.DataBean.ListBean bean = items.get(position);
                ImageLoader.loadCircleImage(context, bean.getLogo(), ((BrandViewHolder) viewHolder).logoView);
                ((BrandViewHolder) viewHolder).nameText.setText(bean.getBrand_name());
                // The overlay follows isSelected, so a mark changes only after the caller sets the
                // flag and notifies the adapter.
                if (bean.isSelected()) {
                    ((BrandViewHolder) viewHolder).stateLayout.setVisibility(View.VISIBLE);
                } else {
                    ((BrandViewHolder) viewHolder).stateLayout.setVisibility(View.GONE);
                }
                // A new listener is attached on every bind and captures that bind's position.
                // Clicks pass this position to the activity, which indexes brands with it.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(view, position);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Copies the elements into items rather than keeping the list passed in, then redraws
         * every cell.
         */
        public void setBrands(List<SearchShopEtJsonBean.DataBean.ListBean> brands) {
            this.items.clear();
            items.addAll(brands);
            notifyDataSetChanged();
        }

        public void clearBrands() {
            items.clear();
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        private class BrandViewHolder extends RecyclerView.ViewHolder {

            private ImageView logoView;
            private TextView nameText;
            private RelativeLayout stateLayout;

            public BrandViewHolder(View itemView) {
                super(itemView);
                logoView = itemView.findViewById(R.id.iv_pic);
                stateLayout = itemView.findViewById(R.id.rl_state);
                nameText = itemView.findViewById(R.id.tv_name);
            }
        }

    }
}
